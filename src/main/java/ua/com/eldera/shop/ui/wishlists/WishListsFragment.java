/*
 * Screen listing the user's wish lists, driven by a presenter that calls back through the show
 * methods. onCreate restores the presenter saved in onSaveInstanceState or makes a new one.
 * onResume binds the view, starts loading and adds scroll and refresh listeners, and onPause
 * removes those listeners and unbinds. A non-empty wish list result triggers a second load for
 * their offers. Adapter menu actions, bus events from dialogs and the bottom bar, and activity
 * results are routed to the presenter or open other screens.
 */
package ua.com.eldera.shop.ui.wishlists;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import butterknife.BindView;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.managers.PresenterManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.eventbus.BottomBarClickEvent;
import ua.com.eldera.shop.model.eventbus.ChooseWishListEvent;
import ua.com.eldera.shop.model.eventbus.DeleteWishListEvent;
import ua.com.eldera.shop.model.eventbus.WishListsSyncCompleteEvent;
import ua.com.eldera.shop.model.mvp.WishListsModel;
import ua.com.eldera.shop.ui.base.BaseMvpFragment;
import ua.com.eldera.shop.ui.interfaces.BottomBarVisibilityOnScrollListener;
import ua.com.eldera.shop.ui.widget.BottomBarView;
import ua.com.eldera.shop.utils.Utils;

public class WishListsFragment extends BaseMvpFragment implements WishListsMvpView {
    /**
     * Request codes tell onActivityResult which opened screen a result belongs to.
     */
    private static final int REQUEST_CODE_CREATE_WISH_LIST = 57;
    private static final int REQUEST_CODE_EDIT_WISH_LIST = 58;
    private static final int REQUEST_CODE_MOVE_OFFERS_TO_NEW_WISH_LIST = 59;
    private static final int REQUEST_CODE_AUTH = 60;

    @BindView(R.id.rv_wish_lists) RecyclerView vListWishLists;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout vSwipeRefreshLayout;
    @BindView(R.id.bottom_bar) BottomBarView vBottomBar;

    private WishListsPresenter mPresenter;
    private WishListsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring keeps the presenter and its loaded state across recreation; null means nothing
        // was saved, so a new one is made.
        mPresenter = (WishListsPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = new WishListsPresenter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wishlists, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vBottomBar.init(6);

        // The adapter lives as long as the fragment instance, so a recreated view reattaches the
        // same rows instead of empty ones.
        if (mAdapter == null) {
            mAdapter = new WishListsAdapter(new WishListsAdapter.OnClickListener() {
                @Override
                public void onMoveWishListClick(WishList from) {
                    ((WishListsModel) mPresenter.getModel()).setMoveFromWishList(from);
                    // The dialog's answer arrives later as a ChooseWishListEvent, handled at the
                    // end of this class.
                    App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager(), from);
                }

                @Override
                public void onEditWishListClick(WishList wishList) {
                    // Editing is offered only to logged-in users. Others get the auth chooser
                    // under REQUEST_CODE_AUTH, a code that onActivityResult answers by reloading
                    // the lists.
                    if (App.DATA_MANAGER.isUserLogged()) {
                        App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(WishListsFragment.this, wishList, REQUEST_CODE_EDIT_WISH_LIST);
                    } else {
                        App.ACTIVITY_MEDIATOR.showAuthChooser(getActivity(), REQUEST_CODE_AUTH);
                    }
                }

                @Override
                public void onDeleteWishListClick(WishList wishlist) {
                    App.DIALOG_MEDIATOR.showDeleteWishListDialog(getFragmentManager(), wishlist);
                }
            });
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        vListWishLists.setLayoutManager(layoutManager);
        vListWishLists.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Binding before load lets the presenter deliver results to this view. The listeners added
        // here are removed in onPause, so they live only while the fragment is resumed.
        mPresenter.bindView(this);
        mPresenter.load();

        setListeners();

        // Bottom bar button 8 opens list creation when the user is logged in and sync through
        // login otherwise, matching onEvent(BottomBarClickEvent).
        if (App.DATA_MANAGER.isUserLogged()) {
            vBottomBar.refreshButton(8, getResources().getString(R.string.bottom_bar_new_wishlist));
        } else {
            vBottomBar.refreshButton(8, getResources().getString(R.string.bottom_bar_sync_wishlists));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled screen, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CREATE_WISH_LIST:
                    mPresenter.refreshWishLists();
                    break;
                case REQUEST_CODE_EDIT_WISH_LIST:
                    mPresenter.refreshWishLists();
                    break;
                case REQUEST_CODE_MOVE_OFFERS_TO_NEW_WISH_LIST:
                    // The new list created for a move comes back in the intent extra keyed by the
                    // class's simple name, and the offers are then moved into it.
                    WishList wishList = (WishList) data.getSerializableExtra(WishList.class.getSimpleName());
                    mPresenter.moveWishListOffers(mPresenter.getModel().getFromWishList(), wishList);
                    break;
                case REQUEST_CODE_AUTH:
                    mPresenter.loadWishLists();
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here so onCreate can restore the same presenter after recreation.
        PresenterManager.getInstance().savePresenter(mPresenter, outState);
    }

    @Override
    public void onPause() {
        super.onPause();

        mPresenter.unbindView();

        if (vListWishLists != null) {
            // Cleared so that resuming doesn't stack a second scroll listener from setListeners.
            vListWishLists.clearOnScrollListeners();
        }

        vSwipeRefreshLayout.setOnRefreshListener(null);
    }

    private void setListeners() {
        // Hides or shows the bottom bar as the scroll listener calls back.
        vListWishLists.addOnScrollListener(new BottomBarVisibilityOnScrollListener() {
            @Override
            public void hideBottomBar() {
                WishListsFragment.this.showBottomBar(false);
            }

            @Override
            public void showBottomBar() {
                WishListsFragment.this.showBottomBar(true);
            }
        });

        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads the wish lists; showWishLists stops the spinner.
                mPresenter.loadWishLists();
            }
        });
    }

    /**
     * Loads every wish list offers
     */
    @Override
    public void showWishLists(List<WishList> wishLists) {
        // The adapter is updated even for an empty result, so stale rows don't remain under the
        // empty screen.
        mAdapter.setWishLists(wishLists);

        // if wish lists list is empty
        if (wishLists.size() == 0) {
            showFragment(new WishListsEmptyFragment());
        } else {
            removeFragmentByTag(WishListsEmptyFragment.class.getSimpleName());

            // The count passed is how many whole images fit across the screen: with a 1080 px
            // screen and 200 px images, 1080 / 200 gives 5, rounded down by integer division.
            int imageWidth = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.orders_photo_height);
            int maxCountInEveryWishList = Utils.getScreenWidth() / imageWidth;

            mPresenter.loadWishListsOffers(maxCountInEveryWishList);
        }

        // Runs for both outcomes, ending a pull-to-refresh started in setListeners.
        vSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showWishListsOffers(List<Goods> offers) {
        mAdapter.setWishListsOffers(offers);
    }

    @Override
    public void showWishListDeleted(WishList wishList) {
        // Removes just that row; the wish list must still be in the adapter, or removeWishList
        // throws.
        mAdapter.removeWishList(wishList);
    }

    public void showBottomBar(boolean show) {
        if (show) {
            // Slides the bar back to its place, or down by its own height. getHeight is 0 before
            // layout, so hiding has no effect then.
            vBottomBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        } else {
            vBottomBar.animate().translationY(vBottomBar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        }
    }

    @Override
    public void showRequestFailure() {
        Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRetryRequest() {
        mPresenter.onRetryRequest();
    }

    public void onEvent(BottomBarClickEvent event) {
        switch (event.button) {
            case 8:
                if (App.DATA_MANAGER.isUserLogged()) {
                    GtmManager.getInstance().sendEventWishlistsNewListClick();
                    App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(this, new WishList(), REQUEST_CODE_CREATE_WISH_LIST);
                } else {
                    GtmManager.getInstance().sendEventWishlistsSynchronizeListsClick();
                    App.ACTIVITY_MEDIATOR.showAuthChooser(getActivity(), 0);
                }
                break;
        }
    }

    public void onEvent(WishListsSyncCompleteEvent event) {
        ((WishListsModel) mPresenter.getModel()).setWishLists(event.wishLists);
        // The synced lists are stored in the model and then shown as if loaded, which also starts
        // the offers load.
        showWishLists(event.wishLists);
    }

    public void onEvent(DeleteWishListEvent event) {
        mPresenter.deleteWishList(event.wishList);
    }

    public void onEvent(ChooseWishListEvent event) {
        // An id of -1 from the chooser asks for a new list: it is created first, and the move
        // finishes in onActivityResult with the list returned.
        if (event.wishList.getId() == -1) {
            App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(this, new WishList(), REQUEST_CODE_MOVE_OFFERS_TO_NEW_WISH_LIST);
        } else {
            mPresenter.moveWishListOffers(mPresenter.getModel().getFromWishList(), event.wishList);
        }
    }
}

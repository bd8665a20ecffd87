/*
 * Shows the offers of one wish list, with a bottom bar giving the count and total of buyable
 * offers, and lets the user delete an offer, move it to another list, add it or all of them to the
 * cart, and share the list. The fragment only renders and forwards user actions, and
 * WishListPresenter owns the data and requests. The presenter is kept through recreation by
 * PresenterManager, bound in onResume and unbound in onPause, so results that arrive while paused
 * update only the model. Moving an offer takes two steps: the adapter click stores the offer and
 * opens a chooser dialog, and the choice comes back through onEvent or onActivityResult.
 */
package ua.com.eldera.shop.ui.wishlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;
import java.util.Locale;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FabricManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.managers.PresenterManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.eventbus.ChooseWishListEvent;
import ua.com.eldera.shop.ui.base.BaseMvpFragment;
import ua.com.eldera.shop.utils.Utils;

public class WishListFragment extends BaseMvpFragment implements WishListMvpView {
    /**
     * Passed to the add/edit wish list activity and matched again in onActivityResult, so both
     * places must use this same value.
     */
    private static final int REQUEST_CODE_MOVE_OFFER_TO_NEW_WISH_LIST = 54;

    @BindView(R.id.rv_offers) RecyclerView vListOffers;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout vSwipeRefreshLayout;
    @BindView(R.id.tv_count) TextView vCount;
    @BindView(R.id.tv_cost) TextView vSum;
    @BindView(R.id.iv_cart) ImageView vCart;
    @BindView(R.id.fl_share) FrameLayout vShare;

    private WishListAdapter mAdapter;
    private WishListPresenter mPresenter;

    /**
     * The wish list is stored under its class's simple name, which is the key onCreate reads back.
     */
    public static WishListFragment newInstance(WishList wishList) {
        WishListFragment fragment = new WishListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(WishList.class.getSimpleName(), wishList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A restored presenter already holds the model, including the loaded offers and any offer
     * waiting to be moved, so arguments are read and analytics sent only when no presenter was
     * saved.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = (WishListPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);
        if (mPresenter == null) {
            WishList wishList = (WishList) getArguments().getSerializable(WishList.class.getSimpleName());
            if (wishList == null) {
                getActivity().finish();
            } else {
                GtmManager.getInstance().sendOpenScreenEvent(App.DATA_MANAGER.isUserLogged() ? "RemoteWishList" : "LocalWishList");
                FabricManager.getInstance().logActionDescription(wishList.getId());
            }
            mPresenter = new WishListPresenter();
            mPresenter.getModel().setWishList(wishList);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wishlist, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(mPresenter.getModel().getWishList().getTitle());
        // for offers
        LinearLayoutManager layoutManager;

        // View type 2 gives a grid of 2 columns in portrait and 3 (phone) or 4 in landscape. Any
        // other value gives a plain list in portrait and a 2-column grid in landscape;
        // GridLayoutManager extends LinearLayoutManager, so one variable holds either.
        int viewType = App.getInstance().getPreferenceManager().restoreGoodsLayoutViewType();
        if (viewType == 2) {
            if (Utils.isPortraitOrientation()) {
                layoutManager = new GridLayoutManager(getContext(), 2);
            } else {
                layoutManager = new GridLayoutManager(getContext(), Utils.isPhone() ? 3 : 4);
            }
        } else {
            if (Utils.isPortraitOrientation()) {
                layoutManager = new LinearLayoutManager(getContext());
            } else {
                layoutManager = new GridLayoutManager(getContext(), 2);
            }
        }
        // The adapter lives as long as the fragment, not its view, so its items survive view
        // recreation; its view type is fixed when it is first built.
        if (mAdapter == null) {
            mAdapter = new WishListAdapter(viewType, new WishListAdapter.OnClickListener() {
                @Override public void onMoveClick(Goods offer) {
                    LOG.e("onMoveClick " + mPresenter.getModel().getWishList());
                    // The offer is parked in the model because the target list is only known
                    // later, in onEvent or onActivityResult, and moveOfferToWishList reads it from
                    // there.
                    mPresenter.getModel().setOfferToMove(offer);
                    App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager(), mPresenter.getModel().getWishList());
                }

                @Override public void onDeleteClick(Goods offer) {
                    mPresenter.deleteOffer(offer);
                }

                @Override public void onToCartClick(Goods offer) {
                    App.getInstance().getGoodsManager().addGoodsToCart(offer);
                    Toast.makeText(getContext(), R.string.add_goods_to_cart, Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The list does not scroll itself or take focus, leaving scrolling to its container.
        vListOffers.setFocusable(false);
        vListOffers.setLayoutManager(layoutManager);
        vListOffers.setNestedScrollingEnabled(false);
        vListOffers.setHasFixedSize(true);
        vListOffers.setAdapter(mAdapter);
    }

    @Override public void onResume() {
        super.onResume();
        // Binding must come before load, because load's cached-data branch calls view() without a
        // null check.
        mPresenter.bindView(this);
        mPresenter.load();
        setListeners();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The editor returns the newly created list under its class's simple name, and the
                // parked offer is then moved into it.
                case REQUEST_CODE_MOVE_OFFER_TO_NEW_WISH_LIST:
                    WishList wishList = (WishList) data.getSerializableExtra(WishList.class.getSimpleName());
                    mPresenter.moveOfferToWishList(wishList);
                    break;
            }
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the presenter, with its model and any request in flight, across configuration
        // changes; onCreate restores it.
        PresenterManager.getInstance().savePresenter(mPresenter, outState);
    }

    @Override public void onPause() {
        super.onPause();
        // After unbinding, presenter callbacks skip every view update because they check view()
        // for null. The refresh listener is cleared here and set again by setListeners in
        // onResume.
        mPresenter.unbindView();
        if (vListOffers != null) vListOffers.clearOnScrollListeners();
        vSwipeRefreshLayout.setOnRefreshListener(null);
    }

    private void setListeners() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Pull-to-refresh calls loadOffers directly, skipping load's cached-data check, so
                // it always asks for fresh data.
                mPresenter.loadOffers();
            }
        });
    }

    @Override public void showOffers(List<Goods> offers) {
        mAdapter.setItems(offers);
        // An empty list shows the empty-state fragment over the list, and a non-empty one removes
        // it by tag. The refresh spinner is stopped in both cases.
        if (offers.size() == 0) {
            showFragment(new WishListEmptyFragment());
        } else {
            removeFragmentByTag(WishListEmptyFragment.class.getSimpleName());
        }
        vSwipeRefreshLayout.setRefreshing(false);
    }

    @Override public void showBottomBar(int count, int sum, String currency, boolean isAllOffersInCart) {
        vCount.setText(String.valueOf(count));
        // The French locale groups thousands with a space-like separator, so a sum of 12345 prints
        // as "12 345" followed by the currency.
        vSum.setText(String.format(Locale.FRANCE, "%,d %s", sum, currency));
        vCart.setImageResource(isAllOffersInCart ? R.drawable.ic_basket : R.drawable.ic_basket_empty);
        // Sharing is offered only to logged-in users, whose lists are kept remotely and have a
        // link.
        vShare.setVisibility(App.DATA_MANAGER.isUserLogged() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.fl_cart) void onCartClick() {
        // The first tap adds whatever buyable offers are missing from the cart. Once all of them
        // are in, the same button opens the cart instead.
        if (mPresenter.isAllOffersInCart()) {
            App.ACTIVITY_MEDIATOR.showCartActivity(getActivity());
        } else {
            mPresenter.addAllOffersToCart();
            GtmManager.getInstance().sendEventWishListBuyAllClick();
        }
    }

    @Override public void showOffersAddedToCart() {
        // Cart contents changed for several offers, so every row is redrawn.
        mAdapter.notifyDataSetChanged();
        Toast.makeText(getActivity(), R.string.add_all_goods_to_cart, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.fl_share) void onShareClick() {
        App.ACTIVITY_MEDIATOR.shareHref(getActivity(), mPresenter.getModel().getWishList().getHref());
    }

    public void onEvent(ChooseWishListEvent event) {
        // An id of -1 is the chooser's entry for creating a new list. That entry opens the editor
        // for a result, and any other id moves the offer straight away.
        if (event.wishList.getId() == -1) {
            App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(this, new WishList(), REQUEST_CODE_MOVE_OFFER_TO_NEW_WISH_LIST);
        } else {
            mPresenter.moveOfferToWishList(event.wishList);
        }
    }

    @Override public void showRequestFailure() {
        Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG).show();
    }

    @Override public void showOfferDeleted(Goods offer) {
        mAdapter.removeItem(offer);
        // Uses the adapter's remaining count rather than the model, so the empty state follows
        // exactly what is on screen.
        if (mAdapter.getItemCount() == 0) {
            showFragment(new WishListEmptyFragment());
        } else {
            removeFragmentByTag(WishListEmptyFragment.class.getSimpleName());
        }
    }

    @Override public void onRetryRequest() {
        mPresenter.onRetryRequest();
    }
}

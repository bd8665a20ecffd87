/*
 * Shows the paged list of accessories for one goods item, and loads it only once the tab becomes
 * visible to the user. Requests go through App.API_MANAGER.getAccessoriesContent. The fragment
 * reacts only through its onEvent handlers: pages are appended, the category list and bottom-bar
 * count are filled, or an empty-state or error child fragment replaces the list area.
 * mIsDataLoaded decides whether failures show an error fragment and whether retries reload, while
 * mSectionId picks the category sent with every request. Scroll listeners are attached only while
 * the tab is visible, and they share bottom-bar state through a static flag in GoodsActivity.
 */
package ua.com.eldera.shop.ui.fragment.goods.tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import de.greenrobot.event.EventBus;

import java.net.SocketException;
import java.util.ArrayList;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.eventbus.AccessoriesCategoriesEvent;
import ua.com.eldera.shop.model.eventbus.BottomBarClickEvent;
import ua.com.eldera.shop.model.eventbus.BottomBarVisibilityEvent;
import ua.com.eldera.shop.model.eventbus.ConnectionRestoredEvent;
import ua.com.eldera.shop.model.eventbus.GetAccessoriesByOfferEvent;
import ua.com.eldera.shop.model.eventbus.RequestStatusEvent;
import ua.com.eldera.shop.model.eventbus.RetryRequestEvent;
import ua.com.eldera.shop.ui.activity.goods.GoodsActivity;
import ua.com.eldera.shop.ui.adapter.OffersAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.fragment.ErrorFragment;
import ua.com.eldera.shop.ui.fragment.goods.GoodsNoAccessoriesFragment;
import ua.com.eldera.shop.ui.interfaces.BottomBarVisibilityOnScrollListener;
import ua.com.eldera.shop.ui.interfaces.EndlessScrollListener;
import ua.com.eldera.shop.ui.interfaces.NoInternetListener;

public class GoodsTabAccessoriesFragment extends BaseFragmentNew implements NoInternetListener {

    @BindView(R.id.rv_accessories)
    RecyclerView vListOffers;
    @BindView(R.id.fragment_container_accessories)
    FrameLayout vFragmentContainer;
    @BindView(R.id.loader)
    RelativeLayout vLoader;
    @BindView(R.id.tv_loader_text)
    TextView vLoaderText;

    /**
     * mSectionId starts at 0 until a category is chosen. mOfferIdToAddInWishList holds the offer
     * between launching the create-wish-list screen and onActivityResult.
     */
    private int mGoodsId;
    private int mSectionId;
    private int mOfferIdToAddInWishList;
    /**
     * Filled once from the first non-empty result and passed to the categories dialog.
     */
    private ArrayList<Category> accessoriesSections;

    private GoodsTabAllFragment.Callback callback;
    private OffersAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * mIsVisibleToUser mirrors setUserVisibleHint. mIsDataLoaded becomes true after the first
     * result for the current section and is reset by a category change.
     */
    private boolean mIsVisibleToUser;
    private boolean mIsDataLoaded;

    private static final int REQUEST_CODE_CREATE_WISH_LIST = 55;

    /**
     * onCreate reads the id back under the same "goods_id" key. A fragment built any other way has
     * no arguments there.
     */
    public static GoodsTabAccessoriesFragment newInstance(int goodsId) {
        GoodsTabAccessoriesFragment fragment = new GoodsTabAccessoriesFragment();
        Bundle args = new Bundle();
        args.putInt("goods_id", goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement GoodsTabAllFragment.Callback, or this cast throws
        // ClassCastException. The callback supplies the bottom bar whose count button is refreshed
        // after each result.
        callback = (GoodsTabAllFragment.Callback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoodsId = getArguments().getInt("goods_id");
        accessoriesSections = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_tab_accessories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int viewType = App.getInstance().getPreferenceManager().restoreGoodsLayoutViewType();
        // A stored view type of 2 gives a two-column grid; any other value gives a single-column
        // list. GridLayoutManager extends LinearLayoutManager, so the visible-position calls in
        // onResume work for both.
        mLayoutManager = viewType == 2 ? new GridLayoutManager(getContext(), 2) : new LinearLayoutManager(getContext());
        // The adapter is built only once and survives view recreation, so loaded items are kept.
        // The layout manager is recreated with each view.
        if (mAdapter == null) {
            mAdapter = new OffersAdapter(new OffersAdapter.OnClickListener() {
                @Override
                public void addOfferToWishList(int wishListId, int offerId) {
                    // 0 is stored locally only, -1 asks to create a new wish list first
                    if (wishListId == 0) {
                        App.getInstance().getGoodsManager().addOfferToWishList(wishListId, offerId);
                    } else if (wishListId == -1) {
                        mOfferIdToAddInWishList = offerId;
                        App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(GoodsTabAccessoriesFragment.this, new WishList(), REQUEST_CODE_CREATE_WISH_LIST);
                    } else {
                        GoodsTabAccessoriesFragment.this.addOfferToWishList(wishListId, offerId);
                    }
                }
            });
            mAdapter.setOffersLayoutViewType(viewType);
        }

        vListOffers.setLayoutManager(mLayoutManager);
        vListOffers.setHasFixedSize(true);
        vListOffers.setAdapter(mAdapter);
        // setUserVisibleHint can run before the view exists. In that case the listeners are
        // attached here instead.
        if (mIsVisibleToUser) setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the rows currently on screen are rebound, and only after data has arrived.
        if (mIsDataLoaded)
            mAdapter.notifyVisibleItemsChanged(mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // When shown, the tab either re-posts the stored bottom-bar visibility or starts the first
        // load at offset 0 behind the loader. When hidden, its scroll listeners are removed, which
        // stops paging and bar toggling.
        if (isVisibleToUser) {
            if (vListOffers != null) setListeners();
            if (mIsDataLoaded) {
                EventBus.getDefault().post(new BottomBarVisibilityEvent(GoodsActivity.bottomBarTabAccessoriesVisible));
            } else {
                showLoading(R.string.loading);
                getAccessoriesByOffer(0);
            }
        } else {
            if (vListOffers != null) vListOffers.clearOnScrollListeners();
        }
    }

    private void setListeners() {
        vListOffers.addOnScrollListener(new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int offset) {
                getAccessoriesByOffer(offset);
                // The null item is a placeholder row for the next page.
                // onEvent(GetAccessoriesByOfferEvent) removes it before appending records.
                mAdapter.addItem(null);
            }
        });

        vListOffers.addOnScrollListener(new BottomBarVisibilityOnScrollListener() {
            @Override
            public void hideBottomBar() {
                // The static flag keeps the bar state, so showing this tab again can re-post the
                // same visibility.
                GoodsActivity.bottomBarTabAccessoriesVisible = false;
                EventBus.getDefault().post(new BottomBarVisibilityEvent(GoodsActivity.bottomBarTabAccessoriesVisible));
            }

            @Override
            public void showBottomBar() {
                GoodsActivity.bottomBarTabAccessoriesVisible = true;
                EventBus.getDefault().post(new BottomBarVisibilityEvent(GoodsActivity.bottomBarTabAccessoriesVisible));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the create-wish-list result is handled. The new WishList is read from the extra
        // named by its simple class name, and the remembered offer is added to its id.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CREATE_WISH_LIST) {
            WishList wishList = (WishList) data.getSerializableExtra(WishList.class.getSimpleName());
            addOfferToWishList(wishList.getId(), mOfferIdToAddInWishList);
        }
    }

    private void addOfferToWishList(int wishListId, int offerId) {
        // The offer is stored locally before the API call. On success with at least one record,
        // the first returned wish list is saved. Otherwise a toast appears, but only while an
        // activity is still attached.
        App.getInstance().getGoodsManager().addOfferToWishList(wishListId, offerId);
        App.API_MANAGER.addOfferToWishList(wishListId, offerId, new ua.com.eldera.shop.utils.Callback<WishListsResult>() {
            @Override
            public void callback(WishListsResult wishListsResult) {
                if (wishListsResult.getCode() == 0 && wishListsResult.getResult() != null && wishListsResult.getResult().getRecords() != null && wishListsResult.getResult().getRecords().size() > 0) {
                    App.getInstance().getGoodsManager().saveWishList(wishListsResult.getResult().getRecords().get(0));
                } else if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * offset is the paging offset: 0 for the first page, otherwise the offset from
     * EndlessScrollListener.
     */
    private void getAccessoriesByOffer(int offset) {
        // Nothing is returned here. Pages, failures and retries reach this fragment only through
        // the onEvent handlers below.
        App.API_MANAGER.getAccessoriesContent(mGoodsId, mSectionId, offset);
    }

    public void onEvent(BottomBarClickEvent event) {
        // Only the visible tab reacts. Button 10 is the same button whose count label is refreshed
        // after results.
        if (mIsVisibleToUser) {
            switch (event.button) {
                case 10:
                    App.DIALOG_MEDIATOR.showAccessoriesCategoriesDialog(getFragmentManager(), accessoriesSections, mSectionId);
                    break;
                default:
                    break;
            }
        }
    }


    public void onEvent(GetAccessoriesByOfferEvent event) {
        // Removes the loading placeholder before the new page is appended.
        mAdapter.removeItem(null);
        mAdapter.addItems(event.accessoriesResult.getResult().getRecords());
        showLoading(false);

        // This block runs only for the first page of a section. An empty result hides the bar and
        // shows the no-accessories fragment. Otherwise the container views are cleared, and the
        // categories are stored only if none are kept yet.
        if (!mIsDataLoaded) {
            if (mAdapter.getItemCount() == 0) {
                GoodsActivity.bottomBarTabAccessoriesVisible = false;
                replaceFragment(GoodsNoAccessoriesFragment.newInstance());
            } else {
                if (vFragmentContainer != null) {
                    vFragmentContainer.removeAllViews();
                }
                if (accessoriesSections.isEmpty()) {
                    accessoriesSections.addAll(event.sectionsResult.getResult().getRecords());
                }
            }
        }

        // The count label changes only when categories came back. For example, a total of 3
        // selects the plural form for 3, formats it with 3, and shows it in upper case.
        if (event.sectionsResult.getResult().getRecords().size() > 0) {
            int total = event.accessoriesResult.getResult().getTotal();
            callback.getBottomBar().refreshButton(10, getResources().getQuantityString(R.plurals.accessories_count, total, total).toUpperCase());
            if (mIsVisibleToUser) {
                EventBus.getDefault().post(new BottomBarVisibilityEvent(GoodsActivity.bottomBarTabAccessoriesVisible));
            }
        }

        mIsDataLoaded = true;
    }

    public void onEvent(AccessoriesCategoriesEvent event) {
        // Resetting mIsDataLoaded makes later failures show error fragments again and lets retries
        // reload. The list restarts from offset 0 with the bar hidden.
        mSectionId = event.sectionId;
        mIsDataLoaded = false;
        showLoading(R.string.loading);
        mAdapter.resetItems();
        GoodsActivity.bottomBarTabAccessoriesVisible = false;
        EventBus.getDefault().post(new BottomBarVisibilityEvent(GoodsActivity.bottomBarTabAccessoriesVisible));
        getAccessoriesByOffer(0);
    }

    @Override
    public void onEvent(RequestStatusEvent event) {
        // A SocketException shows the connection error (ErrorFragment 0); any other failure shows
        // ErrorFragment 1. Both are ignored once data has loaded.
        if (event.getException() instanceof SocketException) {
            onInternetConnectionFailure();
        } else {
            onRequestFailure();
        }
    }

    public void onEvent(RetryRequestEvent event) {
        onRetryRequest();
    }

    /**
     * Delivered on the main thread, because the retry path touches views and fragment
     * transactions.
     */
    public void onEventMainThread(ConnectionRestoredEvent event) {
        onRetryRequest();
    }

    @Override
    public void onInternetConnectionFailure() {
        if (!mIsDataLoaded) {
            showLoading(false);
            replaceFragment(ErrorFragment.newInstance(0));
        }
    }

    @Override
    public void onRequestFailure() {
        if (!mIsDataLoaded) {
            showLoading(false);
            replaceFragment(ErrorFragment.newInstance(1));
        }
    }

    @Override
    public void onRetryRequest() {
        // A retry only happens before the first load and only while the tab is visible. It removes
        // the error fragment from the container, then requests offset 0 again.
        if (!mIsDataLoaded && mIsVisibleToUser) {
            Fragment f = getFragmentManager().findFragmentById(R.id.fragment_container_accessories);
            if (f != null) {
                getFragmentManager().beginTransaction().remove(f).commit();
            }
            showLoading(R.string.loading);
            getAccessoriesByOffer(0);
        }
    }

    private void replaceFragment(Fragment fragment) {
        // The replace is skipped once the views are unbound.
        if (vFragmentContainer != null && fragment != null) {
            getFragmentManager().beginTransaction().replace(vFragmentContainer.getId(), fragment).commit();
        }
    }

    @Override
    public void showLoading(int resId) {
        if (vLoaderText != null) vLoaderText.setText(getString(resId));
        showLoading(true);
    }

    @Override
    public void showLoading(boolean isVisible) {
        // Hiding the loader also clears its text, and showLoading(int) sets the text before
        // showing it.
        if (!isVisible && vLoaderText != null) vLoaderText.setText("");
        if (vLoader != null) vLoader.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

}

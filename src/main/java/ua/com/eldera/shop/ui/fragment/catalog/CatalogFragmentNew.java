/*
 * Shows a paged list of offers for one category, with debounced filtering, sorting, a switch
 * between a list and a two-column grid, and adding offers to wish lists. Loads start in
 * refreshCatalog or the endless-scroll listener and go through getOffersByParams. Rows are added
 * only in the OffersByParamsEvent handler, which also removes the null loading row, updates the
 * counter and bottom bar, and swaps in CatalogNoGoodsFragment when nothing is found. Filter
 * changes pass through a PublishSubject debounced for 1200 ms before they replace the parameter
 * map. The adapter outlives the view, while scroll listeners are removed in onPause and re-added
 * in onResume.
 */
package ua.com.eldera.shop.ui.fragment.catalog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.manager.ConfigurationsManager;
import ua.com.eldera.shop.managers.FabricManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.eventbus.CatalogSortEvent;
import ua.com.eldera.shop.model.eventbus.FilterValueChanged;
import ua.com.eldera.shop.model.eventbus.GoodsLayoutViewTypeEvent;
import ua.com.eldera.shop.model.eventbus.OffersByParamsEvent;
import ua.com.eldera.shop.ui.adapter.OffersAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.interfaces.BottomBarVisibilityOnScrollListener;
import ua.com.eldera.shop.ui.interfaces.EndlessScrollListener;
import ua.com.eldera.shop.ui.widget.BottomBarView;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.utils.Callback;
import ua.com.eldera.shop.utils.Utils;

public class CatalogFragmentNew extends BaseFragmentNew {
  /**
   * Passed when opening the wish-list creation screen; onActivityResult matches on it to finish
   * adding the remembered offer.
   */
  private static final int REQUEST_CODE_CREATE_WISH_LIST = 63;

  @BindView(R.id.rv_offers) RecyclerView vListOffers;
  @BindView(R.id.fragment_container_catalog) FrameLayout vFragmentContainer;
  @BindView(R.id.counter_view) CounterView vCounter;
  @BindView(R.id.bottom_bar) BottomBarView vBottomBar;

  private Category mCategory;
  /**
   * Query parameters for every page request; onResume and the filter debounce both put a "sort"
   * entry in before loading.
   */
  private HashMap<String, Object> mParamsMap;

  /**
   * Set once a result has been shown and cleared by refreshCatalog, so onResume starts a fresh
   * load only when nothing has arrived yet.
   */
  private boolean mIsDataLoaded;
  /**
   * Built only when null in onViewCreated, so items already loaded reappear after the view is
   * recreated without a new request.
   */
  private OffersAdapter mAdapter;
  private LinearLayoutManager mLayoutManager;

  private Subscription mFilterEventSubscription;
  private PublishSubject<HashMap<String, Object>> mSubject;


  /**
   * Offer picked when no target list existed yet; onActivityResult reads it back after the new
   * list is created.
   */
  private int mOfferIdToAddInWishList;
  private boolean mIsFiltered;


  /**
   * The category is stored under its class's simple name, the same key onCreate reads, so
   * getArguments is non-null only when the fragment is created here.
   */
  public static CatalogFragmentNew newInstance(Category rootCategory) {
    Bundle args = new Bundle();
    args.putSerializable(Category.class.getSimpleName(), rootCategory);
    CatalogFragmentNew fragment = new CatalogFragmentNew();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mCategory = (Category) getArguments().getSerializable(Category.class.getSimpleName());
    FabricManager.getInstance().logActionDescription(mCategory.getId());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mSubject = PublishSubject.create();
    // Debounce keeps only the last map emitted before 1200 ms of quiet, so three quick filter taps
    // cause one reload; observeOn returns to the main thread because debounce emits on a
    // background scheduler.
    mFilterEventSubscription = mSubject.debounce(1200, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<HashMap<String, Object>>() {
          @Override
          public void call(HashMap<String, Object> filter) {
            // A null filter becomes an empty map, and the current sort is added again because the
            // incoming map replaces the old one.
            mParamsMap = filter != null ? filter : new HashMap<String, Object>();
            mParamsMap.put("sort", ConfigurationsManager.getInstance().getSelectedSort().getName());
            refreshCatalog();
          }
        });
    return inflater.inflate(R.layout.fragment_catalog, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    vBottomBar.init(3);

    // A stored layout type of 2 gives a two-column grid; any other value gives a vertical list.
    int viewType = App.getInstance().getPreferenceManager().restoreGoodsLayoutViewType();
    mLayoutManager = viewType == 2
      ? new GridLayoutManager(getContext(), 2)
      : new LinearLayoutManager(getContext());

    if (mAdapter == null) {
      mAdapter = new OffersAdapter(new OffersAdapter.OnClickListener() {
        @Override
        public void addOfferToWishList(int wishListId, int offerId) {
          // Id 0 only updates the local goods manager, -1 opens the screen that creates a new list
          // first, and any other id goes through the local-plus-server path below.
          if(wishListId == 0){
            App.getInstance().getGoodsManager().addOfferToWishList(wishListId, offerId);
          } else if(wishListId == -1){
            mOfferIdToAddInWishList = offerId;
            App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(CatalogFragmentNew.this, new WishList(), REQUEST_CODE_CREATE_WISH_LIST);
          }else {
            CatalogFragmentNew.this.addOfferToWishList(wishListId, offerId);
          }
        }
      });
      mAdapter.setOffersLayoutViewType(viewType);
    }
    vListOffers.setLayoutManager(mLayoutManager);
    vListOffers.setHasFixedSize(true);
    vListOffers.setAdapter(mAdapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mParamsMap == null) {
      mParamsMap = new HashMap<>();
      mParamsMap.put("sort", ConfigurationsManager.getInstance().getSelectedSort().getName());
    }
    // If a null loading row is still present, a page request was pending at pause and is reissued
    // from the real count: 20 offers plus the row give offset 20, and the row is put back.
    if (mIsDataLoaded) {
      if (mAdapter.removeItem(null)) {
        int offset = mAdapter.getItemCount();
        mAdapter.addItem(null);
        getOffersByParams(offset);
      }
      mAdapter.notifyVisibleItemsChanged(mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
    } else {
      refreshCatalog();
    }
    // Paired with clearOnScrollListeners in onPause, so resuming does not add a second set of
    // listeners.
    setListeners();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQUEST_CODE_CREATE_WISH_LIST:
        if (resultCode == Activity.RESULT_OK) {
          // The created list comes back as a serializable extra keyed by the WishList simple name;
          // its id and the remembered offer complete the add.
          WishList wishList = (WishList) data.getSerializableExtra(WishList.class.getSimpleName());
          addOfferToWishList(wishList.getId(), mOfferIdToAddInWishList);
        }
        break;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (vListOffers != null) {
      // Removing every scroll listener, including the endless-scroll one, stops page loads from
      // starting while paused.
      vListOffers.clearOnScrollListeners();
    }
  }

  private void setListeners() {
    // Endless scroll sends the next offset to getOffersByParams and appends a null item as the
    // loading row, which the result handler removes.
    vListOffers.addOnScrollListener(new EndlessScrollListener(mLayoutManager) {
      @Override
      public void onLoadMore(int offset) {
        getOffersByParams(offset);
        mAdapter.addItem(null);
      }
    });

    vListOffers.addOnScrollListener(new BottomBarVisibilityOnScrollListener() {
      @Override
      public void hideBottomBar() {
        CatalogFragmentNew.this.showBottomBar(false);
      }

      @Override
      public void showBottomBar() {
        CatalogFragmentNew.this.showBottomBar(true);
      }
    });

    vListOffers.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Positions are zero-based, so adding 1 gives a count: last visible index 9 shows 10.
        vCounter.setLastVisible(mLayoutManager.findLastVisibleItemPosition() + 1);
      }
    });
  }

  /**
   * Updates the local goods manager first, then sends the same change to the server.
   */
  private void addOfferToWishList(int wishListId, int offerId) {
    App.getInstance().getGoodsManager().addOfferToWishList(wishListId, offerId);

    App.API_MANAGER.addOfferToWishList(wishListId, offerId, new Callback<WishListsResult>() {
      @Override
      public void callback(WishListsResult wishListsResult) {
        // Success needs code 0 and at least one record; the first record is saved as the updated
        // wish list.
        if (wishListsResult.getCode() == 0 && wishListsResult.getResult() != null && wishListsResult.getResult().getRecords() != null && wishListsResult.getResult().getRecords().size() > 0) {
          App.getInstance().getGoodsManager().saveWishList(wishListsResult.getResult().getRecords().get(0));
        } else if (getActivity() != null) {
          Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  /**
   * Nothing is returned here; new rows appear only in the OffersByParamsEvent handler.
   */
  public void getOffersByParams(int offset) {
    App.API_MANAGER.getOffersByParams(mCategory.getId(), mParamsMap, offset);
  }

  public void onEvent(OffersByParamsEvent event) {
    mAdapter.removeItem(null);
    if (event.result.getResult() != null) {
      // An empty adapter at this point means the first page, so the catalog-screen analytics event
      // goes out once per load.
      if (mAdapter.getItemCount() == 0) {
        GtmManager.getInstance().sendOpenScreenCatalog(event.result.getResult().getRecords(), Utils.getUtmParamsFromIntent(getActivity().getIntent()));
      }
      for (Goods goods : event.result.getResult().getRecords()) {
        mAdapter.addItem(goods);
        // A category with no title takes the section title of the first offer that supplies one
        // and shows it in the action bar.
        if (TextUtils.isEmpty(mCategory.getTitle())) {
          mCategory.setTitle(goods.getSectionTitle());
          if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(goods.getSectionTitle());
          }
        }
      }
      vCounter.setTotal(event.result.getResult().getTotal());
    }

    showLoading(false);

    if (mIsFiltered && event.result.getResult() != null) {
      int total = event.result.getResult().getTotal();
      // Total both picks the plural form and fills the format argument, so 1 and 5 can get
      // different wording.
      vBottomBar.refreshButton(7, getResources().getQuantityString(R.plurals.goods_count_search, total, total));
    } else {
      vBottomBar.refreshButton(7, getString(R.string.bottom_bar_filter_no));
    }

    // With no items, the bottom bar is hidden and the empty-state fragment fills the container;
    // otherwise any empty-state fragment left from an earlier load is removed.
    if (mAdapter.getItemCount() == 0) {
      showBottomBar(false);
      replaceFragment(CatalogNoGoodsFragment.newInstance(mIsFiltered));
    } else {
      Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container_catalog);
      if (fragment != null) {
        getFragmentManager().beginTransaction().remove(fragment).commit();
        showBottomBar(true);
      }
    }

    mIsDataLoaded = true;
  }

  public void onEvent(CatalogSortEvent event) {
    vBottomBar.refreshButton(5, event.sort.getTitle());
    mParamsMap.put("sort", event.sort.getName());
    refreshCatalog();
  }

  public void onEvent(FilterValueChanged event) {
    showLoading(R.string.loading);
    mSubject.onNext(event.getCheckedFilter());
    // An empty map clears the filtered flag; a null or non-empty one sets it.
    mIsFiltered = event.getCheckedFilter() == null || event.getCheckedFilter().size() != 0;
  }

  public void onEvent(GoodsLayoutViewTypeEvent event) {
    mAdapter.setOffersLayoutViewType(event.goodsLayoutViewType);
    mLayoutManager = event.goodsLayoutViewType == 2
      ? new GridLayoutManager(getContext(), 2) : new LinearLayoutManager(getContext());
    vListOffers.setLayoutManager(mLayoutManager);
    vListOffers.setAdapter(mAdapter);
    // Listeners are rebuilt because the endless-scroll listener holds the old layout manager; the
    // list then reloads from offset 0.
    vListOffers.clearOnScrollListeners();
    setListeners();
    refreshCatalog();
    App.getInstance().getPreferenceManager().storeGoodsLayoutViewType(event.goodsLayoutViewType);
  }

  /**
   * Clears the items and the loaded flag, then requests the first page at offset 0.
   */
  private void refreshCatalog() {
    mIsDataLoaded = false;
    showLoading(R.string.loading);
    mAdapter.resetItems();
    getOffersByParams(0);
  }

  private void replaceFragment(Fragment fragment) {
    if (vFragmentContainer != null && fragment != null) {
      getFragmentManager().beginTransaction().replace(vFragmentContainer.getId(), fragment).commit();
    }
  }

  public void showBottomBar(boolean show) {
    if (show) {
      // A translationY equal to the bar's height slides it fully below its resting place; 0 brings
      // it back.
      vBottomBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    } else {
      vBottomBar.animate().translationY(vBottomBar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Ends the debounce, so a pending filter emission cannot reload a destroyed fragment.
    if (mFilterEventSubscription != null && !mFilterEventSubscription.isUnsubscribed()) {
      mFilterEventSubscription.unsubscribe();
    }
  }
}

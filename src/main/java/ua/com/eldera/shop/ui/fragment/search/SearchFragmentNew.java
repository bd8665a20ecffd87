/*
 * Runs a paged product search for a text passed through newInstance and shows the results in a
 * list or two-column grid. onResume starts the first request at offset 0 together with a sections
 * request, and results arrive as GetSearchResultsEvent, which appends goods to the adapter. A null
 * adapter item serves as a loading row: it is added when another page is requested and removed
 * when results arrive. Scroll listeners for endless loading and for sliding the bottom bar live
 * from onResume to onPause. Picking a section from the bottom bar's dialog restarts the search
 * from offset 0.
 */
package ua.com.eldera.shop.ui.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.managers.SearchManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.GetSearchSectionsResult;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.eventbus.BottomBarClickEvent;
import ua.com.eldera.shop.model.eventbus.GetSearchResultsEvent;
import ua.com.eldera.shop.model.eventbus.SearchCategoriesEvent;
import ua.com.eldera.shop.ui.adapter.OffersAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.interfaces.BottomBarVisibilityOnScrollListener;
import ua.com.eldera.shop.ui.interfaces.EndlessScrollListener;
import ua.com.eldera.shop.ui.widget.BottomBarView;
import ua.com.eldera.shop.utils.Callback;

public class SearchFragmentNew extends BaseFragmentNew {

    private static final String ARGUMENT_SEARCH_TEXT = "search_text";
    /**
     * Request code that matches the wish-list creation result in onActivityResult.
     */
    private static final int REQUEST_CODE_CREATE_WISH_LIST = 68;

    @BindView(R.id.rv_search_results)
    RecyclerView vListOffers;
    @BindView(R.id.fragment_container_search_results)
    FrameLayout vFragmentContainer;
    @BindView(R.id.bottom_bar)
    BottomBarView vBottomBar;
    private OffersAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Becomes true after the first results event; afterwards onResume only refreshes the visible
     * rows, and the no-results screen can only appear while it is false.
     */
    private boolean mIsDataLoaded;
    private String mSearchText;
    private SearchManager mSearchManager;
    /**
     * Offer chosen before opening the wish-list creation screen, kept until onActivityResult adds
     * it to the new list.
     */
    private int mOfferIdToAddInWishList;

    /**
     * The text may be null or empty; onResume then starts no first request.
     */
    public static SearchFragmentNew newInstance(@Nullable String searchText) {
        SearchFragmentNew fragment = new SearchFragmentNew();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_SEARCH_TEXT, searchText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchText = getArguments().getString(ARGUMENT_SEARCH_TEXT);
        mSearchManager = App.getInstance().getSearchManager();
        mSearchManager.clearSearchSections();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_results, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vBottomBar.init(5);
        // Kept invisible until the sections callback delivers sections and makes it visible.
        vBottomBar.setVisibility(View.INVISIBLE);

        int viewType = App.getInstance().getPreferenceManager().restoreGoodsLayoutViewType();
        // A stored view type of 2 selects a two-column grid; any other value gives a vertical
        // list.
        mLayoutManager = viewType == 2 ?
                new GridLayoutManager(getContext(), 2) : new LinearLayoutManager(getContext());
        // The adapter survives view recreation, so items already loaded stay and only a new layout
        // manager is attached.
        if (mAdapter == null) {
            mAdapter = new OffersAdapter(new OffersAdapter.OnClickListener() {

                @Override
                public void addOfferToWishList(int wishListId, int offerId) {
                    // A wish-list id of 0 only updates the goods manager, -1 opens the screen for
                    // creating a list and finishes in onActivityResult, and any other id also goes
                    // to the server through addOfferToWishList.
                    if (wishListId == 0) {
                        App.getInstance().getGoodsManager().addOfferToWishList(wishListId, offerId);
                    } else if (wishListId == -1) {
                        mOfferIdToAddInWishList = offerId;
                        App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(SearchFragmentNew.this, new WishList(), REQUEST_CODE_CREATE_WISH_LIST);
                    } else {
                        SearchFragmentNew.this.addOfferToWishList(wishListId, offerId);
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
        if (mIsDataLoaded) {
            mAdapter.notifyVisibleItemsChanged(mLayoutManager.findFirstVisibleItemPosition(),
                    mLayoutManager.findLastVisibleItemPosition());
        } else if (!TextUtils.isEmpty(mSearchText)) {
            showLoading(R.string.loading);
            getSearchResults(0);
            mSearchManager.getSearchSections(mSearchText, searchSectionsCallback);
        }
        // removeItem returns true when a loading row was left from an unfinished page request;
        // that page is then asked for again at the current count. For example, 35 goods plus the
        // loading row give an offset of 35 after removal, and the loading row is put back.
        if (mAdapter.removeItem(null)) {
            int offset = mAdapter.getItemCount();
            mAdapter.addItem(null);
            getSearchResults(offset);
            mSearchManager.getSearchSections(mSearchText, searchSectionsCallback);
        }
        // Listeners are added again on every resume because onPause removes all of them.
        setListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CREATE_WISH_LIST && resultCode == Activity.RESULT_OK) {
            WishList wishList = (WishList) data.getSerializableExtra(WishList.class.getSimpleName());
            addOfferToWishList(wishList.getId(), mOfferIdToAddInWishList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vListOffers != null) {
            vListOffers.clearOnScrollListeners();
        }
    }

    private void setListeners() {
        vListOffers.addOnScrollListener(new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int offset) {
                getSearchResults(offset);
                mAdapter.addItem(null);
            }
        });

        vListOffers.addOnScrollListener(new BottomBarVisibilityOnScrollListener() {
            @Override
            public void hideBottomBar() {
                SearchFragmentNew.this.showBottomBar(false);
            }

            @Override
            public void showBottomBar() {
                SearchFragmentNew.this.showBottomBar(true);
            }
        });
    }

    private void addOfferToWishList(final int wishListId, final int offerId) {
        App.getInstance().getGoodsManager().addOfferToWishList(wishListId, offerId);
        App.API_MANAGER.addOfferToWishList(wishListId, offerId, new Callback<WishListsResult>() {
            @Override
            public void callback(WishListsResult result) {
                // Only a zero code with at least one record counts as success, and the first
                // record is saved as the wish list; anything else shows a toast if the fragment is
                // still attached to an activity.
                if (result.getCode() == 0 && result.getResult() != null && result.getResult().getRecords() != null
                        && result.getResult().getRecords().size() > 0) {
                    App.getInstance().getGoodsManager().saveWishList(result.getResult().getRecords().get(0));
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void getSearchResults(int offset) {
        // Each request asks for 35 results starting at the given offset.
        mSearchManager.getSearchResults(mSearchText, offset, 35);
    }

    public void onEvent(BottomBarClickEvent event) {
        switch (event.button) {
            case 10:
                // send gtm event
                GtmManager.getInstance().sendEventSearchResultsFilterOpen();
                // show popup
                App.DIALOG_MEDIATOR.showSearchCategoriesDialog(getFragmentManager());
                break;
        }
    }

    public void onEvent(SearchCategoriesEvent event) {
        // Resetting mIsDataLoaded lets an empty result for the new section show the no-results
        // screen.
        mSearchManager.setSelectedSectionId(event.searchSection.getId());
        mIsDataLoaded = false;
        showLoading(true);
        mAdapter.resetItems();
        getSearchResults(0);
        // The filter button label becomes the chosen section title in upper case.
        vBottomBar.refreshButton(10, event.searchSection.getTitle().toUpperCase());
    }

    private Callback<GetSearchSectionsResult> searchSectionsCallback = new Callback<GetSearchSectionsResult>() {
        @Override
        public void callback(GetSearchSectionsResult result) {
            // vBottomBar is null once the view is unbound, so a response arriving after that is
            // ignored.
            if (result.getResult() != null && result.getResult().getRecords() != null && vBottomBar != null) {
                mSearchManager.setSearchSections(result.getResult().getRecords());
                vBottomBar.setVisibility(View.VISIBLE);
                showBottomBar(true);
            }
        }
    };

    public void showBottomBar(boolean is) {
        if (vBottomBar != null) {
            if (is) {
                // A translation of 0 puts the bar at its laid-out place; translating by its own
                // height slides it below the bottom edge.
                vBottomBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
            } else {
                vBottomBar.animate().translationY(vBottomBar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
            }
        }
    }

    private void replaceFragment(Fragment fragment) {
        if (vFragmentContainer != null && fragment != null) {
            // commitAllowingStateLoss does not throw when the fragment manager has already saved
            // its state, unlike commit.
            getFragmentManager()
                    .beginTransaction()
                    .replace(vFragmentContainer.getId(), fragment)
                    .commitAllowingStateLoss();
        }
    }

    public void onEvent(GetSearchResultsEvent event) {
        // Removes the loading row first so new goods are appended after the existing ones rather
        // than after the placeholder.
        mAdapter.removeItem(null);
        if (event.getSearchResults.getCode() == 0 && event.getSearchResults.getResult() != null
                && event.getSearchResults.getResult().getRecords() != null) {
            for (Goods goods : event.getSearchResults.getResult().getRecords()) {
                mAdapter.addItem(goods);
            }
            // Only a search that returned goods is cached as the last search.
            if (event.getSearchResults.getResult().getRecords().size() > 0) {
                mSearchManager.addLastSearchToCache();
            }
        }
        showLoading(false);
        // The no-results screen replaces the list only for an empty first load; an empty later
        // page leaves the list as it is.
        if (!mIsDataLoaded && mAdapter.getItemCount() <= 0) {
            showBottomBar(false);
            replaceFragment(SearchNoResultsFragment.newInstance());
        }
        mIsDataLoaded = true;
    }
}

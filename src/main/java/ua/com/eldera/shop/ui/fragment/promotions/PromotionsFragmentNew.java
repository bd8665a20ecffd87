/*
 * Shows the promotions catalogue as a list that loads more as it scrolls, with a bottom bar
 * holding a filter button and a label. Requests go through the API manager with an offset and the
 * section ids chosen in FilterPromotionsManager. Each GetPromotionsEvent appends its page,
 * refreshes the filter label and, after a reset, decides whether the bar is shown. A
 * PromotionsFilterEvent, or a RESULT_OK for REQUEST_CODE_FILTER, empties the adapter and clears
 * mIsDataLoaded so loading restarts from offset 0. Scrolling slides the bar out and back in
 * through a listener that is replaced on each resume.
 */
package ua.com.eldera.shop.ui.fragment.promotions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import butterknife.BindView;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FilterPromotionsManager;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.eventbus.BottomBarClickEvent;
import ua.com.eldera.shop.model.eventbus.GetPromotionsEvent;
import ua.com.eldera.shop.model.eventbus.PromotionsFilterEvent;
import ua.com.eldera.shop.ui.adapter.BaseRecyclerViewFooterAdapter;
import ua.com.eldera.shop.ui.adapter.PromotionsAdapterNew;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.interfaces.BottomBarVisibilityOnScrollListener;
import ua.com.eldera.shop.ui.widget.BottomBarView;
import ua.com.eldera.shop.utils.BottomBarBuilder;

public class PromotionsFragmentNew extends BaseFragmentNew {

    /**
     * The request code a filter result must carry for onActivityResult to reset the list.
     */
    public static final int REQUEST_CODE_FILTER = 8;

    @BindView(R.id.rv_promotions) RecyclerView vRecyclerView;
    @BindView(R.id.fragment_container_promotions) FrameLayout vFragmentContainer;
    @BindView(R.id.bottom_bar) BottomBarView vBottomBar;

    private PromotionsAdapterNew mAdapter;
    private FilterPromotionsManager mFilterManager;
    private boolean mIsDataLoaded;
    private boolean mIsFiltered;
    private BottomBarVisibilityOnScrollListener mScrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promotions, container, false);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilterManager = new FilterPromotionsManager();
        // A fresh instance has mIsFiltered false, so the filter manager starts out cleared.
        if(!mIsFiltered) mFilterManager.clear();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new BottomBarBuilder(vBottomBar).buildPromotionsButtons();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        vRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is kept when the view is rebuilt, so loaded promotions survive a return to
        // this fragment.
        if (mAdapter == null) {
            mAdapter = new PromotionsAdapterNew(vRecyclerView, new BaseRecyclerViewFooterAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(int offset) {
                    getPromotions(offset);
                }
            });
        }
        vRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads the first page. Later resumes reattach load-more to the current
        // RecyclerView and request from the adapter's item count, so with 20 items in the adapter
        // the next request uses offset 20.
        if(!mIsDataLoaded) {
            showLoader(getString(R.string.loading));
            getPromotions(0);
        } else {
            mAdapter.setOnLoadMoreListener(vRecyclerView, new BaseRecyclerViewFooterAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(int offset) {
                    getPromotions(offset);
                }
            });
            getPromotions(mAdapter.getItemCount());
        }
        // Each resume replaces the scroll listener, which slides the bottom bar out or back in.
        if (mScrollListener != null) vRecyclerView.removeOnScrollListener(mScrollListener);
        mScrollListener = new BottomBarVisibilityOnScrollListener() {
            @Override
            public void hideBottomBar() {
                PromotionsFragmentNew.this.showBottomBar(false);
            }
            @Override
            public void showBottomBar() {
                PromotionsFragmentNew.this.showBottomBar(true);
            }
        };
        vRecyclerView.addOnScrollListener(mScrollListener);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILTER) {
            if (resultCode == Activity.RESULT_OK) {
                // Clearing the flag and the items makes the next onResume reload from offset 0
                // with the new filter.
                mIsDataLoaded = false;
                mAdapter.resetItems();
            }
        }
    }

    private void getPromotions(int offset) {
        // Only the section ids selected in the filter manager are sent with the offset.
        App.API_MANAGER.getPromotions(offset, mFilterManager.getPromotionsFilterSectionIds());
    }

    public void onEvent(PromotionsFilterEvent event) {
        // Marking the list as filtered allows the count label in the next reply; the list is
        // emptied and reloaded from offset 0.
        mIsFiltered = true;
        mIsDataLoaded = false;
        showLoader(getString(R.string.loading));
        mAdapter.resetItems();
        getPromotions(0);
    }

    private void replaceFragment(Fragment fragment) {
        // Does nothing when the container view is gone or no fragment is given.
        if (vFragmentContainer != null) {
            if (fragment != null) {
                getFragmentManager().beginTransaction()
                        .replace(vFragmentContainer.getId(), fragment)
                        .commit();
            }
        }
    }

    public void onEvent(BottomBarClickEvent event) {
        switch (event.button) {
            // filter button
            case 6:
                App.getInstance().getTagManager().sendEventPromotionCatalogOpenFilter("open");
                App.DIALOG_MEDIATOR.showPromotionsFilterDialog(getFragmentManager(), mFilterManager.getPromotionsFilter());
                break;
            default:
                break;
        }
    }

    public void onEvent(GetPromotionsEvent event) {
        // The null item is the loading footer, and it is removed before the page is appended.
        mAdapter.removeItem(null);
        if (event.result.getResult() != null) {
            for (Promotion promotion : event.result.getResult().getRecords()) {
                mAdapter.addItem(promotion);
            }
        }
        showLoader(false);
        // The label shows the total only when a filter is active with at least one section id and
        // a result exists. For a total of 3, getQuantityString picks the plural form for 3 and
        // formats the number into it; otherwise the no-filter text is shown.
        if(mIsFiltered && !mFilterManager.getPromotionsFilter().isEmpty() && mFilterManager.getPromotionsFilterSectionIds().size() > 0 && event.result.getResult() != null) {
            int count = event.result.getResult().getTotal();
            vBottomBar.refreshFilter(getResources().getQuantityString(R.plurals.promotions_count, count, count));
        } else {
            vBottomBar.refreshFilter(getString(R.string.bottom_bar_filter_no));
        }
        // Visibility is decided only on the first page after a reset: an empty list hides the bar,
        // otherwise it is shown. Later pages leave it to the scroll listener.
        if(!mIsDataLoaded) {
            if (mAdapter.getItemCount() == 0) {
                showBottomBar(false);
            } else {
                showBottomBar(true);
            }
        }
        // The flag is set even when the result is null, so a later resume requests from the item
        // count rather than from 0.
        mIsDataLoaded = true;
    }

    private void showBottomBar(boolean isVisible) {
        if (isVisible) {
            // Showing moves the bar back to its layout position with a decelerating curve. Hiding
            // shifts it down by its own height with an accelerating curve, and both curves use a
            // factor of 2.
            vBottomBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0F));
        } else {
            vBottomBar.animate().translationY(vBottomBar.getHeight()).setInterpolator(new AccelerateInterpolator(2.0F));
        }
    }
}

/*
 * Builds a sorted list of section filters from the viewed goods returned by the app's goods
 * manager, with one entry per section.
 */
package ua.com.eldera.shop.managers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.ViewedFilter;

public class FilterViewedManager {

    /**
     * Stays null until getViewedFilter is first called; before that, resetViewedFilter does
     * nothing.
     */
    private List<ViewedFilter> mViewedFilters;

    public FilterViewedManager() {
    }

    public int getViewedFilteredCheckedCount() {
        int result = 0;
        if (mViewedFilters != null) {
            for (ViewedFilter viewedFilter : mViewedFilters) {
                if (viewedFilter.isChecked()) {
                    result++;
                }
            }
        }
        return result;
    }

    public void resetViewedFilter() {
        if (mViewedFilters != null) {
            // Replaces every entry with a fresh one.
            mViewedFilters.clear();
            makeViewedFilter();
        }
    }

    public List<ViewedFilter> getViewedFilter() {
        if (mViewedFilters == null) {
            mViewedFilters = new ArrayList<>();
        }
        // Runs on every call and adds only the sections the list does not already contain, so
        // existing entries keep their checked state.
        makeViewedFilter();
        return mViewedFilters;
    }

    private void makeViewedFilter() {
        for (Goods goods : App.getInstance().getGoodsManager().getViewedGoodsList(null)) {
            ViewedFilter viewedFilter = new ViewedFilter();
            viewedFilter.setId(goods.getSectionId());
            viewedFilter.setTitle(goods.getSectionTitle());

            if (!mViewedFilters.contains(viewedFilter)) {
                mViewedFilters.add(viewedFilter);
            }
        }
        Collections.sort(mViewedFilters);
    }
}

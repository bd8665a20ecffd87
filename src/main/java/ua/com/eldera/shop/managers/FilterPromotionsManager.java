/*
 * Keeps the promotions filter list and turns its checked entries into the section ids a request
 * needs. Asking for ids while the list is empty starts an asynchronous API load whose callback
 * swaps in a whole new list. clear() unchecks entries in place rather than dropping them, so the
 * loaded list survives a reset.
 */
package ua.com.eldera.shop.managers;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.PromotionFilter;
import ua.com.eldera.shop.model.dto.PromotionSection;
import ua.com.eldera.shop.model.dto.result.GetPromotionsFilterResult;
import ua.com.eldera.shop.utils.Callback;

public class FilterPromotionsManager {
    /**
     * Starts empty, so the first id request triggers the load; inside this class only the load
     * callback assigns it.
     */
    private List<PromotionFilter> promotionsFilter = new ArrayList<>();

    public List<PromotionFilter> getPromotionsFilter() {
        return promotionsFilter;
    }

    public List<Integer> getPromotionsFilterSectionIds() {
        // Loads the filter asynchronously; the current call still works on the old list
        if (promotionsFilter.isEmpty()) {
            App.API_MANAGER.getPromotionsFilter(new Callback<GetPromotionsFilterResult>() {
                @Override
                public void callback(GetPromotionsFilterResult result) {
                    // The shop sends the filter as promotion sections; each becomes an unchecked
                    // filter of the section's id and title.
                    List<PromotionFilter> filters = new ArrayList<>();
                    for (PromotionSection section : result.getResult().getRecords()) {
                        // Integer.parseInt throws NumberFormatException on an id that is not a
                        // decimal integer, which stops the loop before the list is swapped.
                        filters.add(new PromotionFilter(Integer.parseInt(section.getId()), section.getTitle()));
                    }
                    // A fresh list is assigned rather than the old one refilled, so a list already
                    // returned by getPromotionsFilter keeps its old entries.
                    FilterPromotionsManager.this.promotionsFilter = filters;
                }
            });
        }
        List<Integer> sectionIds = new ArrayList<>();
        for (PromotionFilter filter : promotionsFilter) {
            if (filter.isChecked()) {
                sectionIds.add(filter.getId());
            }
        }
        return sectionIds;
    }

    public void clear() {
        for (PromotionFilter f : promotionsFilter) {
            f.setChecked(false);
        }
    }
}

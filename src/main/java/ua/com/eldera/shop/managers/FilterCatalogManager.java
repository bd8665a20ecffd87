/*
 * Tracks which catalog filters are selected and broadcasts the combined selection. setCatalogData
 * loads the available filters and pre-selects them from an apply string. The add and remove
 * methods update mCheckedFilters, newest first. sendParamChange merges each checked filter's
 * getCheckedMap into one map and posts it on the default EventBus as FilterValueChanged. Filter
 * objects are shared, not copied, so checked flags set here are seen by anyone holding the lists
 * returned by the getters.
 */
package ua.com.eldera.shop.managers;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ua.com.eldera.shop.model.dto.FilterCatalog;
import ua.com.eldera.shop.model.eventbus.FilterValueChanged;
import ua.com.eldera.shop.utils.Log;

public class FilterCatalogManager {

    Log LOG = new Log(getClass());
    /**
     * Every filter passed to setCatalogData; repeated calls append, so the same filter can appear
     * more than once.
     */
    protected List<FilterCatalog> mFilters = new ArrayList<>();
    /**
     * Filters currently selected, newest first; lookups rely on FilterCatalog equality.
     */
    protected List<FilterCatalog> mCheckedFilters = new ArrayList<>();

    public void setCatalogData(List<FilterCatalog> filters, String apply) {
        if (filters != null) {
            mFilters.addAll(filters);
            LOG.e("appliedFilters " + apply); //Apply string
            if (!TextUtils.isEmpty(apply)) {
                // The apply string is a ';'-separated list of key=value pairs, e.g.
                // "price=10-50;color=red,blue". A pair without a value after '=' throws
                // ArrayIndexOutOfBoundsException at the [1] index.
                String appliedFilterArray[] = apply.split(";");
                for (String appliedFilter : appliedFilterArray) {
                    String key = appliedFilter.split("=")[0];
                    String value = appliedFilter.split("=")[1];
                    for (FilterCatalog filterCatalog : mFilters) {
                        // Names match keys case-insensitively, and every filter with that name is
                        // updated, not only the first.
                        if (filterCatalog.getName().equalsIgnoreCase(key)) { //Find correct filter by key
                            LOG.e("filter key " + key);
                            // Treated as a range when the preset maximum is positive and the
                            // preset minimum is not negative.
                            if (filterCatalog.getSelectedMaxValue() > 0 && filterCatalog.getSelectedMinValue() >= 0) { //Filter with decimal value
                                LOG.e("filter value decimal" + value);
                                // A range value is min-max, so "10-50" sets the minimum to 10.0
                                // and the maximum to 50.0; a value without '-' or with a leading
                                // minus sign throws.
                                filterCatalog.setSelectedMinValue(Double.valueOf(value.split("-")[0]));
                                filterCatalog.setSelectedMaxValue(Double.valueOf(value.split("-")[1]));
                                filterCatalog.setChecked(true);
                                addFilterData(filterCatalog);
                            } else { //Filter without decimal value
                                LOG.e("filter value checked " + value);
                                // Otherwise the value is a comma list of option values, each
                                // matched case-insensitively against the filter's select values;
                                // names with no match are ignored.
                                String filterValueArray[] = value.split(",");
                                for (String name : filterValueArray) { //Search value in list
                                    for (FilterCatalog.SelectValue selectValue : filterCatalog.getSelectValues()) {
                                        if (selectValue.getValue().equalsIgnoreCase(name)) {
                                            addSelectedFilter(filterCatalog, selectValue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    public void addFilterData(FilterCatalog filter) {
        // Removing first and re-adding at index 0 moves an updated filter to the front; an
        // unchecked filter is simply dropped.
        if (isContainFilter(filter)) {
            mCheckedFilters.remove(filter);
        }
        if (filter.isChecked()) {
            mCheckedFilters.add(0, filter);
        }
        sendParamChange();
    }

    public void addSelectedFilter(FilterCatalog filter, FilterCatalog.SelectValue selectedFilter) {
        filter.setChecked(true);
        if (isContainFilter(filter)) {
            // Uses the instance already stored in the list, which may be a different object that
            // is still equal, so the stored one receives the checked option.
            filter = mCheckedFilters.get(mCheckedFilters.indexOf(filter));
            setSelectedFilterValue(filter, selectedFilter, true);
        } else {
            setSelectedFilterValue(filter, selectedFilter, true);
            mCheckedFilters.add(0, filter);
        }
        sendParamChange();
    }

    public void removeSelectedFilter(FilterCatalog filter, FilterCatalog.SelectValue selectedFilter) {
        int index = mCheckedFilters.indexOf(filter);
        // When the filter is not selected, nothing happens and no event is posted.
        if (index >= 0 && index < mCheckedFilters.size()) {
            if (isContainFilter(filter)) {
                filter = mCheckedFilters.get(index);
                setSelectedFilterValue(filter, selectedFilter, false);
            }
            // The filter stays in the list while its own checked flag is set, even if none of its
            // options remain checked; only a filter already unchecked is removed.
            if (!mCheckedFilters.get(index).isChecked()) {
                mCheckedFilters.remove(index);
            }
            sendParamChange();
        }
    }


    private void setSelectedFilterValue(FilterCatalog filter, FilterCatalog.SelectValue selectedFilter, boolean isChecked) {
        List<FilterCatalog.SelectValue> values = filter.getSelectValues();
        for (FilterCatalog.SelectValue value : values) {
            if (value.equals(selectedFilter)) {
                value.setChecked(isChecked);
            }
        }
    }

    public void removeFilter(FilterCatalog filter) {
        // The filter stays in mCheckedFilters and is still included when the map is built.
        filter.setChecked(false);
        sendParamChange();
    }

    public boolean isSelectedFilterChecked(FilterCatalog filter, FilterCatalog.SelectValue selectedFilter) {
        for (FilterCatalog checkedFilter : mCheckedFilters) {
            if (checkedFilter.equals(filter)) {
                for (FilterCatalog.SelectValue selectValue : checkedFilter.getSelectValues()) {
                    if (selectValue.equals(selectedFilter)) {
                        return selectValue.isChecked();
                    }
                }
            }
        }
        return false;
    }

    public void sendParamChange() {
        // On shared keys, later filters overwrite earlier ones; because the list is newest first,
        // the oldest selection wins a key clash.
        HashMap<String, Object> result = new HashMap<>();
        for (FilterCatalog filter : mCheckedFilters) {
            result.putAll(filter.getCheckedMap());
        }
        EventBus.getDefault().post(new FilterValueChanged(result));
    }

    public boolean isContainFilter(FilterCatalog filter) {
        return mCheckedFilters.contains(filter);
    }

    public void resetAllFilters() {
        mCheckedFilters.clear();
        for (FilterCatalog filterCatalog : mFilters) {
            filterCatalog.setChecked(false);
            // Only filters of type 2 have their options unchecked; other types lose just the
            // filter-level flag.
            if (filterCatalog.getType() == 2) {
                if (filterCatalog.getSelectValues() != null) {
                    for (FilterCatalog.SelectValue selectValue : filterCatalog.getSelectValues()) {
                        selectValue.setChecked(false);
                    }
                }
            }
        }
        sendParamChange();
    }

    public List<FilterCatalog> getCheckedFilters() {
        return mCheckedFilters;
    }

    public List<FilterCatalog> getAllFilters() {
        return mFilters;
    }
}

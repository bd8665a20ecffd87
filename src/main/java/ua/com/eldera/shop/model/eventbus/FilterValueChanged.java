/*
 * Event holding a map of filter keys to values. The map is stored by reference, so later changes
 * made by the sender show through getCheckedFilter, and setCheckedFilter can swap in another map.
 */
package ua.com.eldera.shop.model.eventbus;

import java.util.HashMap;

public class FilterValueChanged {
    HashMap<String, Object> mCheckedFilter;

    public FilterValueChanged(HashMap<String, Object> checkedFilter) {
        mCheckedFilter = checkedFilter;
    }

    public HashMap<String, Object> getCheckedFilter() {
        return mCheckedFilter;
    }

    public void setCheckedFilter(HashMap<String, Object> checkedFilter) {
        mCheckedFilter = checkedFilter;
    }
}

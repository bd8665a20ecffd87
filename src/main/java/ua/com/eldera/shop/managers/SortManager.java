/*
 * Keeps the catalog sort options in a singleton that is built on first use from the list restored
 * by the preference manager. Replacing the list also writes it back to preferences. The default
 * flag on an entry marks the current choice: setSelectedSort moves it by sort key, and
 * getSelectedSort reads it back, falling back to the first entry.
 */
package ua.com.eldera.shop.managers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ua.com.eldera.shop.App;

public class SortManager {
    public static final String SORT_KEY = "sort";

    private List<Sort> mSortList;

    public static SortManager getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }

    private SortManager() {
        mSortList = App.getInstance().getPreferenceManager().restoreCatalogSortList();
    }

    public void setSortList(List<Sort> sortList) {
        // Clears and refills the existing list instead of replacing it, so a list already returned
        // by getSortList stays current.
        mSortList.clear();
        mSortList.addAll(sortList);
        App.getInstance().getPreferenceManager().storeSortList(sortList);
    }

    public List<Sort> getSortList() {
        return mSortList;
    }

    public Sort getSelectedSort() {
        for (Sort sort : mSortList) {
            if (sort.isDefault()) {
                return sort;
            }
        }

        // Reached when no entry is flagged default; an empty list throws IndexOutOfBoundsException
        // here.
        return mSortList.get(0);
    }

    public void setSelectedSort(Sort selectedSort) {
        for (Sort sort : mSortList) {
            // Keys compare ignoring case, so a selected key "Price" flags an entry keyed "price",
            // and every other entry is unflagged.
            if (sort.getSortKey().equalsIgnoreCase(selectedSort.getSortKey())) {
                sort.setDefault(true);
            } else {
                sort.setDefault(false);
            }
        }
    }

    public class Sort {
        @SerializedName("value")
        private String mValue;

        @SerializedName("sortKey")
        private String mSortKey;

        @SerializedName("default")
        private boolean mDefault;

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        public String getSortKey() {
            return mSortKey;
        }

        public void setSortKey(String sortKey) {
            this.mSortKey = sortKey;
        }

        public boolean isDefault() {
            return mDefault;
        }

        public void setDefault(boolean aDefault) {
            mDefault = aDefault;
        }
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the instance and its
     * preference read happen once, under class-initialisation locking.
     */
    public static class SingletonHolder {
        public static final SortManager HOLDER_INSTANCE = new SortManager();
    }
}

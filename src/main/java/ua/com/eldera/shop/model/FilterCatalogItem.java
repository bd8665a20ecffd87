/*
 * Models one row of a filter list: an integer type tag, an optional filter and chosen value, and
 * parent and expanded flags for rows that show or hide child rows.
 */
package ua.com.eldera.shop.model;

import ua.com.eldera.shop.model.dto.FilterCatalog;

public class FilterCatalogItem {
    private int mType = -1;
    private boolean mIsParent;
    private boolean mIsExpanded;

    /**
     * Leaves the filter and its selected value null until the setters fill them.
     */
    public FilterCatalogItem(int type) {
        mType = type;
    }

    /**
     * Sets no selected value; that comes only from setSelectValue.
     */
    public FilterCatalogItem(int type, FilterCatalog value) {
        mType = type;
        mValue = value;
    }

    private FilterCatalog.SelectValue mSelectValue;

    public FilterCatalog.SelectValue getSelectValue() {
        return mSelectValue;
    }

    public void setSelectValue(FilterCatalog.SelectValue selectValue) {
        mSelectValue = selectValue;
    }

    private FilterCatalog mValue;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public FilterCatalog getValue() {
        return mValue;
    }

    public void setValue(FilterCatalog value) {
        mValue = value;
    }

    public void setIsParent(boolean isParent) {
        mIsParent = isParent;
    }

    public boolean isParent() {
        return mIsParent;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        mIsExpanded = isExpanded;
    }
}

/*
 * Groups goods chosen for comparison under one catalog category, with a title for display. Two
 * categories are equal when their ids match, whatever their titles or items, so hash-based sets
 * and maps treat same-id instances as one entry.
 */
package ua.com.eldera.shop.model;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.model.dto.Goods;

public class ComparisonCategory {

    String mTitle;
    int mCategoryId;
    List<Goods> mComparisonItem = new ArrayList<>();

    public ComparisonCategory(int categoryId, String title) {
        mCategoryId = categoryId;
        mTitle = title;
    }

    public List<Goods> getComparisonItem() {
        return mComparisonItem;
    }

    /**
     * Replaces the list itself, so later addItem and removeItem calls change the list passed in
     * here.
     */
    public void setComparisonItem(List<Goods> comparisonItem) {
        mComparisonItem = comparisonItem;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getComparisonItemCount() {
        return mComparisonItem.size();
    }

    /**
     * Appends without a duplicate check, so the same goods can be added twice.
     */
    public void addItem(Goods goods) {
        mComparisonItem.add(goods);
    }

    /**
     * Removes the first element equal to goods by its equals method and does nothing when there is
     * none.
     */
    public void removeItem(Goods goods) {
        mComparisonItem.remove(goods);
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) return true;

        if (otherObject == null || getClass() != otherObject.getClass()) {
            // otherObject is null or different class
            return false;
        }

        ComparisonCategory other = (ComparisonCategory) otherObject;

        // categories are identified by id only
        return (mCategoryId == other.mCategoryId);

    }

    @Override
    public int hashCode() {
        // must be consistent with definition of equals
        return mCategoryId;
    }

}

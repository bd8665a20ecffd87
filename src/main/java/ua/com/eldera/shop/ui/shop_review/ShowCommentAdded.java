/*
 * Carries an order id as a view-model event. Equality and hashing depend only on that id.
 */
package ua.com.eldera.shop.ui.shop_review;

import ua.com.eldera.shop.ui.base.BaseViewModel;

public final class ShowCommentAdded implements BaseViewModel.Event {

    private final int orderId;

    public ShowCommentAdded(int orderId) {
        this.orderId = orderId;
    }

    public final int getOrderId() {
        return orderId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ShowCommentAdded)) {
            return false;
        }
        ShowCommentAdded other = (ShowCommentAdded) o;
        return orderId == other.orderId;
    }

    @Override
    public int hashCode() {
        // Returns the raw id as the hash, so ShowCommentAdded(7) and another ShowCommentAdded(7)
        // both hash to 7 and compare equal.
        return orderId;
    }

    @Override
    public String toString() {
        return "ShowCommentAdded(orderId=" + orderId + ")";
    }
}

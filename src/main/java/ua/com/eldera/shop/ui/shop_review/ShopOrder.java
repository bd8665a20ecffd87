/*
 * Carries an order id as a view-model event. Two instances are equal exactly when their ids match.
 */
package ua.com.eldera.shop.ui.shop_review;

import ua.com.eldera.shop.ui.base.BaseViewModel;

public final class ShopOrder implements BaseViewModel.Event {

    private final int orderId;

    public ShopOrder(int orderId) {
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
        if (!(o instanceof ShopOrder)) {
            return false;
        }
        ShopOrder other = (ShopOrder) o;
        return orderId == other.orderId;
    }

    @Override
    public int hashCode() {
        // Uses the id itself as the hash, so ShopOrder(42) hashes to 42, which agrees with equals.
        return orderId;
    }

    @Override
    public String toString() {
        return "ShopOrder(orderId=" + orderId + ")";
    }
}

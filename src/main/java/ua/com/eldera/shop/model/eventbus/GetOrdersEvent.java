/*
 * Carries a list of orders in the public, reassignable field mOrders; getOrders returns that same
 * reference.
 */
package ua.com.eldera.shop.model.eventbus;

import java.util.List;

import ua.com.eldera.shop.model.dto.v1.Order;

public class GetOrdersEvent {

    public List<Order> mOrders;

    public GetOrdersEvent(List<Order> orders) {
        mOrders = orders;
    }

    public List<Order> getOrders() {
        return mOrders;
    }
}

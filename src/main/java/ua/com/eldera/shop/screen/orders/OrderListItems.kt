package ua.com.eldera.shop.screen.orders

import ua.com.eldera.shop.model.dto.orders.OrderXl

/** The rows of the first app's order picker (the promotion registration's order number). */
sealed class OrderListItems {
    /** An order that the user can pick. */
    class OrderItem(val order: OrderXl) : OrderListItems()
}

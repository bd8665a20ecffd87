package ua.com.eldera.shop.api.model.request

/**
 * Save-orders body of this older checkout API. Each order is a calculate order; the save step
 * sends the same fields.
 */
class SaveOrdersRequest(val orders: List<Order>) {

    class Order : CalculateOrdersRequest.Order()
}

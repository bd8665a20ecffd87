/*
 * Response to prolonging an order, carrying only a message, empty by default.
 */
package ua.com.eldera.shop.api.response.result

class ProlongOrderResult(
    val message: String = ""
)

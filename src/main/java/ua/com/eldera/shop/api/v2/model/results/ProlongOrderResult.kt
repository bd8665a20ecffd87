/*
 * Holds the text message returned after an order is prolonged.
 */
package ua.com.eldera.shop.api.v2.model.results

class ProlongOrderResult(
    val message: String = "",
)

package ua.com.eldera.shop.api.request

/**
 * Body of the cart recommendations call: the goods, kits and simple kits in the cart. Requests
 * are compared by value so that the same cart is not asked for twice.
 */
data class CartRecommendationsRequest(
    val offerIds: List<Int>,
    val kits: List<Int>,
    val simpleKits: List<Int>
)

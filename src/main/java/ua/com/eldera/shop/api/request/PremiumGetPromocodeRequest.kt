/*
 * Immutable request payload pairing an integer id with a title string.
 */
package ua.com.eldera.shop.api.request

data class PremiumGetPromocodeRequest(
    val id: Int,
    val title: String
)

/*
 * Immutable pair of a numeric id and its title for a premium promocode request.
 */
package ua.com.eldera.shop.api.model.request

data class PremiumGetPromocodeRequest(
    val id: Int,
    val title: String
)

/*
 * Pairs a list of promo filter entries with an optional city given by id and title.
 */
package ua.com.eldera.shop.api.response.result

data class ShopsFiltersResult(
    val filters: List<GetPromoFiltersResult.Filter>,
    val city: City?
) {
    data class City(
        val id: String,
        val title: String
    )
}

/*
 * Offer lookup by section, with an optional street and an optional parameter map.
 */
package ua.com.eldera.shop.api.v2.request

data class GetOffersByParamsRequest(
    val sectionId: Int,
    val streetId: Int?,
    val params: Map<String, Any>?
)

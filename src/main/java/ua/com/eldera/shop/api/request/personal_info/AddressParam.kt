/*
 * Carries optional address fields for a request, each null unless given.
 */
package ua.com.eldera.shop.api.request.personal_info

data class AddressParam(
    val cityMdmId: String? = null,
    val streetMdmId: String? = null,
    val street: String? = null,
    val house: String? = null,
    val flat: String? = null,
    val postalCode: String? = null
)

/*
 * Groups city id, street, house and flat; each defaults to null.
 */
package ua.com.eldera.shop.api.v2.model.params

data class AddressParam(
    val cityId: Int? = null,
    val street: String? = null,
    val house: String? = null,
    val flat: String? = null
)

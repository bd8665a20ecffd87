/*
 * Holds an address in which every field is nullable and defaults to null, so callers pass only the
 * parts they know.
 */
package ua.com.eldera.shop.api.model.params

data class AddressParam(
        val cityId: Int? = null,
        val cityMdmId: String? = null,
        val streetId: Int? = null,
        val streetMdmId: String? = null,
        val street: String? = null,
        val house: String? = null,
        val flat: String? = null)

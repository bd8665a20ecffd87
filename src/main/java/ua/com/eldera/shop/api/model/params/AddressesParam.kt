/*
 * Pairs an address id with a flag; both are required and have no defaults.
 */
package ua.com.eldera.shop.api.model.params

data class AddressesParam(
        val id: Int,
        val isMain: Boolean
)

/*
 * Pairs an address id with a flag telling whether it is the main one.
 */
package ua.com.eldera.shop.api.request.personal_info

data class AddressesParam(
    val id: Int,
    val isMain: Boolean
)

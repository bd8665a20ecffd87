/*
 * Phone parameter holding an optional title, null by default.
 */
package ua.com.eldera.shop.api.v2.model.params

data class PhoneParam(
    val title: String? = null
)

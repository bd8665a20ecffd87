/*
 * Wraps a single optional title string that defaults to null.
 */
package ua.com.eldera.shop.api.model.params

data class PhoneParam(val title: String? = null)

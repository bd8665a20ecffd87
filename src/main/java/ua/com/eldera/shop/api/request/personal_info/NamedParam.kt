/*
 * Pairs a name string with a value of any type, with data-class equality.
 */
package ua.com.eldera.shop.api.request.personal_info

data class NamedParam<T>(val name: String, val value: T)

/*
 * Pairs a name with a value of any type, compared by both.
 */
package ua.com.eldera.shop.api.model.params

data class NamedParam<T>(val name: String, val value: T)

/*
 * Pairs a name with a typed value for passing as a parameter.
 */
package ua.com.eldera.shop.api.v2.model.params

data class NamedParam<T>(val name: String, val value: T)

/*
 * Mutable holder for a nullable error string and its nullable description.
 */
package ua.com.eldera.shop.api.v2.model

data class SessionError(var error:String? = null,
                        var errorDescription:String? = null)

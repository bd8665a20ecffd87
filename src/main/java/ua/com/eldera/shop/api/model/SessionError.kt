/*
 * Mutable holder for an error string and its description, both nullable.
 */
package ua.com.eldera.shop.api.model

data class SessionError (
    var error: String ?= null,
    var errorDescription: String ?= null
)

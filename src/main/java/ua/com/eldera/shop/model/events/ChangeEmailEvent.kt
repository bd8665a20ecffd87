/*
 * Immutable data event carrying a password and a new email string.
 */
package ua.com.eldera.shop.model.events

data class ChangeEmailEvent(
        val password: String,
        val newEmail: String
)

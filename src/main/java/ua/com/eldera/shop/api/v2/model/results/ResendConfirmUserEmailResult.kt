/*
 * Holds the message returned after a confirmation email is resent.
 */
package ua.com.eldera.shop.api.v2.model.results

data class ResendConfirmUserEmailResult(
    val message: String = "",
)

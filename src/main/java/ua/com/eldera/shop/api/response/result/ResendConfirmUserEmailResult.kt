/*
 * Holds the message text returned by the resend-confirmation response.
 */
package ua.com.eldera.shop.api.response.result

data class ResendConfirmUserEmailResult (
    val message: String = ""
)

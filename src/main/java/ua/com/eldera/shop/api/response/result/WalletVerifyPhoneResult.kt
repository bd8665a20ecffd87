/*
 * Carries a phone-verification reply: status, tries left, retry delay and optional message.
 */
package ua.com.eldera.shop.api.response.result

class WalletVerifyPhoneResult(
    val status: String = "",
    val triesLeft: Int = 0,
    val nextTryAfter: Int = 60,
    val message: String? = ""
)

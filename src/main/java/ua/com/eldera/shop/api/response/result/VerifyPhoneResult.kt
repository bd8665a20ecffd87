/*
 * Describes a phone verification attempt with retry counts and a next-try wait that defaults to
 * 60, while phoneId defaults to -1.
 */
package ua.com.eldera.shop.api.response.result

class VerifyPhoneResult(
    val phone: String = "",
    val phoneId: Int = -1,
    val message: String = "",
    val retriesNumber: Int = 0,
    val triesLeft: Int = 0,
    val nextTryAfter: Int = 60
)

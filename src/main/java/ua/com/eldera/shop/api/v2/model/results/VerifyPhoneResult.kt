/*
 * Phone verification fields; the defaults are empty text, a phoneId of -1 and zero counters.
 */
package ua.com.eldera.shop.api.v2.model.results

class VerifyPhoneResult(
    val phone: String = "",
    val phoneId: Int = -1,
    val message: String = "",
    val retriesNumber: Int = 0,
    val triesLeft: Int = 0,
    val nextTryAfter: Int = 0
)

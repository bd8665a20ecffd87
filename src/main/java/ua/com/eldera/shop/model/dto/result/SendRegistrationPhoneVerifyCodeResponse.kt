/*
 * Retail response for sending a registration verification code, carrying phone and user ids plus
 * retry counters and a message.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse

class SendRegistrationPhoneVerifyCodeResponse :
    RetailResponse<SendRegistrationPhoneVerifyCodeResponse.Result>() {

    /**
     * Every field defaults to zero or empty, so the class also gets a no-argument constructor.
     */
    data class Result(
        var phone: String = "",
        var phoneId: Int = 0,
        var userId: Int = 0,
        var retriesNumber: Int = 0,
        var triesLeft: Int = 0,
        var nextTryAfter: Int = 0,
        var message: String = ""
    )

}

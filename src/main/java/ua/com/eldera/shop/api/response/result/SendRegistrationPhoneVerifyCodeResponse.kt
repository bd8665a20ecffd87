/*
 * Wraps the result of sending a registration phone verification code in a RetailResponse; every
 * field has a default, so Result can be built without arguments.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse

class SendRegistrationPhoneVerifyCodeResponse : RetailResponse<SendRegistrationPhoneVerifyCodeResponse.Result>() {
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

/*
 * Wraps a verified phone's id, number and message in a RetailResponse; the defaults let Result be
 * built with no arguments.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse

class VerifyPhoneResponse : RetailResponse<VerifyPhoneResponse.Result>() {
    class Result(
        val phoneId: Int = -1,
        val phone: String = "",
        val message: String = ""
    )
}

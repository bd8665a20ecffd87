/*
 * Response to resending a user's confirmation email; its payload carries only a message string.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse

class ResendConfirmUserEmailResponse : RetailResponse<ResendConfirmUserEmailResponse.Result>() {

    class Result(val message: String = "")
}

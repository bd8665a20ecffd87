/*
 * Registering a promotion contestant returns this payload through RetailResponse.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse

class RegisterPromotionContestantResponse : RetailResponse<RegisterPromotionContestantResponse.Result>() {

    /**
     * The ids stay null when absent, and needPhoneVerification defaults to false.
     */
    data class Result(
        val phone: String = "",
        val phoneId: Int? = null,
        val needPhoneVerification: Boolean = false,
        val userId: Int? = null
    )
}

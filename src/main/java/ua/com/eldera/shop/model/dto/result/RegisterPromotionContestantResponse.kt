/*
 * Retail response carrying a contestant's phone, optional phone and user ids, and whether the
 * phone still needs verification.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse

class RegisterPromotionContestantResponse : RetailResponse<RegisterPromotionContestantResponse.Result>() {

    data class Result(
        val phone: String = "",
        val phoneId: Int? = null,
        val needPhoneVerification: Boolean = false,
        val userId: Int? = null
    )

}

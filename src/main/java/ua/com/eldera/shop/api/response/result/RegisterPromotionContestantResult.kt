/*
 * Carries a promotion registration reply: phone, optional phone and user ids, and a verification
 * flag.
 */
package ua.com.eldera.shop.api.response.result

data class RegisterPromotionContestantResult(
    val phone: String = "",
    val phoneId: Int? = null,
    val needPhoneVerification: Boolean = false,
    val userId: Int? = null
)

/*
 * Holds the result of registering a promotion contestant: phone, ids and a verification flag.
 */
package ua.com.eldera.shop.api.v2.model.results

data class RegisterPromotionContestantResult(
    val phone: String = "",
    val phoneId: Int? = null,
    val needPhoneVerification: Boolean = false,
    val userId: Int? = null,
)

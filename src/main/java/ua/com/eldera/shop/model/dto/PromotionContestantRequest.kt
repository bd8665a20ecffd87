/*
 * Holds a promotion entry's contact details and answer; strings default to empty, optional fields
 * to null.
 */
package ua.com.eldera.shop.model.dto

data class PromotionContestantRequest(
    var phone: String = "",
    var email: String = "",
    var promotionId: Int = 0,
    var fio: String = "",
    var city: String = "",
    var orderId: String? = null,
    var userAnswer: String? = null,
    var selectedModel: Int? = null
)

/*
 * A mutable form with a contestant's contact details, the target promotion, and an optional order
 * and answer.
 */
package ua.com.eldera.shop.model.dto

data class PromotionContestantForm(
    var phone: String = "",
    var email: String = "",
    var promotionId: Int = 0,
    var fio: String = "",
    var city: String = "",
    var orderId: Long? = null,
    var userAnswer: String? = null
)

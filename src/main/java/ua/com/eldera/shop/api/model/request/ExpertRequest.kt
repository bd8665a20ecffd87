/*
 * Expert request where only phone is required, and the offer, section and link fields may be null.
 */
package ua.com.eldera.shop.api.model.request

data class ExpertRequest(
    val offerId: Int?,
    val sectionId: Int?,
    val sectionTitle: String?,
    val href: String?,
    val phone: String
)

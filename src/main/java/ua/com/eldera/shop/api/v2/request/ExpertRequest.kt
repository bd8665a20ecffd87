/*
 * Request data with nullable offer fields and a required phone.
 */
package ua.com.eldera.shop.api.v2.request

import ua.com.eldera.shop.model.dto.OfferInfo

data class ExpertRequest(
    val offerId: Int?,
    val sectionId: Int?,
    val sectionTitle: String?,
    val href: String?,
    val phone: String
) {
    /**
     * Takes the id, section and href fields from OfferInfo, so a null info leaves all four null.
     */
    constructor(info: OfferInfo?, phone: String)
            : this(info?.id, info?.sectionId, info?.sectionTitle, info?.href, phone)
}

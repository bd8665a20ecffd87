/*
 * Wraps one personal offer as a list row for the adapter, supplying the row comparisons and the
 * cell layout to inflate.
 */
package ua.com.eldera.shop.ui.notifications

import ua.com.eldera.shop.api.response.result.PersonalOffersResult
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.R

data class PersonalOfferItem(val personalOffer: PersonalOffersResult.PersonalOffer): ListItem2 {

    override fun isSameItem(other: ListItem2) = true

    /**
     * Content counts as unchanged whenever the offer ids match, even if other offer fields differ.
     */
    override fun hasSameContent(other: ListItem2) = other is PersonalOfferItem && personalOffer.id == other.personalOffer.id

    // layout resource id of the cell
    override val type: Int get() = R.layout.personal_offer_item

    override fun toString() = "PersonalOffer(personalOffer=$personalOffer)"
}

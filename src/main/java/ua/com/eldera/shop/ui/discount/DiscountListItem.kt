package ua.com.eldera.shop.ui.discount

import ua.com.eldera.shop.model.dto.Offer

/** A row of a promo's offers as its presenters list them: a section's title, its offers and the link below them to the whole section. */
sealed class DiscountListItem {
    data class SectionItem(val sectionId: String, val title: String) : DiscountListItem()

    data class OfferItem(val offer: Offer) : DiscountListItem()

    data class SectionFooterItem(val sectionId: String) : DiscountListItem()
}

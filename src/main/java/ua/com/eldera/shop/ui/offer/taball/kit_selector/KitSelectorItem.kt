package ua.com.eldera.shop.ui.offer.taball.kit_selector

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * The rows of the kit selector as KitSelectorViewModel lists them: the kit's base offer, then each unit, as a single
 * offer when it has one and as the unit's offers to choose from when it has several. showDiscount is the kit's
 * "show full discount" flag. As ItemDiffCallback reads them, hasSameContent tells the same row and isSameItem the
 * same content.
 */
sealed class KitSelectorItem : ListItem2 {

    override fun isSameItem(otherItem: ListItem2): Boolean = this == otherItem

    data class BaseOfferItem(val offer: Offer, val showDiscount: Boolean) : KitSelectorItem() {
        override val type: Int get() = R.layout.item_kit

        override fun hasSameContent(otherItem: ListItem2): Boolean =
            otherItem is BaseOfferItem && offer.id == otherItem.offer.id
    }

    data class SingleOfferItem(val offer: Offer, val showDiscount: Boolean) : KitSelectorItem() {
        override val type: Int get() = R.layout.item_kit_offer

        override fun hasSameContent(otherItem: ListItem2): Boolean =
            otherItem is SingleOfferItem && offer.id == otherItem.offer.id
    }

    /** selectedKits maps a unit's id to the id of the offer chosen for it. */
    data class KitUnitItem(
        val kitUnit: KitGroup.KitUnit,
        val selectedKits: Map<Int, Int>,
        val showDiscount: Boolean
    ) : KitSelectorItem() {
        override val type: Int get() = R.layout.item_kit_unit

        /**
         * The position in the unit's offers list that the row scrolls to, keyed by the unit's hashCode: at first
         * the offer chosen in selectedKits (none when nothing is chosen or the chosen offer is gone), then the one
         * the user settles on as the row writes it back.
         */
        val offerPositions: MutableMap<Int, Int> = HashMap<Int, Int>().also { positions ->
            val position = selectedKits[kitUnit.id]?.let { offerId -> kitUnit.offers.indexOfFirst { it.id == offerId } } ?: -1
            if (position >= 0) {
                positions[kitUnit.hashCode()] = position
            }
        }

        override fun hasSameContent(otherItem: ListItem2): Boolean =
            otherItem is KitUnitItem && kitUnit.id == otherItem.kitUnit.id
    }
}

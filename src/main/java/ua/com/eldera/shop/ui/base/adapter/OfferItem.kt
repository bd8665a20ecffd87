/*
 * Models the rows of an offer list as a sealed family of ListItem variants, each wrapping an Offer
 * with a count and a list name. The base class reports its layout resource as the item type,
 * matches items by whole offer and count, and matches content by offer id. Subclasses choose a
 * fixed layout or map a sort code to one, and several replace the matching rules with their own
 * flags. Only position and CheckableOfferItem.isChecked can change after construction.
 */
package ua.com.eldera.shop.ui.base.adapter

import androidx.annotation.LayoutRes
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Offer

/**
 * Unless a subclass overrides type, layoutResId is the only source of the item's type, so it also
 * chooses the layout.
 */
sealed class OfferItem(
    val offer: Offer,
    @LayoutRes private val layoutResId: Int = R.layout.item_offer_default,
    var position: Int = 0,
    val count: Int = 0,
    val listName: String = ""
) : ListItem {

    /**
     * Any difference in offer equality or in count makes two rows distinct, and any other ListItem
     * never matches.
     */
    override fun isSameItem(other: ListItem): Boolean {
        return if (other is OfferItem) {
            offer == other.offer && count == other.count
        } else {
            false
        }
    }

    /**
     * Only the offer id is compared, so an item with count 2 and one with count 5 for the same
     * offer still report the same content.
     */
    override fun hasSameContent(other: ListItem): Boolean {
        return if (other is OfferItem) offer.id == other.offer.id else false
    }

    @get:LayoutRes
    override val type: Int get() = layoutResId

    /**
     * The position argument is always 0 here, and isChecked is mutable after construction.
     */
    class CheckableOfferItem(
        offer: Offer,
        var isChecked: Boolean = false,
        count: Int,
        listName: String
    ) : OfferItem(offer, R.layout.item_offer_checked, 0, count, listName) {

        /**
         * Count is left out, so the same offer with the same check state matches even if the
         * counts differ.
         */
        override fun isSameItem(other: ListItem) =
            other is CheckableOfferItem && offer == other.offer && isChecked == other.isChecked
    }

    /**
     * The base layout is left at its default, but the overridden type uses the sort mapping, so a
     * sort of 3 yields item_offer_default.
     */
    class LayoutOfferItem(
        offer: Offer,
        sort: Int,
        count: Int,
        listName: String
    ) : OfferItem(offer, count = count, listName = listName) {

        // sort: 1 = grid, 2 = list
        @LayoutRes private val layout: Int =
            when (sort) {
                1 -> R.layout.item_offer_grid
                2 -> R.layout.item_offer_list
                else -> R.layout.item_offer_default
            }

        @get:LayoutRes override val type: Int get() = layout
    }

    class PlainOfferItem(
        offer: Offer,
        count: Int,
        listName: String
    ) : OfferItem(offer, R.layout.item_offer_default_plain, 0, count, listName)

    /**
     * Uses the same sort mapping as LayoutOfferItem, and advertisedInfo plays no part in the
     * inherited comparisons.
     */
    class TypedOfferItem(
        offer: Offer,
        sort: Int,
        val advertisedInfo: AdvertisedInfo? = null,
        count: Int,
        listName: String
    ) : OfferItem(offer, count = count, listName = listName) {
        // sort: 1 = grid, 2 = list
        @LayoutRes private val layout: Int =
            when (sort) {
                1 -> R.layout.item_offer_grid
                2 -> R.layout.item_offer_list
                else -> R.layout.item_offer_default
            }

        @get:LayoutRes override val type: Int get() = layout
    }

    /**
     * Fixed info layout, and advertisedInfo is not compared.
     */
    class InfoOfferItem(offer: Offer, count: Int, listName: String, val advertisedInfo: AdvertisedInfo? = null) :
        OfferItem(offer, R.layout.item_offer_info, count = count, listName = listName)

    class AdvertisedOfferItem(offer: Offer, count: Int, listName: String, val advertisedInfo: AdvertisedInfo?) :
        OfferItem(offer, R.layout.item_offer_advertisement, count = count, listName = listName)

    /**
     * Maps sort 1 to the small layout and 2 to the large one, with anything else falling back to
     * item_offer.
     */
    class CountOfferItem(offer: Offer, sort: Int, count: Int, listName: String) :
        OfferItem(offer, count = count, listName = listName) {
        // sort: 1 = grid, 2 = list
        @LayoutRes private val layout: Int =
            when (sort) {
                1 -> R.layout.item_offer_small
                2 -> R.layout.item_offer_large
                else -> R.layout.item_offer
            }

        @get:LayoutRes override val type: Int get() = layout
    }

    /**
     * The sort code selects one of three fashion section layouts.
     */
    class FlaggedOfferItem(
        offer: Offer,
        sort: Int,
        val isSelected: Boolean,
        val advertisedInfo: AdvertisedInfo?,
        count: Int,
        listName: String
    ) : OfferItem(offer, count = count, listName = listName) {
        // sort: 1 = grid, 2 = list
        @LayoutRes private val layout: Int =
            when (sort) {
                1 -> R.layout.item_section_offer_fashion_rect_horizontal
                2 -> R.layout.item_section_offer_fashion_tile
                else -> R.layout.item_section_offer_fashion_rect
            }

        override fun isSameItem(other: ListItem): Boolean {
            // Count and advertisedInfo are ignored, so only the offer or the selection state makes
            // two rows differ.
            return other is FlaggedOfferItem && offer == other.offer && isSelected == other.isSelected
        }

        @get:LayoutRes override val type: Int get() = layout
    }

    /**
     * The sort code is kept as a property, not only used for the layout, so hasSameContent can
     * compare it.
     */
    class FlagsOfferItem(
        offer: Offer,
        val isChecked: Boolean,
        val isHighlighted: Boolean,
        val isPinned: Boolean,
        private val sort: Int,
        count: Int,
        listName: String
    ) : OfferItem(offer, count = count, listName = listName) {
        // sort: 1 = grid, 2 = list
        @LayoutRes private val layout: Int =
            when (sort) {
                1 -> R.layout.item_offer_grid
                2 -> R.layout.item_offer_list
                else -> R.layout.item_offer_default
            }

        override fun isSameItem(other: ListItem): Boolean {
            // Of the offer only its id and isWait are compared, so the same offer whose other
            // fields changed still matches here.
            return other is FlagsOfferItem &&
                offer.id == other.offer.id &&
                offer.isWait == other.offer.isWait &&
                isChecked == other.isChecked &&
                isHighlighted == other.isHighlighted &&
                isPinned == other.isPinned
        }

        override fun hasSameContent(other: ListItem): Boolean {
            // Both the sort and the offer id must match, so the same offer shown as grid (1) and
            // as list (2) differs in content.
            return other is FlagsOfferItem && sort == other.sort && super.hasSameContent(other)
        }

        @get:LayoutRes override val type: Int get() = layout
    }
}

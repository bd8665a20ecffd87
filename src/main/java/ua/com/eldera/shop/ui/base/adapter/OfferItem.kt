package ua.com.eldera.shop.ui.base.adapter

import androidx.annotation.LayoutRes
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Offer

/**
 * Each subclass fixes its layout, and getType returns that layout resource id as the item's view
 * type.
 */
sealed class OfferItem(
    private val offer: Offer,
    @LayoutRes private val layoutResId: Int = R.layout.item_offer_default,
    private var position: Int = 0,
    private val count: Int = 0,
    private val listName: String = ""
) : ListItem {

    /**
     * Matches only when the whole offer and the count are equal. Subclasses below replace this
     * with their own fields.
     */
    override fun isSameItem(other: ListItem): Boolean {
        return if (other is OfferItem) {
            offer == other.offer && count == other.count
        } else {
            false
        }
    }

    /**
     * Compares the offer id alone, so any two offer items of any subclass with the same id pass.
     */
    override fun hasSameContent(other: ListItem): Boolean {
        return if (other is OfferItem) offer.id == other.offer.id else false
    }

    fun getListName() = listName

    fun getOffer() = offer

    fun getCount() = count

    fun getPosition() = position

    /**
     * Position takes no part in either comparison, so changing it never affects whether two items
     * match.
     */
    fun setPosition(position: Int) {
        this.position = position
    }

    @LayoutRes
    override fun getType() = layoutResId

    class CheckableOfferItem(
        offer: Offer,
        private var checked: Boolean = false,
        count: Int,
        listName: String
    ) : OfferItem(offer, R.layout.item_offer_checked, 0, count, listName) {

        override fun isSameItem(other: ListItem) = other is CheckableOfferItem && checked == other.checked

        fun isChecked() = checked

        fun setChecked(checked: Boolean) {
            this.checked = checked
        }
    }

    class LayoutOfferItem(
        offer: Offer,
        sort: Int,
        count: Int,
        listName: String
    ) : OfferItem(offer, count = count, listName = listName) {

        // sort: 1 = grid, 2 = list
        @LayoutRes private val layout: Int =
            when (sort) {
                // Any sort other than 1 or 2, including 0, falls back to the default layout.
                1 -> R.layout.item_offer_grid
                2 -> R.layout.item_offer_list
                else -> R.layout.item_offer_default
            }

        /**
         * Overrides the base, so the default layout passed to the parent constructor is never
         * returned.
         */
        @LayoutRes override fun getType() = layout
    }

    class PlainOfferItem(
        offer: Offer,
        count: Int,
        listName: String
    ) : OfferItem(offer, R.layout.item_offer_default_plain, 0, count, listName)

    class TypedOfferItem(
        offer: Offer,
        sort: Int,
        private val advertisedInfo: AdvertisedInfo? = null,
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

        @LayoutRes override fun getType() = layout

        fun getAdvertisedInfo() = advertisedInfo
    }

    class InfoOfferItem(offer: Offer, count: Int, listName: String, private val advertisedInfo: AdvertisedInfo? = null) :
        OfferItem(offer, R.layout.item_offer_info, count = count, listName = listName) {
        fun getAdvertisedInfo() = advertisedInfo
    }

    class AdvertisedOfferItem(offer: Offer, count: Int, listName: String, private val advertisedInfo: AdvertisedInfo?) :
        OfferItem(offer, R.layout.item_offer_advertisement, count = count, listName = listName) {
        fun getAdvertisedInfo() = advertisedInfo
    }

    class CountOfferItem(offer: Offer, sort: Int, count: Int, listName: String) :
        OfferItem(offer, count = count, listName = listName) {
        // sort: 1 = grid, 2 = list
        @LayoutRes private val layout: Int =
            when (sort) {
                1 -> R.layout.item_offer_count_grid
                2 -> R.layout.item_offer_count_list
                else -> R.layout.item_offer_count_default
            }

        @LayoutRes override fun getType() = layout
    }

    class FlaggedOfferItem(
        offer: Offer,
        sort: Int,
        private val selected: Boolean,
        val advertisedInfo: AdvertisedInfo?,
        count: Int,
        listName: String
    ) : OfferItem(offer, count = count, listName = listName) {
        // sort: 1 = grid, 2 = list
        @LayoutRes private val layout: Int =
            when (sort) {
                1 -> R.layout.item_offer_flagged_grid
                2 -> R.layout.item_offer_flagged_list
                else -> R.layout.item_offer_flagged_default
            }

        override fun isSameItem(other: ListItem): Boolean {
            // Count is left out here, so a change in count alone still counts as the same item.
            return other is FlaggedOfferItem && getOffer() == other.getOffer() && selected == other.selected
        }

        @LayoutRes override fun getType() = layout

        fun isSelected() = selected
    }

    class FlagsOfferItem(
        offer: Offer,
        private val checked: Boolean,
        private val highlighted: Boolean,
        private val pinned: Boolean,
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
            // Of the offer only isWait is compared, so items whose offers differ in any other
            // field still match here.
            return other is FlagsOfferItem &&
                getOffer().isWait == other.getOffer().isWait &&
                checked == other.checked &&
                highlighted == other.highlighted &&
                pinned == other.pinned
        }

        override fun hasSameContent(other: ListItem): Boolean {
            // Adds the sort value to the base id check, so the same offer shown with a different
            // sort, and so a different layout, never matches.
            return other is FlagsOfferItem && sort == other.sort && super.hasSameContent(other)
        }

        @LayoutRes override fun getType() = layout

        fun isChecked() = checked

        fun isHighlighted() = highlighted

        fun isPinned() = pinned
    }
}

/*
 * Feeds a RecyclerView that shows one kit: row 0 is the kit's base offer, and each later row is
 * one kit unit. A unit is shown as a single offer row, or as a nested horizontal paging list when
 * it has more than one offer. setKit must run before the adapter is attached, because kitGroup is
 * lateinit and getItemCount reads it. setSelected must run before any multi-offer unit is bound,
 * because KitUnitHolder reads the selected map, which maps a unit's hashCode to the offer position
 * its nested list last settled on. Offer clicks and settled selections reach the caller only
 * through Listener.
 */
package ua.com.eldera.shop.ui.offer.taball.kitselector

import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.WrapContentLinearLayoutManager
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.formatDiscount
import ua.com.eldera.shop.utils.exts.titleText
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class KitSelectorAdapter(val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * TYPE_COMMON_OFFER marks a unit with several offers, bound by KitUnitHolder; TYPE_KIT_UNIT
     * marks any other unit, bound by OfferHolder with the unit's first offer.
     */
    companion object {
        private const val TYPE_BASE_OFFER = 0
        private const val TYPE_COMMON_OFFER = 1
        private const val TYPE_KIT_UNIT = 2
    }

    /**
     * Reading this before setKit throws UninitializedPropertyAccessException, and getItemCount
     * reads it on the first layout.
     */
    lateinit var kitGroup: KitGroup
    /**
     * Maps a unit's hashCode to the nested-list position the user last settled on; scroll
     * listeners write it and KitUnitHolder.bind reads it back.
     */
    private lateinit var selected: MutableMap<Int, Int>

    fun setKit(kit: KitGroup) {
        kitGroup = kit
        // A full refresh rebinds every row, so each multi-offer unit gets a fresh nested adapter.
        notifyDataSetChanged()
    }

    /** The adapter keeps its own copy, which its lists' scrolling updates. */
    fun setSelected(selected: Map<Int, Int>) {
        // Scroll listeners read this property when they fire, so after a second call they write
        // into the new map.
        this.selected = selected.toMutableMap()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_BASE_OFFER -> BaseOfferHolder(parent.inflate(R.layout.item_kit_selector_base_offer))
            TYPE_COMMON_OFFER -> KitUnitHolder(parent.inflate(R.layout.item_kit_selector_offers))
            else -> OfferHolder(parent.inflate(R.layout.item_kit_selector_offer), listener)
        }
    }

    /**
     * One extra row for the base offer: a kit with 3 units yields 4 rows, and unit i sits at row i
     * + 1.
     */
    override fun getItemCount(): Int = kitGroup.units.size + 1

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> TYPE_BASE_OFFER
            // Row positions are shifted by one because of the base offer row, so row 2 checks
            // units[1].
            kitGroup.units[position - 1].offers.size > 1 -> TYPE_COMMON_OFFER
            else -> TYPE_KIT_UNIT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is recomputed here so that each holder cast matches the layout that
        // onCreateViewHolder inflated for that row.
        when (getItemViewType(position)) {
            TYPE_BASE_OFFER -> (holder as BaseOfferHolder).bind(kitGroup)
            TYPE_COMMON_OFFER -> (holder as KitUnitHolder).bind(kitGroup.units[position - 1])
            else -> (holder as OfferHolder).bind(kitGroup, kitGroup.units[position - 1].offers.first())
        }
    }

    /**
     * Single-offer unit row; unlike BaseOfferHolder it reports clicks and shows quantity.
     */
    class OfferHolder(itemView: View, private val listener: Listener?) : RecyclerView.ViewHolder(itemView) {

        private val imageView: LoadableImageView = itemView.findViewById(ViewIds.kitSelectorOfferImage)
        private val vDiscount: TextView = itemView.findViewById(ViewIds.kitSelectorOfferDiscount)
        private val titleView: TextView = itemView.findViewById(ViewIds.kitSelectorOfferTitle)
        private val priceView: PriceView = itemView.findViewById(ViewIds.kitSelectorOfferPrice)
        private val vQuantity: TextView = itemView.findViewById(ViewIds.kitSelectorOfferQuantity)

        fun bind(kitGroup: KitGroup, offer: Offer) {
            // click on offer passes it to the listener
            itemView.setDebouncedClickListener { listener?.onOfferClick(offer) }
            titleView.text = offer.titleText()
            // image and cost
            imageView.loadImageForSize(offer.image, PhotoSize.SMALL)
            // The kit flag is an Int, and only the value 1 counts as showing the full discount.
            val showFullDiscount = kitGroup.isShowFullDiscount == 1
            with(offer.costObject) {
                // With the flag set, the undiscounted value is shown as the price and 0 is passed
                // as the old price; e.g. old 1200 and new 1000 give (1200, 0), and without the
                // flag (1000, 1200).
                val price = if (showFullDiscount) oldValue else newValue
                val oldPrice = if (showFullDiscount) 0 else oldValue
                priceView.showStatus(offer.status.orEmpty(), price.toInt(), oldPrice.toInt(), currency)
                // show quantity if more than 1 item in offer
                if (offer.quantity > 1) {
                    vQuantity.visibility = View.VISIBLE
                    vQuantity.text = context.getString(R.string.offer_kit_quantity, offer.quantity)
                } else {
                    vQuantity.visibility = View.GONE
                }
                // show discount only when the full discount isn't shown and the offer has one
                val showDiscount = !showFullDiscount && oldValue > newValue && discountPercent > 0
                // E.g. old 1200, new 1000 and 17 percent shows "17"-style badge text via
                // formatDiscount; the same prices with discountPercent 0 hide it.
                if (showDiscount) {
                    vDiscount.visibility = View.VISIBLE
                    vDiscount.text = formatDiscount(discountPercent)
                } else {
                    vDiscount.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Row 0: the kit's base offer, with no click handling and no quantity label.
     */
    class BaseOfferHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageView: LoadableImageView = itemView.findViewById(ViewIds.kitSelectorBaseOfferImage)
        private val vDiscount: TextView = itemView.findViewById(ViewIds.kitSelectorBaseOfferDiscount)
        private val titleView: TextView = itemView.findViewById(ViewIds.kitSelectorBaseOfferTitle)
        private val priceView: PriceView = itemView.findViewById(ViewIds.kitSelectorBaseOfferPrice)

        fun bind(kitGroup: KitGroup) {
            val baseOffer = kitGroup.baseOffer
            // image
            imageView.loadImageForSize(baseOffer.image, PhotoSize.SMALL)
            // info
            titleView.text = baseOffer.titleText()
            // cost
            val showFullDiscount = kitGroup.isShowFullDiscount == 1
            with(baseOffer.costObject) {
                val price = if (showFullDiscount) oldValue else newValue
                val oldPrice = if (showFullDiscount) 0 else oldValue
                priceView.showStatus(baseOffer.status.orEmpty(), price.toInt(), oldPrice.toInt(), currency)
                // show discount
                if (!showFullDiscount && oldValue > newValue) {
                    vDiscount.visibility = View.VISIBLE
                    vDiscount.text = formatDiscount(discountPercent)
                } else {
                    vDiscount.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Inner, so it can read the outer selected map, kitGroup and listener.
     */
    inner class KitUnitHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val offersList: RecyclerView = itemView.findViewById(ViewIds.kitSelectorOffersList)
        /**
         * Kept so that a recycled holder drops the listener of the unit it showed before;
         * otherwise settling would be reported for both units.
         */
        private var scrollListener: RecyclerView.OnScrollListener? = null

        fun bind(kitUnit: KitGroup.KitUnit) {
            // Each bind installs a new layout manager and a new OffersAdapter for the unit being
            // shown.
            offersList.layoutManager = WrapContentLinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            offersList.adapter = OffersAdapter(kitUnit, kitGroup.isShowFullDiscount == 1, listener)
            // PagerSnapHelper installs itself as the fling listener and throws if one is already
            // set, so on rebind it is attached only once.
            if (offersList.onFlingListener == null) PagerSnapHelper().attachToRecyclerView(offersList)
            // Restores the position saved for this unit, e.g. a unit left on its third offer
            // scrolls back to index 2.
            if (selected.containsKey(kitUnit.hashCode())) {
                offersList.smoothScrollToPosition(selected[kitUnit.hashCode()]!!)
            }
            // remember the offer the unit list settled on
            scrollListener?.let { offersList.removeOnScrollListener(it) }
            val newScrollListener = object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Taken before the state check; only the IDLE branch uses it.
                    val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // nothing to do while dragging
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // NO_POSITION means no item is fully visible, so nothing is saved or
                        // reported.
                        if (lastVisible == RecyclerView.NO_POSITION) return
                        // Saving here is what lets bind restore this position after the row is
                        // recycled or rebound.
                        selected[kitUnit.hashCode()] = lastVisible
                        listener.onOfferSelected(kitUnit, lastVisible)
                    }
                }
            }
            scrollListener = newScrollListener
            offersList.addOnScrollListener(newScrollListener)
        }
    }

    /**
     * Nested adapter for one multi-offer unit; it takes the kit's full-discount flag from
     * KitUnitHolder.
     */
    class OffersAdapter(
        private val unit: KitGroup.KitUnit,
        private val showFullDiscount: Boolean,
        private val listener: Listener?) : RecyclerView.Adapter<OffersItemHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OffersItemHolder {
            val view = parent.inflate(R.layout.item_kit_selector_offers_offer)
            return OffersItemHolder(view, listener)
        }

        override fun getItemCount(): Int {
            return unit.offers.size
        }

        override fun onBindViewHolder(holder: OffersItemHolder, position: Int) {
            val offer = unit.offers[position]
            // Passes a one-based position, so the second of three offers is labelled "2 / 3".
            holder.bind(offer, position + 1, unit.offers.size, showFullDiscount)
        }
    }

    class OffersItemHolder(itemView: View, private val listener: Listener?) :
            RecyclerView.ViewHolder(itemView) {

        private val imageView = itemView.findViewById<LoadableImageView>(ViewIds.kitSelectorOffersItemImage)
        private val priceView = itemView.findViewById<PriceView>(ViewIds.kitSelectorOffersItemPrice)
        private val positionView = itemView.findViewById<TextView>(ViewIds.kitSelectorOffersItemPosition)
        private val vQuantity = itemView.findViewById<TextView>(ViewIds.kitSelectorOffersItemQuantity)
        private val titleView = itemView.findViewById<TextView>(ViewIds.kitSelectorOffersItemTitle)
        private val vDiscount = itemView.findViewById<TextView>(ViewIds.kitSelectorOffersItemDiscount)

        fun bind(offer: Offer, position: Int, totalOffers: Int, showFullDiscount: Boolean) {
            itemView.setDebouncedClickListener { listener?.onOfferClick(offer) }

            titleView.text = offer.titleText()
            // Builds the "position / total" label, with a black_40 foreground color span applied
            // through SpannableBuilder.
            positionView.text = SpannableBuilder()
                    .append(position)
                    .applySpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_40)))
                    .append(" / ").append(totalOffers).finish()
                    .build()
            imageView.loadImageForSize(offer.image, PhotoSize.SMALL)
            with(offer.costObject) {
                val price = if (showFullDiscount) oldValue else newValue
                val oldPrice = if (showFullDiscount) 0 else oldValue
                priceView.showStatus(offer.status.orEmpty(), price.toInt(), oldPrice.toInt(), currency)
                val quantity = offer.quantity
                val showQuantity = quantity > 1
                // Visibility is always set, but the text is set only when the label is shown.
                vQuantity.visibility = if (showQuantity) View.VISIBLE else View.GONE
                if (showQuantity) {
                    vQuantity.text = context.getString(R.string.offer_kit_quantity, quantity)
                }
                // Same badge rule as OfferHolder: no full discount, a real price drop and a
                // positive percent.
                val showDiscount = !showFullDiscount && oldValue > newValue && discountPercent > 0
                vDiscount.visibility = if (showDiscount) View.VISIBLE else View.GONE
                if (showDiscount) {
                    vDiscount.text = formatDiscount(discountPercent)
                }
            }
        }
    }

    /**
     * Implemented by the screen; KitSelectorAdapter calls onOfferSelected only after a nested list
     * goes idle on a fully visible offer.
     */
    interface Listener {

        /**
         * Called when an offer was clicked
         * @param offer - clicked offer
         */
        fun onOfferClick(offer: Offer)

        /**
         * Called when the offers list of a kit unit stopped scrolling
         *
         * @param unit - unit with offers list
         * @param offerPosition - position of the last completely visible offer in the unit's list
         */
        fun onOfferSelected(unit: KitGroup.KitUnit, offerPosition: Int)
    }
}

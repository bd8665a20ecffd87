/*
 * Shows a kit selector list with three kinds of rows: a base offer, standalone offers, and kit
 * units, each shown as a horizontal, paged carousel of alternative offers. The view type of each
 * row is also the layout that gets inflated, and onBindViewHolder sends each KitSelectorItem to
 * the holder built for that layout. A unit row restores the offer index saved in the item's
 * offerPositions map. When its carousel comes to rest, it writes the new index back to that map
 * and reports it through KitSelectorListener. Every price row uses the same showDiscount rule to
 * pick which cost to show and whether to show the discount badge.
 */
package ua.com.eldera.shop.ui.offer.taball.kit_selector

import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemKitBinding
import databinding.ItemOfferBinding
import databinding.ItemUnitOfferBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.taball.kit_selector.KitSelectorItem.BaseOfferItem
import ua.com.eldera.shop.ui.offer.taball.kit_selector.KitSelectorItem.KitUnitItem
import ua.com.eldera.shop.ui.offer.taball.kit_selector.KitSelectorItem.SingleOfferItem
import ua.com.eldera.shop.utils.SpannableBuilder
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.ui.widget.WrapContentLinearLayoutManager
import ua.com.eldera.shop.utils.exts.formatPercent
import ua.com.eldera.shop.utils.exts.title

class KitSelectorAdapter(val listener: KitSelectorListener) :
    ItemsListAdapter() {

    /**
     * Callbacks out of the list: onOfferClick comes from standalone rows and from carousel cards,
     * and onUnitScrolled comes when a unit's carousel goes idle on a fully visible offer.
     */
    interface KitSelectorListener {
        fun onOfferClick(offer: Offer)
        fun onUnitScrolled(unit: KitGroup.KitUnit, offerPosition: Int)
    }

    /**
     * The view type is a layout resource id, so it is inflated directly and then matched to a
     * holder; any other id throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        parent.inflate(viewType).let {
            when (viewType) {
                R.layout.item_kit_offer -> OfferViewHolder(it)
                R.layout.item_kit -> KitViewHolder(it)
                R.layout.item_kit_unit -> KitUnitViewHolder(it)
                else -> throwUnknownViewType(viewType)
            }
        }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Each cast assumes the item's view type chose the matching layout; a mismatch would fail
        // with ClassCastException.
        when (val item = getItem(position)) {
            is BaseOfferItem -> (holder as KitViewHolder).bind(item)
            is SingleOfferItem -> (holder as OfferViewHolder).bind(item)
            is KitUnitItem -> (holder as KitUnitViewHolder).bind(item)
        }
    }

    inner class KitViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemKitBinding.bind(itemView)

        fun bind(item: BaseOfferItem) {
            binding.ivPhoto.loadPhoto(item.offer.image, PhotoSize.SMALL)
            binding.tvTitle.text = item.offer.title()

            val offer = item.offer
            // With showDiscount false, oldValue 120 and newValue 100 give price 100 with 120 as
            // the old price and a visible badge. With showDiscount true, 120 is shown with old
            // price 0 and no badge.
            val originalPrice = if (item.showDiscount) offer.costObject.oldValue else offer.costObject.newValue
            val oldPrice = if (item.showDiscount) 0.0 else offer.costObject.oldValue
            binding.priceView.setPrice(offer.status.orEmpty(), originalPrice, oldPrice)

            // Unlike the other rows, this badge does not also require discountPercent above zero.
            if (!item.showDiscount && offer.costObject.oldValue > offer.costObject.newValue) {
                binding.tvDiscount.isVisible = true
                binding.tvDiscount.text = offer.costObject.discountPercent.formatPercent()
            } else {
                binding.tvDiscount.isVisible = false
            }
        }
    }

    inner class OfferViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemOfferBinding.bind(itemView)

        fun bind(item: SingleOfferItem) {
            // The click listener is replaced on every bind, so a recycled view reports the offer
            // it currently shows.
            itemView.setDebouncedClickListener { listener.onOfferClick(item.offer) }
            binding.tvTitle.text = item.offer.title()
            binding.ivPhoto.loadPhoto(item.offer.image, PhotoSize.SMALL)

            val selected = item.showDiscount
            val price = if (selected) item.offer.costObject.oldValue else item.offer.costObject.newValue
            val oldPrice = if (selected) 0.0 else item.offer.costObject.oldValue
            binding.priceView.setPrice(item.offer.status ?: "", price, oldPrice)

            // The quantity label appears only for two or more units, e.g. "x3"; String.format uses
            // the default locale.
            if (item.offer.quantity > 1) {
                binding.tvQuantity.isVisible = true
                binding.tvQuantity.text = String.format("x%d", item.offer.quantity)
            } else {
                binding.tvQuantity.isVisible = false
            }

            if (!selected &&
                item.offer.costObject.oldValue > item.offer.costObject.newValue &&
                item.offer.costObject.discountPercent > 0
            ) {
                binding.tvDiscountCount.isVisible = true
                binding.tvDiscountCount.text = item.offer.costObject.discountPercent.formatPercent()
            } else {
                binding.tvDiscountCount.isVisible = false
            }
        }
    }

    inner class KitUnitViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_item_kit_offers)
        /**
         * Holds the listener added by the last bind so a rebind can remove it first. Otherwise
         * listeners would pile up, and old ones would keep writing positions for the unit bound
         * before.
         */
        private var scrollListener: RecyclerView.OnScrollListener? = null

        fun bind(item: KitUnitItem) {
            val kitUnit = item.kitUnit
            val offerPosition = item.offerPositions
            // A new layout manager and adapter are made on each bind, which resets the carousel to
            // its start; the saved index below moves it back.
            val layoutManager = WrapContentLinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL

            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = UnitOffersAdapter(kitUnit.offers, item.showDiscount, listener)
            // PagerSnapHelper throws if the RecyclerView already has a fling listener, so a
            // recycled holder attaches it only on its first bind.
            if (recyclerView.onFlingListener == null) {
                PagerSnapHelper().attachToRecyclerView(recyclerView)
            }

            // The saved index is keyed by the unit's hashCode and changes only when the carousel
            // settles.
            if (offerPosition.containsKey(kitUnit.hashCode())) {
                recyclerView.smoothScrollToPosition(offerPosition[kitUnit.hashCode()]!!)
            }

            // Remembers the offer the user settled on for this unit
            scrollListener?.let { recyclerView.removeOnScrollListener(it) }
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Once the snap helper settles, the snapped card is the fully visible one; if
                    // no card is fully visible, this returns NO_POSITION.
                    val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                    when (newState) {
                        // Nothing is recorded while the user drags, only when scrolling has
                        // stopped.
                        RecyclerView.SCROLL_STATE_DRAGGING -> {}
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                                // Writing into the item's map lets a later rebind of this row
                                // scroll back to the same offer.
                                offerPosition[kitUnit.hashCode()] = lastVisibleItemPosition
                                listener.onUnitScrolled(kitUnit, lastVisibleItemPosition)
                            }
                        }
                    }
                }
            }.also { scrollListener = it })
        }
    }

    /**
     * Carousel adapter for one unit's offers; selected is the showDiscount flag of the unit item
     * and applies the same price rule to every card.
     */
    class UnitOffersAdapter(private val offers: List<Offer>, private val selected: Boolean, private val listener: KitSelectorListener?) :
        RecyclerView.Adapter<UnitOffersAdapter.OffersItemHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OffersItemHolder {
            return OffersItemHolder(parent.inflate(R.layout.item_unit_offer), listener)
        }

        override fun getItemCount() = offers.size

        override fun onBindViewHolder(holder: OffersItemHolder, position: Int) {
            // Positions are shown starting at 1, e.g. adapter position 1 of 3 offers binds as 2
            // and 3.
            holder.bind(offers[position], position + 1, offers.size, selected)
        }

        class OffersItemHolder(itemView: View, private val listener: KitSelectorListener?) : RecyclerView.ViewHolder(itemView) {
            private val binding = ItemUnitOfferBinding.bind(itemView)

            fun bind(offer: Offer, offerPosition: Int, totalOffers: Int, selected: Boolean) {
                itemView.setDebouncedClickListener { listener?.onOfferClick(offer) }

                binding.tvTitle.text = offer.title()

                // The span is pushed after the index, so the index keeps its default color while
                // the separator and the total appear in grey.
                binding.tvPosition.text = SpannableBuilder()
                    .append(offerPosition)
                    .pushSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.grey
                            )
                        )
                    )
                    .appendSeparator()
                    .append(totalOffers)
                    .popSpan()
                    .build()

                binding.ivPhoto.loadPhoto(offer.image, PhotoSize.SMALL)

                // Same rule as the other rows: when selected, oldValue is shown as the price with
                // no old price, otherwise newValue is shown with oldValue struck beside it.
                val originalPrice = if (selected) offer.costObject.oldValue else offer.costObject.newValue
                val price = if (selected) 0.0 else offer.costObject.oldValue
                binding.priceView.setPrice(offer.status ?: "", originalPrice, price)

                if (offer.quantity > 1) {
                    binding.tvQuantity.isVisible = true
                    binding.tvQuantity.text = String.format("x%d", offer.quantity)

                } else {
                    binding.tvQuantity.isVisible = false
                }

                // The badge needs a real markdown and a positive percent, and it never appears
                // when selected is true.
                if (!selected
                    && offer.costObject.oldValue > offer.costObject.newValue
                    && offer.costObject.discountPercent > 0
                ) {
                    binding.tvDiscountCount.isVisible = true
                    binding.tvDiscountCount.text = offer.costObject.discountPercent.formatPercent()
                } else {
                    binding.tvDiscountCount.isVisible = false
                }
            }
        }
    }
}

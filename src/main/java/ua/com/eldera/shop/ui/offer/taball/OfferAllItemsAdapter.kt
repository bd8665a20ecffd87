/*
 * Adapts a list of offer items to two row layouts: simple items get a compact price row, and
 * detailed items get an editable row with a quantity and an edit button. Rows are created from the
 * view type, which is a layout resource id, and each holder binds only its own item subtype.
 * Clicks are wired once per holder and turned into OfferAllItemsEvent values for the listener,
 * using whatever item the holder shows at the moment of the click.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import databinding.ItemOfferEditableBinding
import app.ui.binding.PriceItemBinding
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder as BaseViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.formatDiscountPercent
import ua.com.eldera.shop.util.ext.fullTitle

class OfferAllItemsAdapter(
    val listener: ItemsListAdapter.ItemListener,
) : ItemsListAdapter() {

    /**
     * The view type is also the layout to inflate, so any layout other than the two listed goes to
     * throwUnknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_offer_simple -> ItemViewHolder(itemView)
            R.layout.item_offer_editable -> EditableItemViewHolder(itemView)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position)
        // The cast assumes the holder was created for the layout that matches the item's subtype;
        // an item of any other subtype leaves the row unbound.
        if (item is OfferAllItem.OfferSimpleItem) {
            (holder as ItemViewHolder).bind(item)
        } else if (item is OfferAllItem.OfferDetailedItem) {
            (holder as EditableItemViewHolder).bind(item)
        }
    }

    inner class EditableItemViewHolder(view: View) : InnerItemViewHolder(view) {

        private val binding: ItemOfferEditableBinding = ItemOfferEditableBinding.bind(view)

        /**
         * Listeners are set once when the holder is created, so they read the holder's current
         * item at click time; the safe cast means an item of the other subtype sends no event.
         */
        init {
            binding.llBackground.setOnDebouncedClickListener {
                (item as? OfferAllItem.OfferDetailedItem)?.let {
                    listener.onItemEvent(OfferAllItemsEvent.OfferClick(it.offer, it.selectedIndex))
                }
            }
            binding.bEdit.setOnDebouncedClickListener {
                (item as? OfferAllItem.OfferDetailedItem)?.let {
                    listener.onItemEvent(OfferAllItemsEvent.ItemPositionClick(it.count, it.offer.id))
                }
            }
        }

        fun bind(item: OfferAllItem.OfferDetailedItem) {
            val offer = item.offer
            val costObject = offer.costObject
            binding.let {
                it.productImage.loadImage(offer.image, PhotoSize.SMALL)
                // The discount label is hidden when the percent is zero or below, but its text is
                // formatted either way.
                it.tvDiscount.isVisible = costObject.discountPercent > 0
                it.tvDiscount.text = formatDiscountPercent(costObject.discountPercent)
                // The quantity badge shows only for more than one unit; for example, a total of 3
                // shows "x3". The text is set even when the badge is hidden.
                it.tvQuantity.isVisible = item.total > 1
                it.tvQuantity.text = String.format("x%d", item.total)
                it.detailView.text = fullTitle(offer)
                it.priceView.setPrice(costObject.newValue, costObject.oldValue)
                it.bEdit.isVisible = item.isExpanded
            }
        }
    }

    inner class ItemViewHolder(view: View) : InnerItemViewHolder(view) {

        private val binding: PriceItemBinding = PriceItemBinding.bind(view)

        init {
            binding.llBackground.setOnDebouncedClickListener {
                (item as? OfferAllItem.OfferSimpleItem)?.let {
                    // Simple items always report selected index 0.
                    listener.onItemEvent(OfferAllItemsEvent.OfferClick(it.offer, 0))
                }
            }
        }

        fun bind(item: OfferAllItem.OfferSimpleItem) {
            val offer = item.offer
            val costObject = offer.costObject
            binding.let {
                it.loadableImage.loadImage(offer.image, PhotoSize.SMALL)
                it.tvDiscount.isVisible = costObject.discountPercent > 0
                it.tvDiscount.text = formatDiscountPercent(costObject.discountPercent)
                it.textTwo.text = fullTitle(offer)
                it.priceView.setPrice(costObject.newValue, costObject.oldValue)
                // The row responds to taps only when the item is compact.
                it.llBackground.isClickable = item.isCompact
            }
        }
    }
}

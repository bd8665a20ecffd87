/*
 * Shows order items as product cards and reports card taps and leave-comment taps to the listener
 * as events carrying the item's offer. Click handlers are attached once per holder in init. They
 * read the holder's item property when tapped, not when the holder was created.
 */
package ua.com.eldera.shop.ui.order

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import databinding.ProductCardBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

class OrderItemsAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(R.layout.list_cart_item)
        return OrderItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Every holder is created as OrderItemViewHolder, so the cast holds. Items of any other
        // type are not bound here.
        when (item) {
            is OrderItem.PurchaseKitUnitItem -> (holder as OrderItemViewHolder).bindItem(item)
        }
    }

    private inner class OrderItemViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ProductCardBinding.bind(itemView)

        init {
            with(binding) {
                llBackground.setOnDebouncedClickListener { v -> onCardClick(v) }
                bLeaveComment.setOnDebouncedClickListener { v -> onLeaveCommentClick(v) }
            }
        }

        /**
         * Sends an offer-click event for the bound item's offer. When the item is null, no event
         * is sent.
         */
        private fun onCardClick(view: View) {
            (item as OrderItem.PurchaseKitUnitItem?)?.let {
                listener.onItemEvent(OrderDetailsAdapter.OnOfferClick(it.offer))
            }
        }

        private fun onLeaveCommentClick(view: View) {
            (item as OrderItem.PurchaseKitUnitItem?)?.let {
                listener.onItemEvent(OrderDetailsAdapter.OnLeaveCommentClick(it.offer))
            }
        }

        /**
         * The quantity goes into ratingText and the title into reviewText, as the card layout
         * names stand.
         */
        fun bindItem(item: OrderItem.PurchaseKitUnitItem) {
            with(binding) {
                image.loadImageForSize(item.offer.image, PhotoSize.SMALL)
                reviewText.text = item.offer.title
                // The old cost is untyped; anything that is not a number counts as 0
                price.bindPrices(
                    item.offer.costWithDiscount,
                    item.offer.cost?.toString()?.toDoubleOrNull() ?: 0.0
                )
                // Formats the quantity followed by the pieces caption. For example, quantity 3
                // gives "3", a space, and then the caption string.
                ratingText.text = String.format("%d %s", item.offer.quantity, context.getString(R.string.caption_pcs))
                // Hides the leave-comment button when showLeaveComment is false. The value is set
                // on every bind, so a recycled card never keeps the previous item's state.
                bLeaveComment.isVisible = item.showLeaveComment
            }
        }
    }
}

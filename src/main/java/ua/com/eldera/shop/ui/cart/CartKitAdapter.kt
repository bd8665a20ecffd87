/*
 * Renders the rows of a kit in the cart in two forms: active offers with image, title, discount
 * badge, quantity and prices, and inactive offers with image, title and quantity only.
 * onCreateViewHolder picks the holder from the view type, which is a layout id. onBindViewHolder
 * casts the positional item to the CartItem subtype that holder expects. Both holders send row
 * clicks to the Listener with the clicked offer.
 */
package ua.com.eldera.shop.ui.cart

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.ui.binding.CartItemKitOfferBinding
import app.ui.binding.CartItemKitInactiveOfferBinding
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.formatDiscountPercent
import ua.com.eldera.shop.util.ext.fullTitle
import ua.com.eldera.shop.R

class CartKitAdapter(private val listener: Listener) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = parent.inflateView(viewType)
        // viewType is the layout resource id
        return when (viewType) {
            R.layout.cart_item_kit_offer -> KitOfferHolder(itemView)
            R.layout.cart_item_kit_inactive_offer -> InactiveOfferHolder(itemView)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The casts assume the view type for this position matches the item's subtype; a mismatch
        // throws ClassCastException, and any other holder type is left unbound.
        when (holder) {
            is KitOfferHolder -> holder.bind(getItem(position) as CartItem.KitItem.KitOfferItem)
            is InactiveOfferHolder -> holder.bind(getItem(position) as CartItem.KitInactiveItem.KitInactiveOfferItem)
        }
    }

    /**
     * Callback owned by the screen; it receives the Offer behind whichever kit row was tapped.
     */
    interface Listener {
        fun onOfferClicked(offer: Offer)
    }

    inner class KitOfferHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = CartItemKitOfferBinding.bind(itemView)

        fun bind(kitOfferItem: CartItem.KitItem.KitOfferItem) {
            // The click reads the holder's item property when the tap happens rather than
            // capturing kitOfferItem, so a recycled row reports its current offer; a null item
            // makes the tap do nothing.
            itemView.setOnClickListener { (item as CartItem.KitItem.KitOfferItem?)?.let { listener.onOfferClicked(it.offer) } }
            binding.image.loadImageForSize(kitOfferItem.offer.image, PhotoSize.SMALL)
            binding.badge.text = kitOfferItem.offer.fullTitle()

            val costObject = kitOfferItem.offer.costObject
            // The badge is hidden for a zero or negative percent, but its text is still set.
            binding.tvDiscount.isVisible = costObject.discountPercent > 0
            binding.tvDiscount.text = formatDiscountPercent(costObject.discountPercent)

            // The count only appears above one: quantity 3 shows "x3", while quantity 1 hides the
            // view with "x1" still set in it.
            binding.tvQuantity.isVisible = kitOfferItem.quantity > 1
            binding.tvQuantity.text = String.format("x%d", kitOfferItem.quantity)

            binding.price.bindPrices(costObject.newValue, costObject.oldValue)
        }
    }

    inner class InactiveOfferHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = CartItemKitInactiveOfferBinding.bind(itemView)

        init {
            // Registered once per holder, since it reads item when the tap happens; unlike the
            // active row, this click is debounced.
            binding.clBackground.setOnDebouncedClickListener { (item as CartItem.KitInactiveItem.KitInactiveOfferItem?)?.let { listener.onOfferClicked(it.offer) } }
        }

        fun bind(kitInactiveItem: CartItem.KitInactiveItem.KitInactiveOfferItem) {
            binding.productImage.loadImageForSize(kitInactiveItem.offer.image, PhotoSize.SMALL)
            binding.priceText.text = kitInactiveItem.offer.fullTitle()

            binding.tvQuantity.isVisible = kitInactiveItem.quantity > 1
            binding.tvQuantity.text = String.format("x%d", kitInactiveItem.quantity)
        }
    }
}

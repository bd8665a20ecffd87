/*
 * Shows purchased offers as product tiles in a list. The adapter inflates item_product_tile for
 * each holder. On bind, it casts the list item to PurchaseItem.UnitItem and passes that item's
 * offer and quantity to the holder, which fills the tile through view binding.
 */
package ua.com.eldera.shop.ui.checkout

import android.view.View
import android.view.ViewGroup
import databinding.ItemProductTileBinding
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.formatDiscountPercent
import ua.com.eldera.shop.util.ext.formatPriceText
import ua.com.eldera.shop.util.ext.fullTitle

class OfferAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    /**
     * viewType is ignored, so every row uses the same tile layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        OfferViewHolder(parent.inflate(R.layout.item_product_tile))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // This expects every list item to be a UnitItem; any other PurchaseItem subtype throws
        // ClassCastException here.
        val checkoutItem = getItem(position) as PurchaseItem.UnitItem
        (holder as OfferViewHolder).bindOffer(checkoutItem.offer, checkoutItem.quantity)
    }

    inner class OfferViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = ItemProductTileBinding.bind(itemView)

        fun bindOffer(offer: Offer, quantity: Int) = with(binding) {
            imageView.loadImage(offer.image, PhotoSize.MEDIUM)
            badgeView.text = offer.fullTitle
            tvMinMonthPrice.run {
                val monthPrice = offer.minMonthPrice
                // A zero or negative minMonthPrice hides the view, but its text is still set, so
                // only the visibility changes.
                visibility = if (monthPrice > 0) View.VISIBLE else View.GONE
                text = formatPriceText(monthPrice, this@OfferViewHolder.context)
            }
            val discount = offer.percentDiscount
            tvDiscount.run {
                visibility = if (discount > 0) View.VISIBLE else View.GONE
                text = formatDiscountPercent(offer.percentDiscount)
            }
            tvQuantity.run {
                // The badge shows only for two or more units: quantity 3 shows "x3", while a
                // single unit hides it.
                visibility = if (quantity > 1) View.VISIBLE else View.GONE
                text = String.format("x%d", quantity)
            }
            priceView.bindPrices(offer.price, offer.oldPrice)
        }
    }
}

/*
 * Shows promo cards in a list, using each item's view type as the layout id to inflate. The
 * discount_card type gets a PromoViewHolder, which loads the promo image and passes the PromoInfo
 * to the discount info view; any other type falls back to the base adapter. Clicking a card wraps
 * the bound item's PromoInfo in a PromoAction and sends it to the listener given at construction.
 */
package ua.com.eldera.shop.ui.discounts

import android.view.View
import android.view.ViewGroup
import app.ui.binding.DiscountCardBinding
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.discount.PromoInfoItem

class DiscountsAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {
    class PromoAction(val promoInfo: PromoInfo) : ListEvent

    inner class PromoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = DiscountCardBinding.bind(itemView)

        init {
            // The listener is set once per holder and reads the item when clicked, so a recycled
            // holder reports what it is bound to now; a null item sends nothing.
            binding.cardView.setOnDebouncedClickListener {
                (item as PromoInfoItem?)?.let { listener.onItemEvent(PromoAction(it.discount)) }
            }
        }

        fun bind(promoInfo: PromoInfo) {
            binding.imageView.loadUrlWithCallback(promoInfo.image)
            binding.discountInfo.setPromoInfo(promoInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is a layout resource id, so it is inflated directly before the holder is
        // chosen.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.discount_card -> PromoViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is PromoInfoItem -> (holder as PromoViewHolder).bind(item.discount)
        }
    }
}

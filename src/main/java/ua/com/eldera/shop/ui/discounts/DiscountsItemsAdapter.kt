/*
 * Shows discount promos: rows whose view type is the discount_item layout get a holder that loads
 * the promo image and promo view, and a debounced tap on its card sends that row's PromoInfo to
 * the listener.
 */
package ua.com.eldera.shop.ui.discounts

import android.view.View
import android.view.ViewGroup
import databinding.DiscountItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.discount.DiscountItem
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class DiscountsItemsAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is used as a layout resource id, so inflation happens before the type is
        // checked.
        val view = parent.inflate(viewType)
        return when (viewType) {
            R.layout.discount_item -> ViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Only DiscountItem rows are bound; the cast assumes their holders came from the
        // discount_item branch above.
        when (val item = getItem(position)) {
            is DiscountItem -> (holder as ViewHolder).bind(item.promoInfo)
        }
    }

    inner class ViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = DiscountItemBinding.bind(itemView)

        init {
            // Registered once per holder; the item is read at tap time, so a recycled holder
            // reports the row it currently shows.
            binding.cvBackground.setDebouncedClickListener {
                (getItem() as? DiscountItem)?.let {
                    listener.onItemEvent(PromoAction(promoInfo = it.promoInfo))
                }
            }
        }

        fun bind(promoInfo: PromoInfo) {
            binding.ivImage.loadImage(promoInfo.image)
            binding.promoView.setPromoInfo(promoInfo)
        }
    }

    class PromoAction(val promoInfo: PromoInfo) : ItemsListAdapter.ListEvent
}

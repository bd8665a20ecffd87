/*
 * Binds PromotionItem entries to discount card views and passes card taps to the listener the
 * caller supplies. onCreateViewHolder treats viewType as the layout id to inflate; it makes a
 * PromotionViewHolder for the discount card and hands every other type to the base adapter.
 * onBindViewHolder then fills the holder from its promotion. Taps read the holder's current item
 * at click time, so a recycled holder reports the promotion it shows now.
 */
package ua.com.eldera.shop.ui.promotions

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import app.ui.binding.DiscountCardBinding
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

class PromotionsItemsAdapter(
    private val listener: OnPromotionClickListener
) : ItemsListAdapter() {

    interface OnPromotionClickListener {
        fun onPromotionClick(promotion: Promotion)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.discount_card -> PromotionViewHolder(itemView)
            else                   -> super.onCreateViewHolder(parent, viewType)
        }
    }

    inner class PromotionViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = DiscountCardBinding.bind(itemView)

        init {
            binding.cardView.setOnDebouncedClickListener {
                (item as PromotionItem?)?.apply {
                    listener.onPromotionClick(promotion)
                }
            }
        }

        fun bind(promotion: Promotion) {
            binding.imageView.loadUrlWithCallback(promotion.image)
            binding.discountInfo.setPromotion(promotion)
            // The badge is shown only for winning promotions.
            binding.badgeCard.isVisible = promotion.isWinner
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Items that are not PromotionItem are left unbound here.
        when (val item = getItem(position)) {
            is PromotionItem -> (holder as PromotionViewHolder).bind(item.promotion)
        }
    }
}

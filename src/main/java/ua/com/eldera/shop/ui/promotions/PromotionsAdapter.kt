package ua.com.eldera.shop.ui.promotions

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DiscountCardBinding
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * Lists the promotions given as AdapterItems.PromotionItem rows, each as a discount card, with the
 * loader row at the end while the next page loads.
 */
class PromotionsAdapter(
    private val listener: OnPromotionClickListener
) : ItemsAdapter() {

    interface OnPromotionClickListener {
        fun onPromotionClick(promotion: Promotion)
    }

    fun setLoading(isLoading: Boolean) = setLoaderVisible(isLoading)

    /** Drops every row, the loader included. */
    fun clear() = setItems(emptyList())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.PROMOTION.ordinal -> PromotionViewHolder(parent.inflate(R.layout.discount_card))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItems()[position]) {
            is AdapterItems.PromotionItem -> (holder as PromotionViewHolder).bind(item.promotion)
        }
    }

    /**
     * The click reads the promotion bound last, so a recycled holder reports the one it shows.
     */
    inner class PromotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = DiscountCardBinding.bind(itemView)
        private var promotion: Promotion? = null

        init {
            binding.cardView.setOnDebouncedClickListener {
                promotion?.let { listener.onPromotionClick(it) }
            }
        }

        fun bind(promotion: Promotion) {
            this.promotion = promotion
            binding.imageView.loadUrlWithCallback(promotion.image)
            binding.discountInfo.setPromotion(promotion)
            binding.badgeCard.isVisible = promotion.isWinner
        }
    }
}

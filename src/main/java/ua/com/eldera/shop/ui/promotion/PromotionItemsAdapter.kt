/*
 * Shows the promotion page's banner, promotion card and offers in one list. onCreateViewHolder
 * picks the holder from the view type, which is a layout id. onBindViewHolder picks the bind from
 * the item's class and casts the holder, so each item's type must be the layout of its own holder,
 * or the cast throws ClassCastException. Offer rows use the shared OfferViewHolder, which gets the
 * listener and reads items through getItem.
 */
package ua.com.eldera.shop.ui.promotion

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferViewHolder
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.parseHtml

/**
 * The promotion page's list: its banner, the promotion card (period, description, rules link and
 * registration) and the promotion's offers. Card actions reach the view model as list events.
 */
class PromotionItemsAdapter(
    private val listener: OfferItemsListAdapter.OfferListener
) : ItemsListAdapter() {

    /**
     * Sent when the rules link is tapped.
     */
    data object OpenPromotionAction : ListEvent
    data class DocumentAction(val url: String) : ListEvent
    /**
     * Sent when the registration button is tapped.
     */
    data object RegistrationAction : ListEvent
    data class OnLinkClick(val url: String) : ListEvent

    inner class BannerViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val image: ImageView = itemView.findViewById(R.id.ivPromotionBanner)

        /**
         * Loads the banner from the URL that the item carries.
         */
        fun bind(item: PromotionItem.BannerItem) = loadUrlWithCallback(image, item.image)
    }

    inner class PromotionCardViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.tvPromotionTitle)
        private val period: TextView = itemView.findViewById(R.id.tvPromotionPeriod)
        private val description: TextView = itemView.findViewById(R.id.tvPromotionDescription)
        private val rules: TextView = itemView.findViewById(R.id.tvPromotionRules)
        private val register: Button = itemView.findViewById(R.id.bPromotionRegister)

        /**
         * Listeners are set once per holder. Their events carry no data, so a recycled holder
         * needs no rebinding of them.
         */
        init {
            rules.setOnDebouncedClickListener { listener.onItemEvent(OpenPromotionAction) }
            register.setOnDebouncedClickListener { listener.onItemEvent(RegistrationAction) }
        }

        /**
         * highlighted is true once the user is registered in the promotion, so the registration
         * button shows only for promotions with registration that the user has not joined yet.
         */
        fun bind(item: PromotionItem.PromotionCard) = with(item.promotion) {
            // The qualifier is needed because inside with(item.promotion) a bare title or
            // description means the promotion's property, not the view.
            this@PromotionCardViewHolder.title.text = title
            // Shown only for a dated promotion that has an end. A missing start still prints an
            // empty left side before the dash.
            period.isVisible = !isTermless && periodEnd != null
            period.text = "${periodStart?.formatDate().orEmpty()} - ${periodEnd?.formatDate().orEmpty()}"
            this@PromotionCardViewHolder.description.isVisible = !description.isNullOrEmpty()
            // orEmpty gives parseHtml a non-null string even when the view is hidden.
            this@PromotionCardViewHolder.description.text = description.orEmpty().parseHtml()
            // The rules link shows only when the promotion has a non-empty href.
            rules.isVisible = href.isNotEmpty()
            register.isVisible = withRegistration && !item.highlighted
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = when (viewType) {
        R.layout.item_promotion_banner -> BannerViewHolder(parent.inflateView(viewType))
        R.layout.item_promotion -> PromotionCardViewHolder(parent.inflateView(viewType))
        // All three offer layouts share one holder, which works out its data from the position
        // through getItem.
        R.layout.item_offer_grid,
        R.layout.item_offer_list,
        R.layout.item_offer_default -> OfferViewHolder(parent.inflateView(viewType), this::getItem, listener)
        else -> createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Items of any other class are left as they were created, and nothing binds them here.
        when (val item = getItem(position)) {
            is PromotionItem.BannerItem -> (holder as BannerViewHolder).bind(item)
            is PromotionItem.PromotionCard -> (holder as PromotionCardViewHolder).bind(item)
            is OfferItem.TypedOfferItem -> (holder as OfferViewHolder).bind(item.offer, item.advertisedInfo, item.position)
            else -> Unit
        }
    }
}

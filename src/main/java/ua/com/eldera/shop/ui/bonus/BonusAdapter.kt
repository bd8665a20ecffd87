/*
 * Builds the rows of the bonus screen from a list of ListItem values and turns taps on those rows
 * into events. onCreateViewHolder uses the view type as a layout resource id, inflates that layout
 * and wraps it in the matching holder. onBindViewHolder then fills a holder by the item's class.
 * Holders set their click listeners once in init, and each one sends a ListEvent object declared
 * at the bottom to the listener given to the constructor. Holders for fixed rows have no bind
 * method and only forward taps.
 */
package ua.com.eldera.shop.ui.bonus

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import app.ui.binding.CardButtonBinding
import app.ui.binding.CardGridBinding
import app.ui.binding.CardItemBinding
import app.ui.binding.CardTextBinding
import app.ui.binding.SimpleActionBinding
import app.ui.binding.TextCardBinding
import app.ui.binding.TitleValueBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.isDarkTheme

class BonusAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Each known layout id maps to exactly one holder class, and any other id goes to
        // throwUnknownViewType. The inflated view is built from the same viewType it was chosen
        // by.
        val holder: ItemsListAdapter.InnerItemViewHolder = when (viewType) {
            R.layout.view_text_card -> MessageViewHolder(parent.inflateView(viewType))
            R.layout.card_bonus_grid -> SummaryViewHolder(parent.inflateView(viewType))
            R.layout.view_activate -> ActivateViewHolder(parent.inflateView(viewType))
            R.layout.view_rules_button -> RulesButtonViewHolder(parent.inflateView(viewType))
            R.layout.view_expiring -> ExpiringViewHolder(parent.inflateView(viewType))
            R.layout.item_bonus_accept_rules -> RulesItemViewHolder(parent.inflateView(viewType))
            R.layout.item_bonus_in_blacklist_message -> DividerViewHolder(parent.inflateView(viewType))
            R.layout.view_bonus_offers -> CampaignViewHolder(parent.inflateView(viewType))
            R.layout.view_history_button -> HistoryViewHolder(parent.inflateView(viewType))
            R.layout.item_bonus_show_campaigns_title -> SpacerViewHolder(parent.inflateView(viewType))
            R.layout.view_faq -> FaqViewHolder(parent.inflateView(viewType))
            R.layout.view_show_more -> ShowMoreViewHolder(parent.inflateView(viewType))
            else -> throwUnknownViewType(viewType)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The casts assume the item's view type produced the matching holder; a mismatch throws
        // ClassCastException. Items of any other class are left as inflated, because the when has
        // no else branch.
        when (val item = getItem(position) as ListItem) {
            is BalanceItem -> (holder as SummaryViewHolder).bindSummary(item)
            is Campaign -> (holder as ExpiringViewHolder).bind(item)
            is Faq -> (holder as FaqViewHolder).bind(item)
            is BonusInfoMessage -> (holder as MessageViewHolder).bind(item)
            is BonusOffersMessage -> (holder as CampaignViewHolder).bind(item)
        }
    }

    inner class SummaryViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = CardGridBinding.bind(itemView)

        /**
         * Listeners are attached once per holder rather than on every bind, so rebinding never
         * stacks duplicate listeners.
         */
        init {
            binding.llExpiring.setOnDebouncedClickListener { listener.onItemEvent(OnExpiringClick) }
            binding.llInactive.setOnDebouncedClickListener { listener.onItemEvent(OnInactiveClick) }
        }

        fun bindSummary(item: BalanceItem) = binding.run {
            // The active count uses the secondary colour only when it is positive and details are
            // shown. For example, active = 0 or showDetails = false gives colorRetryViewText.
            val color = if (item.active > 0 && item.showDetails)
                R.color.colorTextSecondary
            else
                R.color.colorRetryViewText
            textFirst.text = item.active.toString()
            textFirst.setTextColor(context.getColorCompat(color))

            val goldColor = when {
                item.gold > 0 && item.showDetails -> R.color.colorTextSecondary
                else -> R.color.colorRetryViewText
            }
            textFourth.text = item.gold.toString()
            textFourth.setTextColor(context.getColorCompat(goldColor))

            // The detailed card needs both showDetails and a positive total. The total text is
            // still set when the card is hidden.
            cvDetailed.isVisible = item.showDetails && item.total > 0

            textSeventh.text = item.total.toString()

            // Rows with a zero count are hidden, but their text is still updated so a reused view
            // never keeps an old number.
            llExpiring.isVisible = item.expiring > 0
            textThird.text = item.expiring.toString()

            llInactive.isVisible = item.inactive > 0
            textSixth.text = item.inactive.toString()

            // The total cell gets wider right padding when either side row can be visible. For
            // example, inactive = 0 and expiring = 3 gives grid_cell_padding, while both at 0
            // gives spacing_small.
            val paddingRightResId = when {
                item.inactive > 0 || item.expiring > 0 -> R.dimen.grid_cell_padding
                else -> R.dimen.spacing_small
            }
            llTotal.updatePadding(right = context.resources.getDimensionPixelSize(paddingRightResId))
        }
    }

    inner class CampaignViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = CardTextBinding.bind(itemView)

        init {
            itemView.setOnDebouncedClickListener { listener.onItemEvent(OnBonusOffersMessageClick) }
        }

        fun bind(item: BonusOffersMessage) {
            binding.text.text = item.offersTitle
        }
    }

    inner class MessageViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = TextCardBinding.bind(itemView)

        fun bind(item: BonusInfoMessage) {
            binding.labelView.text = item.infoMessage
        }
    }

    inner class ExpiringViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = CardItemBinding.bind(itemView)

        init {
            // The item is read when the tap happens, so the event carries the name of whichever
            // campaign is bound at that moment. If the item is null, nothing is sent.
            itemView.setOnDebouncedClickListener {
                (item as Campaign?)?.let { campaign ->
                    listener.onItemEvent(OnCampaignClick(campaign.name))
                }
            }
        }

        fun bind(item: Campaign) = binding.run {
            valueText.text = item.name
            titleText.text = item.active.toString()

            ivIcon.run {
                // The theme picks both the icon URL and the background tint. Color.parseColor
                // throws IllegalArgumentException if the colour string cannot be parsed.
                if (this@ExpiringViewHolder.context.isDarkTheme) {
                    loadUrlWithCallback(item.imageDark)
                    background.setTint(Color.parseColor(item.imageBackgroundDark))
                } else {
                    loadUrlWithCallback(item.imageLight)
                    background.setTint(Color.parseColor(item.imageBackgroundLight))
                }
            }

            val expirationDays = item.expirationDays
            // The expiry line is hidden for zero or negative days, although its text is still
            // built below.
            tvExpirationDays.isVisible = expirationDays > 0

            val colorRes = when {
                // The warning colour applies only strictly below the threshold. With a threshold
                // of 7, 3 days gives colorMuvStatus and 7 days gives colorDescription.
                expirationDays < item.expirationThreshold -> R.color.colorMuvStatus
                else -> R.color.colorDescription
            }

            // The prefix and a space stay uncoloured, and only the plural day phrase sits inside
            // the colour span. getQuantityString picks the plural form from expirationDays and
            // also formats that number into the string.
            tvExpirationDays.text = SpannedTextBuilder()
                .appendString(context.getString(R.string.bonus_expires)).appendSpace()
                .pushSpan(ForegroundColorSpan(context.getColorCompat(colorRes)))
                .appendString(
                    context.resources.getQuantityString(
                        R.plurals.bonus_expiring_days,
                        expirationDays,
                        expirationDays
                    )
                )
                .popSpan()
                .build()
        }
    }

    inner class FaqViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = TitleValueBinding.bind(itemView)

        init {
            binding.titleValueBtn.apply {
                // The value part is cleared once when the holder is created, because bind only
                // ever sets the title.
                setValue(null)
            }

            // The tap reports the title of the FAQ bound at that moment and does nothing when no
            // item is set.
            itemView.setOnDebouncedClickListener {
                (item as Faq?)?.let { faq -> listener.onItemEvent(OnFaqClick(faq.title)) }
            }
        }

        fun bind(item: Faq) = binding.run {
            titleValueBtn.setTitle(item.title)
        }
    }

    inner class HistoryViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        init {
            itemView.setOnDebouncedClickListener { listener.onItemEvent(OnHistoryClick) }
        }
    }

    inner class RulesButtonViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = CardButtonBinding.bind(itemView)

        init {
            binding.button.setOnDebouncedClickListener { listener.onItemEvent(OnRulesClick) }
        }
    }

    inner class ActivateViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = SimpleActionBinding.bind(itemView)

        init {
            // Tapping the linked phrase sends the same OnRulesClick event as the rules button and
            // the rules row.
            val linkSpan = object : ClickableSpan() {
                override fun onClick(widget: View) = listener.onItemEvent(OnRulesClick)
            }
            // The message is built once per holder because it does not depend on the item. The
            // link phrase is wrapped in two nested spans, colour and then clickable, so popSpan is
            // called twice to close both.
            val text = SpannedTextBuilder()
                .pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.colorTextSecondary)))
                .appendString(context.getString(R.string.activate_sub3))
                .popSpan()
                .appendSpace()
                .pushSpan(ForegroundColorSpan(context.getColor(R.color.colorPrimary)))
                .pushSpan(linkSpan)
                .appendString(context.getString(R.string.activate_sub_rules))
                .popSpan().popSpan()
                .build()

            binding.messageView.apply {
                setText(text)
                // A ClickableSpan only receives taps when the TextView has LinkMovementMethod. The
                // transparent highlight stops a coloured background from flashing over the link
                // when it is pressed.
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
            }

            binding.actionButton.setOnDebouncedClickListener { listener.onItemEvent(OnActivateClick) }
        }
    }

    /**
     * This holder and DividerViewHolder have no listeners and no bind, so their layouts are shown
     * exactly as inflated.
     */
    inner class SpacerViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView)

    inner class DividerViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView)

    inner class ShowMoreViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        init {
            itemView.setOnDebouncedClickListener { listener.onItemEvent(OnShowMoreCampaignsClick) }
        }
    }

    inner class RulesItemViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        init {
            itemView.setOnDebouncedClickListener { listener.onItemEvent(OnRulesClick) }
        }
    }

    /**
     * These events reach the screen through listener.onItemEvent. The data objects carry no
     * payload, while OnCampaignClick and OnFaqClick carry the tapped campaign's name or the FAQ's
     * title.
     */
    data object OnRulesClick : ItemsListAdapter.ListEvent
    data object OnActivateClick : ItemsListAdapter.ListEvent
    data object OnHistoryClick : ItemsListAdapter.ListEvent
    data object OnExpiringClick : ItemsListAdapter.ListEvent
    data object OnInactiveClick : ItemsListAdapter.ListEvent
    data class OnCampaignClick(val name: String) : ItemsListAdapter.ListEvent
    data class OnFaqClick(val title: String) : ItemsListAdapter.ListEvent
    data object OnBonusOffersMessageClick : ItemsListAdapter.ListEvent
    data object OnShowMoreCampaignsClick : ItemsListAdapter.ListEvent
}

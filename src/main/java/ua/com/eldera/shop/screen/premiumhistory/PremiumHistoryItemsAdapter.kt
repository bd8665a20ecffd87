/*
 * Shows a premium subscription screen as one RecyclerView list built from five kinds of
 * PremiumHistoryItem: a header, benefit cards, an auto-renewal checkbox, a static section title
 * and past subscription entries. The item type's enum ordinal is the view type, so
 * onCreateViewHolder maps it back to a holder and onBindViewHolder casts the holder to match the
 * item's subclass. Taps and checkbox changes are passed out through the single Listener given to
 * the constructor. The checkbox can also be updated on its own through a RenewalPayload, so it
 * changes without a full rebind.
 */
package ua.com.eldera.shop.screen.premiumhistory

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.checkbox.MaterialCheckBox
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.PremiumBenefit
import ua.com.eldera.shop.model.dto.PremiumHistory
import ua.com.eldera.shop.ui.portal.BaseRecyclerAdapter
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.stripHtml
import ua.com.eldera.shop.utils.exts.view.applyChipStyle
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.removeHighlight
import ua.com.eldera.shop.utils.exts.view.resetChipStyle
import ua.com.eldera.shop.utils.exts.view.setHighlightBackground
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

class PremiumHistoryItemsAdapter(private val listener: Listener) : BaseRecyclerAdapter<PremiumHistoryItem>(DiffCallback()) {
    /**
     * Callbacks the screen implements; each holder calls these from its click or check handlers.
     */
    interface Listener {
        fun onChooseClick()
        fun onAutoRenewalOfferClick()
        fun onBenefitClick(benefit: PremiumBenefit)
        fun onHistoryClick(item: PremiumHistoryItem.HistoryItem)
        fun onAutoRenewChanged(checked: Boolean)
    }

    /**
     * Partial-update payload that carries only the new checkbox state for the auto-renewal row.
     */
    class RenewalPayload(val checked: Boolean)

    /**
     * Items of different subclasses never match. The auto-renewal row and the section title are
     * single rows, so any two of each kind are the same item. The header matches by premiumHistory
     * id, and two headers with null history also match because null == null.
     */
    class DiffCallback : DiffUtil.ItemCallback<PremiumHistoryItem>() {
        override fun areItemsTheSame(oldItem: PremiumHistoryItem, newItem: PremiumHistoryItem): Boolean =
            when {
                oldItem is PremiumHistoryItem.HeaderItem && newItem is PremiumHistoryItem.HeaderItem ->
                    oldItem.premiumHistory?.id == newItem.premiumHistory?.id
                oldItem is PremiumHistoryItem.BenefitItem && newItem is PremiumHistoryItem.BenefitItem ->
                    oldItem.benefit.id == newItem.benefit.id
                oldItem is PremiumHistoryItem.AutoRenewalItem && newItem is PremiumHistoryItem.AutoRenewalItem -> true
                oldItem is PremiumHistoryItem.HistoryTitleItem && newItem is PremiumHistoryItem.HistoryTitleItem -> true
                oldItem is PremiumHistoryItem.HistoryItem && newItem is PremiumHistoryItem.HistoryItem ->
                    oldItem.premiumHistory.id == newItem.premiumHistory.id
                else -> false
            }

        /**
         * Only the auto-renewal row compares just one field (autoRenew). The others compare their
         * whole benefit or premiumHistory with ==, and section titles always count as equal
         * because they hold nothing to show.
         */
        override fun areContentsTheSame(oldItem: PremiumHistoryItem, newItem: PremiumHistoryItem): Boolean =
            when {
                oldItem is PremiumHistoryItem.HeaderItem && newItem is PremiumHistoryItem.HeaderItem ->
                    oldItem.premiumHistory == newItem.premiumHistory
                oldItem is PremiumHistoryItem.BenefitItem && newItem is PremiumHistoryItem.BenefitItem ->
                    oldItem.benefit == newItem.benefit
                oldItem is PremiumHistoryItem.AutoRenewalItem && newItem is PremiumHistoryItem.AutoRenewalItem ->
                    oldItem.autoRenew == newItem.autoRenew
                oldItem is PremiumHistoryItem.HistoryTitleItem && newItem is PremiumHistoryItem.HistoryTitleItem -> true
                oldItem is PremiumHistoryItem.HistoryItem && newItem is PremiumHistoryItem.HistoryItem ->
                    oldItem.premiumHistory == newItem.premiumHistory
                else -> false
            }
    }

    /**
     * The ordinal becomes the view type, and onCreateViewHolder turns it back with
     * values()[viewType], so the two only agree while both read the same enum order.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).type.ordinal

    /**
     * The auto-renewal and section-title rows are built in code, not inflated. The title uses a
     * plain PortalViewHolder because it has nothing to bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortalViewHolder<out Any> =
        when (PremiumHistoryItem.Type.values()[viewType]) {
            PremiumHistoryItem.Type.HEADER -> HeaderViewHolder(parent.inflate(R.layout.item_premium_history_header))
            PremiumHistoryItem.Type.BENEFIT -> BenefitViewHolder(parent.inflate(R.layout.item_premium_history_benefit))
            PremiumHistoryItem.Type.AUTO_RENEWAL -> AutoRenewalViewHolder(createAutoRenewalView(parent))
            PremiumHistoryItem.Type.HISTORY_TITLE ->
                PortalViewHolder<PremiumHistoryItem.HistoryTitleItem>(createHistoryTitleView(parent))
            PremiumHistoryItem.Type.HISTORY -> HistoryViewHolder(parent.inflate(R.layout.item_premium_history))
        }

    /**
     * Section-title items fall through this when on purpose: their text is set once when the view
     * is created.
     */
    override fun onBindViewHolder(holder: PortalViewHolder<out Any>, position: Int) {
        val item = getItem(position)
        when (item) {
            is PremiumHistoryItem.HeaderItem -> (holder as HeaderViewHolder).bind(item)
            is PremiumHistoryItem.BenefitItem -> (holder as BenefitViewHolder).bind(item)
            is PremiumHistoryItem.AutoRenewalItem -> (holder as AutoRenewalViewHolder).bind(item)
            is PremiumHistoryItem.HistoryItem -> (holder as HistoryViewHolder).bind(item)
        }
    }

    /**
     * With no payloads, the call is passed to the base class for a normal full bind. With
     * payloads, only the first one is read, and only a RenewalPayload on an AutoRenewalViewHolder
     * has any effect; other combinations leave the row unchanged.
     */
    override fun onBindViewHolder(
        holder: PortalViewHolder<out Any>,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            (payloads.first() as? PremiumHistoryItemsAdapter.RenewalPayload)?.apply {
                (holder as? AutoRenewalViewHolder)?.bindRenewal(this)
            }
        }
    }

    // region ViewHolders
    inner class HeaderViewHolder(itemView: View) : PortalViewHolder<PremiumHistoryItem.HeaderItem>(itemView) {
        private val titleView: TextView = itemView.findViewById(ViewIds.headerTitle)
        private val chooseButton: Button = itemView.findViewById(ViewIds.headerChooseYouPremium)
        private val durationView: TextView = itemView.findViewById(ViewIds.headerDuration)

        init {
            itemView.run {
                // The listener is set once per holder, not in bind, because it reads nothing from
                // the bound item.
                chooseButton.setThrottledClickListener {
                    listener.onChooseClick()
                }
            }
        }

        /**
         * A null premiumHistory means there is no subscription. In that case the title falls back
         * to a string resource and the choose button shows; any non-null history hides the button.
         */
        override fun bind(item: PremiumHistoryItem.HeaderItem) {
            val premiumHistory = item.premiumHistory
            titleView.text = premiumHistory?.title ?: contextOf().getString(R.string.premium_free_delivery_whole_year)
            chooseButton.isVisible = premiumHistory == null
            val startDate = premiumHistory?.startDate
            val endDate = premiumHistory?.endDate
            // The duration line needs both dates. If either is missing the line is set to GONE, so
            // a recycled holder does not keep an old range. Dates use the "d MMMM yyyy" pattern:
            // day without padding, full month name, four-digit year.
            if (startDate != null && endDate != null) {
                durationView.visibility = View.VISIBLE
                durationView.text = contextOf().getString(
                    R.string.premium_history_subscription_duration,
                    formatDate(startDate, "d MMMM yyyy"),
                    formatDate(endDate, "d MMMM yyyy"),
                )
            } else {
                durationView.visibility = View.GONE
            }
        }
    }

    inner class BenefitViewHolder(itemView: View) : PortalViewHolder<PremiumHistoryItem.BenefitItem>(itemView) {
        private val imageView: ImageView = itemView.findViewById(ViewIds.benefitImage)
        private val titleText: TextView = itemView.findViewById(ViewIds.benefitTitle)
        private val descriptionText: TextView = itemView.findViewById(ViewIds.benefitDescription)
        private val arrowView: ImageView = itemView.findViewById(ViewIds.benefitArrow)

        /**
         * Rows are recycled, so each bind must set or clear the highlight and click listener.
         * Otherwise a row that once showed id 48 would keep its arrow, background and tap
         * handling.
         */
        override fun bind(item: PremiumHistoryItem.BenefitItem) {
            val benefit = item.benefit
            // Only the benefit whose id equals 48 gets the arrow, the green highlight and a tap
            // handler.
            val isFreeDeliveryPromo = benefit.id == 48
            arrowView.isVisible = isFreeDeliveryPromo
            if (isFreeDeliveryPromo) {
                itemView.setHighlightBackground(R.drawable.selector_highlight_green)
                // The handler reads currentItem when the tap happens instead of capturing benefit
                // here, and does nothing if currentItem is not a BenefitItem.
                itemView.setThrottledClickListener {
                    (currentItem as? PremiumHistoryItem.BenefitItem)?.apply {
                        listener.onBenefitClick(this.benefit)
                    }
                }
            } else {
                itemView.apply {
                    removeHighlight()
                    setOnClickListener(null)
                }
            }
            imageView.loadImage(benefit.image)
            titleText.text = benefit.title
            // The description is stripped of HTML before it is shown as plain text.
            descriptionText.text = benefit.description.stripHtml()
        }
    }

    inner class AutoRenewalViewHolder(itemView: View) : PortalViewHolder<PremiumHistoryItem.AutoRenewalItem>(itemView) {
        /**
         * Built once per holder and reused, so bindChecked can detach it and attach it again
         * cheaply.
         */
        private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, checked ->
            listener.onAutoRenewChanged(checked)
        }

        /**
         * The listener is removed around setChecked so that setting the state from data does not
         * fire onAutoRenewChanged. Without this, every bind or payload update would report the
         * value back to the screen as if the user had changed it. The itemView cast works because
         * createAutoRenewalView makes the checkbox itself the row view.
         */
        private fun bindChecked(checked: Boolean) {
            (itemView as MaterialCheckBox).run {
                setOnCheckedChangeListener(null)
                setChecked(checked)
                setOnCheckedChangeListener(onCheckedChangeListener)
            }
        }

        /**
         * A full bind and a payload update both end in bindChecked, so the two paths behave the
         * same.
         */
        override fun bind(item: PremiumHistoryItem.AutoRenewalItem) = bindChecked(item.autoRenew)
        fun bindRenewal(payload: RenewalPayload) = bindChecked(payload.checked)
    }

    inner class HistoryViewHolder(itemView: View) : PortalViewHolder<PremiumHistoryItem.HistoryItem>(itemView) {
        private val titleView: TextView = itemView.findViewById(ViewIds.historyTitle)
        private val durationView: TextView = itemView.findViewById(ViewIds.historyDuration)
        private val statusView: TextView = itemView.findViewById(ViewIds.historyStatus)

        /**
         * Like the benefit handler, this reads currentItem at tap time, so a recycled holder
         * reports the entry it currently shows.
         */
        init {
            itemView.setThrottledClickListener {
                (currentItem as? PremiumHistoryItem.HistoryItem)?.apply {
                    listener.onHistoryClick(this)
                }
            }
        }

        override fun bind(item: PremiumHistoryItem.HistoryItem) {
            val premiumHistory = item.premiumHistory
            titleView.text = premiumHistory.title
            val startDate = premiumHistory.startDate
            val endDate = premiumHistory.endDate
            // Uses the same rule as the header: the range shows only when both dates are present,
            // and here it is formatted with the dash_separator string.
            if (startDate != null && endDate != null) {
                durationView.visibility = View.VISIBLE
                durationView.text = contextOf().getString(
                    R.string.dash_separator,
                    formatDate(startDate, "d MMMM yyyy"),
                    formatDate(endDate, "d MMMM yyyy"),
                )
            } else {
                durationView.visibility = View.GONE
            }
            // An ACTIVE status gets the green color resource. Every other status, including null,
            // gets black_60.
            statusView.setTextColor(
                contextOf().getColorCompat(
                    if (premiumHistory.status == PremiumHistory.Status.ACTIVE) {
                        R.color.rozetka_green
                    } else {
                        R.color.black_60
                    },
                ),
            )
            statusView.setText(premiumHistory.statusTitleRes)
            // A null status hides the status label, even though its color and text were set just
            // above.
            statusView.isVisible = premiumHistory.status != null
        }
    }
    // endregion

    // region Views creation
    private fun createHistoryTitleView(parent: ViewGroup) = with(parent.context) {
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.dp_16)
        val topPadding = resources.getDimensionPixelSize(R.dimen.dp_24)
        TextView(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            applyChipStyle()
            text = context.getString(R.string.premium_history_title)
            resetChipStyle()
            setPadding(horizontalPadding, topPadding, horizontalPadding, 0)
        }
    }

    /**
     * Builds the auto-renewal row as a bare MaterialCheckBox with a transparent background. It has
     * a 12dp start and 32dp top margin, and 12dp start and 16dp end padding. The text size comes
     * from an sp dimension already converted to pixels, so it is set with COMPLEX_UNIT_PX.
     */
    private fun createAutoRenewalView(parent: ViewGroup) = with(parent.context) {
        val horizontalPadding = resources.getDimensionPixelOffset(R.dimen.dp_12)
        val endPadding = resources.getDimensionPixelOffset(R.dimen.dp_16)
        val topPadding = resources.getDimensionPixelOffset(R.dimen.dp_32)
        MaterialCheckBox(this).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                setMargins(horizontalPadding, topPadding, 0, 0)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))
            gravity = Gravity.TOP
            setBackgroundColor(getColorCompat(android.R.color.transparent))
            setPadding(horizontalPadding, 0, endPadding, 0)
            // Tapping the offer link cancels the view's pending input events, so the tap opens the
            // offer through the listener instead of also toggling the checkbox. The link is drawn
            // in the green color resource.
            val offerClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    widget.cancelPendingInputEvents()
                    listener.onAutoRenewalOfferClick()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = getColorCompat(R.color.rozetka_green)
                }
            }
            // LinkMovementMethod is what lets the ClickableSpan receive taps inside the checkbox's
            // text.
            movementMethod = LinkMovementMethod.getInstance()
            // The label is the title string and the offer string, then a new line and the dot
            // string. bold and clickable attach styling through SpannableBuilder, and
            // offerClickableSpan is the span passed to clickable.
            text = SpannableBuilder()
                .append(getString(R.string.premium_history_auto_renewal_title))
                .bold()
                .clickable(offerClickableSpan)
                .append(getString(R.string.premium_history_auto_renewal_title_offer))
                .newLine()
                .append(getString(R.string.dot))
                .build()
        }
    }
    // endregion
}

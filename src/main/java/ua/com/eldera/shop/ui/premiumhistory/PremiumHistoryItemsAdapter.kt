/*
 * Renders the premium-history screen as a single RecyclerView list of header, benefit,
 * auto-renewal checkbox, history-title and history rows. The view type is the ordinal of each
 * item's Type, and onCreateViewHolder maps it back through enumValues, so both depend on the
 * enum's declaration order. Full binds go through the two-argument onBindViewHolder, and payload
 * binds only refresh the checkbox state. Each holder forwards user actions to the Listener. For
 * clicks, it reads the item bound at click time rather than the one captured during bind.
 */
package ua.com.eldera.shop.ui.premiumhistory

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.checkbox.MaterialCheckBox
import databinding.ItemBenefitBinding
import databinding.ItemHeaderBinding
import databinding.ItemHistoryBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.PremiumBenefit
import ua.com.eldera.shop.model.dto.PremiumHistory
import ua.com.eldera.shop.ui.portal.BaseRecyclerAdapter
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.ui.util.ext.getViewContext
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.ui.util.ext.setBold
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.setForegroundResource
import ua.com.eldera.shop.ui.util.ext.setNormal
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.util.ext.getColorCompat

class PremiumHistoryItemsAdapter(
    private val listener: Listener
) : BaseRecyclerAdapter<PremiumHistoryItem, PremiumHistoryItem.Type>(ItemDiffCallback()) {

    interface Listener {
        fun onChooseClick()
        fun onLinkClick()
        fun onBenefitClick(benefit: PremiumBenefit)
        fun onAutoRenewalChanged(autoRenewChecked: Boolean)
        fun onHistoryClick(item: PremiumHistoryItem.History)
    }

    /**
     * Header and history-title rows have static content set when they are created, so the else
     * branch deliberately skips them.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is PremiumHistoryItem.Benefit -> (holder as BenefitViewHolder).bind(item)
            is PremiumHistoryItem.AutoRenewal -> (holder as AutoRenewalViewHolder).bind(item)
            is PremiumHistoryItem.History -> (holder as HistoryViewHolder).bind(item)
            else -> {
            } // Do nothing
        }
    }

    class AutoRenewalPayload(val isChecked: Boolean)

    /**
     * Only the first payload is inspected. A payload of any other type leaves the holder untouched
     * instead of rebinding it. An empty list means a full rebind, so it is passed to super.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) return super.onBindViewHolder(holder, position, payloads)
        when (val payload = payloads.first()) {
            is AutoRenewalPayload -> (holder as? AutoRenewalViewHolder)?.bindPayload(payload)
        }
    }

    /**
     * The viewType is an ordinal from getItemViewType. An int outside the enum's range would throw
     * ArrayIndexOutOfBoundsException here.
     */
    override fun onCreateViewHolder(v: ViewGroup, viewType: Int): BaseViewHolder =
        when (enumValues<PremiumHistoryItem.Type>()[viewType]) {
            PremiumHistoryItem.Type.HEADER -> HeaderViewHolder(v.inflate(R.layout.item_header))
            PremiumHistoryItem.Type.BENEFIT -> BenefitViewHolder(v.inflate(R.layout.item_benefit))
            PremiumHistoryItem.Type.AUTO_RENEWAL -> AutoRenewalViewHolder(createAutoRenewalView(v))
            PremiumHistoryItem.Type.HISTORY_TITLE -> BaseViewHolder(createHistoryTitleView(v))
            PremiumHistoryItem.Type.HISTORY -> HistoryViewHolder(v.inflate(R.layout.item_history))
        }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type.ordinal
    }

    /**
     * Builds the auto-renewal row in code as a MaterialCheckBox whose label contains a tappable
     * link. The holder later casts itemView back to MaterialCheckBox, so this must stay the root
     * view.
     */
    private fun createAutoRenewalView(parent: ViewGroup): View {
        val ctx = parent.context
        return MaterialCheckBox(ctx).apply {
            val horizontalPadding = resources.getDimensionPixelOffset(R.dimen.keyline_6x)
            val topPadding = resources.getDimensionPixelOffset(R.dimen.spacing_normal)
            val topMargin = resources.getDimensionPixelOffset(R.dimen.keyline_7x)
            val margins = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only the start and top margins are set. The end margin is 0, so the row reaches the
            // parent's right edge.
            margins.setMargins(horizontalPadding, topMargin, 0, 0)
            layoutParams = margins
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_small))
            gravity = Gravity.TOP
            setBackgroundColor(ctx.getColorCompat(android.R.color.transparent))
            // The start padding matches the start margin, and the end padding uses the
            // spacing_normal dimension. Top and bottom padding are 0 because gravity TOP aligns
            // the text with the box.
            setPadding(horizontalPadding, 0, topPadding, 0)
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // A tap on the link would otherwise also be delivered as a click on the
                    // checkbox and toggle it. Cancelling pending input events keeps the tap
                    // limited to the link.
                    widget.cancelPendingInputEvents()
                    listener.onLinkClick()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Runs after the default link styling, so the secondary colour replaces the
                    // default link colour.
                    ds.color = ctx.getColorCompat(R.color.colorSecondary)
                }
            }
            // A ClickableSpan receives touches only when the TextView has a LinkMovementMethod, so
            // the link would not respond without this line.
            movementMethod = LinkMovementMethod.getInstance()
            text = SpannableBuilder()
                .append(ctx.getString(R.string.premium_history_auto_renewal_green))
                .bold().clickable(clickableSpan)
                .append(ctx.getString(R.string.premium_history_auto_renewal_blue)).underline()
                .append(".")
                .build()
        }
    }

    private fun createHistoryTitleView(parent: ViewGroup): View = parent.run {
        val topMargin = context.resources.getDimensionPixelSize(R.dimen.spacing_big)
        val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.spacing_normal)
        TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A plain float to textSize is interpreted in sp, unlike the checkbox above, which
            // sets an explicit pixel dimension.
            textSize = 24f
            setBold()
            text = context.getString(R.string.premium_history_title)
            setNormal()
            setPadding(horizontalPadding, topMargin, horizontalPadding, 0)
        }
    }

    inner class HeaderViewHolder(v: View) : BaseViewHolder(v) {
        private val binding = ItemHeaderBinding.bind(v)

        init {
            // The header has no per-item data, so the click listener is attached once, when the
            // holder is created.
            binding.bChooseYourPremium.setDebouncedClickListener { listener.onChooseClick() }
        }
    }

    inner class BenefitViewHolder(v: View) : BaseViewHolder(v) {
        private val binding = ItemBenefitBinding.bind(v)

        fun bind(item: PremiumHistoryItem.Benefit) = with(item.benefit) {
            // Only benefit 48 is clickable
            val showProduct = id == 48
            binding.ivArrow.isVisible = showProduct
            if (showProduct) {
                itemView.setForegroundResource(R.drawable.selectable_button_border)
                itemView.setDebouncedClickListener {
                    (getItemOrNull() as PremiumHistoryItem.Benefit?)?.let { listener.onBenefitClick(it.benefit) }
                }
            } else {
                // Holders are reused across benefits, so the foreground and click listener set for
                // the clickable benefit must be cleared here. Otherwise other benefits would
                // inherit them.
                itemView.foreground = null
                itemView.setOnClickListener(null)
            }

            binding.ivImage.loadImage(image)
            binding.tvTitle.text = title
            binding.tvDescription.text = description.fromHtml()
        }
    }

    inner class HistoryViewHolder(v: View) : BaseViewHolder(v) {
        private val binding = ItemHistoryBinding.bind(v)

        init {
            // The listener is set once per holder and resolves the current item at click time.
            // That makes it valid across rebinds without being reattached in bind.
            itemView.setDebouncedClickListener {
                (getItemOrNull() as PremiumHistoryItem.History?)?.let {
                    listener.onHistoryClick(it)
                }
            }
        }

        fun bind(item: PremiumHistoryItem.History) = with(item.premiumHistory) {
            binding.content.tvTitle.text = title
            // The dates are copied into locals so that the null checks smart-cast them for the
            // formatDate calls.
            val startDate = this.startDate
            val endDate = this.endDate
            // The duration line is shown only when both dates exist. If either is null, the whole
            // line is hidden rather than showing a half range.
            if (startDate != null && endDate != null) {
                binding.content.tvDuration.apply {
                    isVisible = true
                    text = "%s - %s".format(startDate.formatDate("d MMMM yyyy"), endDate.formatDate("d MMMM yyyy"))
                }
            } else {
                binding.content.tvDuration.isVisible = false
            }
            binding.content.tvStatus.apply {
                setTextColor(
                    if (status == PremiumHistory.Status.ACTIVE) getViewContext().getColorCompat(R.color.colorSecondary)
                    else getViewContext().getColorCompat(R.color.textSecondary)
                )
                // A resource id of 0 or less means no title, and the text is cleared so a reused
                // holder does not keep the previous status label.
                statusTitleRes.takeIf { it > 0 }?.let { setText(it) } ?: run { text = "" }
                // Visibility depends on status, not on the title resource. A non-null status with
                // no title gives a visible but empty view.
                isVisible = status != null
            }
        }
    }

    inner class AutoRenewalViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * A single listener instance is kept so it can be detached and re-attached around
         * programmatic state changes.
         */
        private val checkChangedListener = CompoundButton.OnCheckedChangeListener { button, checked ->
            onCheckChanged(this@PremiumHistoryItemsAdapter, button, checked)
        }
        /**
         * The listener is removed while isChecked is set, so binding or applying a payload does
         * not report a change to onAutoRenewalChanged. Only user taps reach the listener.
         */
        private fun updateCheckState(checked: Boolean) {
            (itemView as MaterialCheckBox).run {
                setOnCheckedChangeListener(null)
                isChecked = checked
                setOnCheckedChangeListener(checkChangedListener)
            }
        }

        private fun onCheckChanged(adapter: PremiumHistoryItemsAdapter, button: CompoundButton, checked: Boolean) {
            adapter.listener.onAutoRenewalChanged(checked)
        }

        fun bind(item: PremiumHistoryItem.AutoRenewal) {
            updateCheckState(item.autoRenew)
        }

        fun bindPayload(payload: AutoRenewalPayload) {
            updateCheckState(payload.isChecked)
        }
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<PremiumHistoryItem>() {
        /**
         * Benefits and history entries are matched by their ids. The auto-renewal and
         * history-title rows count as one persistent row each, so any two of the same kind match.
         */
        override fun areItemsTheSame(oldItem: PremiumHistoryItem, newItem: PremiumHistoryItem): Boolean = run {
            when {
                oldItem is PremiumHistoryItem.Benefit && newItem is PremiumHistoryItem.Benefit -> oldItem.benefit.id == newItem.benefit.id
                oldItem is PremiumHistoryItem.AutoRenewal && newItem is PremiumHistoryItem.AutoRenewal -> true
                oldItem is PremiumHistoryItem.HistoryTitle && newItem is PremiumHistoryItem.HistoryTitle -> true
                oldItem is PremiumHistoryItem.History && newItem is PremiumHistoryItem.History -> oldItem.premiumHistory.id == newItem.premiumHistory.id
                else -> false
            }
        }

        /**
         * Benefit and history content is compared with ==, and auto-renewal content only by its
         * autoRenew flag. When only that flag changes, the row is reported as changed rather than
         * replaced.
         */
        override fun areContentsTheSame(oldItem: PremiumHistoryItem, newItem: PremiumHistoryItem): Boolean = run {
            when {
                oldItem is PremiumHistoryItem.Benefit && newItem is PremiumHistoryItem.Benefit -> oldItem.benefit == newItem.benefit
                oldItem is PremiumHistoryItem.AutoRenewal && newItem is PremiumHistoryItem.AutoRenewal -> oldItem.autoRenew == newItem.autoRenew
                oldItem is PremiumHistoryItem.HistoryTitle && newItem is PremiumHistoryItem.HistoryTitle -> true
                oldItem is PremiumHistoryItem.History && newItem is PremiumHistoryItem.History -> oldItem.premiumHistory == newItem.premiumHistory
                else -> false
            }
        }
    }
}

/*
 * Shows premium purchase options in a list of two row kinds: single regular offers and a trial
 * card whose options are picked with radio buttons. Rows are created by layout id, bound fully
 * through the holders' bind methods, or, when a Change payload shows a trial's chosen option
 * moved, updated in place without rebuilding. User actions go to OptionListener: buy and details
 * clicks pass the bound Option, and radio checks pass the option id. Disabled rows are faded to
 * 0.1 alpha, greyed and lose their action button.
 */
package ua.com.eldera.shop.ui.premium

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.google.android.material.radiobutton.MaterialRadioButton
import kotlin.math.roundToInt
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.PremiumLandingResult.Option
import ua.com.eldera.shop.api.response.result.PremiumLandingResult.Option.CurrentUserPremium.Status
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.Change
import ua.com.eldera.shop.ui.base.adapter.findChange
import ua.com.eldera.shop.ui.util.ext.applyPlainStyle
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.initRadioButton
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.unknownViewType
import ua.com.eldera.shop.util.ext.color
import ua.com.eldera.shop.utils.exts.dp

class OptionItemsAdapter(
    private val listener: OptionListener
) : ItemsListAdapter() {
    /**
     * Callbacks for the screen hosting the list; the adapter itself keeps no selection state and
     * relies on new items for it.
     */
    interface OptionListener {
        fun onDetailsClick(option: Option)

        fun onBuyClick(position: Int, option: Option)

        /**
         * Receives the checked radio button's view id, which bind sets to the option's id.
         */
        fun onOptionChecked(optionId: Int)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is OptionItem.TrialItem -> (holder as TrialViewHolder).bind(item)
            is OptionItem.RegularItem -> (holder as RegularViewHolder).bind(item)
        }
    }

    /**
     * A TrialItem whose chosenOption changed takes the light path, which only moves the radio
     * check and note; any other change, or no Change payload at all, goes to the superclass
     * handling.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: List<Any>) {
        val differencePayload = payloads.filterIsInstance<Change>().findChange()
        val oldItem = differencePayload?.oldData
        val newItem = differencePayload?.newData
        if (oldItem is OptionItem.TrialItem && newItem is OptionItem.TrialItem &&
            oldItem.chosenOption != newItem.chosenOption
        ) (holder as TrialViewHolder).updateChosenOption(newItem)
        else super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * The view type is the layout resource itself, so it can be inflated directly; other values go
     * to unknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = when (viewType) {
        R.layout.item_premium_option_row -> RegularViewHolder(parent.inflate(viewType))
        R.layout.item_trial -> TrialViewHolder(parent.inflate(viewType))
        else -> unknownViewType(viewType)
    }

    inner class RegularViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val container: ConstraintLayout = itemView.findViewById(R.id.option_container)
        private val titleView: TextView = itemView.findViewById(R.id.option_title)
        private val bestDealIcon: ImageView = itemView.findViewById(R.id.option_best_deal)
        private val priceView: TextView = itemView.findViewById(R.id.option_price)
        private val actionButton: Button = itemView.findViewById(R.id.option_button)
        private val noteView: TextView = itemView.findViewById(R.id.option_note)
        private val detailsLink: TextView = itemView.findViewById(R.id.option_details)

        init {
            // The holder's current item is read at click time, so the callback gets the option
            // bound now, not the one bound when the listener was set.
            actionButton.setDebouncedClickListener { (item as OptionItem.RegularItem?)?.option?.also {
                listener.onBuyClick(absoluteAdapterPosition, it)
            } }
            // Adds underline to the existing paint flags so the details text looks like a link.
            detailsLink.paintFlags = detailsLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            detailsLink.setDebouncedClickListener { (item as OptionItem.RegularItem?)?.option?.also(listener::onDetailsClick) }
        }

        fun bind(item: OptionItem.RegularItem) {
            val opt = item.option
            container.alpha = if (item.isEnabled) 1F else 0.1F
            titleView.text = opt.title
            val textColor = if (item.isEnabled) R.color.text else R.color.light_grey
            titleView.setTextColor(color(contextOf(), textColor))
            bestDealIcon.isVisible = opt.bestDeal
            priceView.text = contextOf().getString(R.string.premium_option_price_format, opt.price, opt.termMonths)
            priceView.setTextColor(color(contextOf(), textColor))
            // Checks run in order, so a purchased row shows the purchased label even if the user's
            // premium is ACTIVE or UNPAID.
            val buttonText = when {
                item.isPurchased -> R.string.premium_purchased
                opt.currentUserPremium?.status == Status.ACTIVE -> R.string.buy_premium_wanna_extend
                opt.currentUserPremium?.status == Status.UNPAID -> R.string.pay_for_premium
                else -> R.string.buy_premium_init
            }
            // A disabled row hides its button entirely, so buy clicks only come from enabled rows.
            actionButton.isVisible = item.isEnabled
            actionButton.setText(buttonText)
            with(noteView) {
                text = opt.note
                val color = if (item.isEnabled) R.color.secondary_text else R.color.light_grey
                setTextColor(color(contextOf(), color))
            }
            detailsLink.setTextColor(color(contextOf(), textColor))
        }
    }

    /**
     * Trial card holder; its radio group is rebuilt on each bind and holds one button per option,
     * with view ids equal to option ids.
     */
    inner class TrialViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val container: ConstraintLayout = itemView.findViewById(R.id.trial_container)
        private val titleView: TextView = itemView.findViewById(R.id.trial_title)
        private val descriptionView: TextView = itemView.findViewById(R.id.trial_description)
        private val optionsGroup: RadioGroup = itemView.findViewById(R.id.trial_options)
        private val actionButton: Button = itemView.findViewById(R.id.trial_button)
        private val noteView: TextView = itemView.findViewById(R.id.trial_note)
        private val detailsLink: TextView = itemView.findViewById(R.id.trial_details)

        init {
            // Any change of the checked radio, including one made by updateChosenOption, is
            // reported with the new id.
            optionsGroup.setOnCheckedChangeListener(::onRadioChecked)
            // Buy and details act on the item's chosenOption; with no choice the clicks do
            // nothing.
            actionButton.setDebouncedClickListener { (item as OptionItem.TrialItem?)?.chosenOption?.also { listener.onBuyClick(absoluteAdapterPosition, it) } }
            detailsLink.paintFlags = detailsLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            detailsLink.setDebouncedClickListener { (item as OptionItem.TrialItem?)?.chosenOption?.let(listener::onDetailsClick) }
        }

        private fun onRadioChecked(group: RadioGroup, optionId: Int) = listener.onOptionChecked(optionId)

        fun bind(item: OptionItem.TrialItem) {
            val trial = item.trial
            container.alpha = if (item.isEnabled) 1F else 0.1F
            val textColor = if (item.isEnabled) R.color.text else R.color.light_grey
            titleView.text = trial.title
            titleView.setTextColor(color(contextOf(), textColor))
            descriptionView.text = trial.description
            descriptionView.setTextColor(color(contextOf(), textColor))
            // Clears buttons from a previous bind, since holders are reused across items.
            optionsGroup.removeAllViews()
            // Options are shown as plain, non-selectable rows when there is nothing to choose
            val plainStyle = trial.options.size == 1 || !item.isEnabled || item.isPurchased
            // The choice is matched by equality against trial.options; if it is not among them,
            // chosen is null, no radio is checked, the note is cleared and the button shows the
            // trial's own text.
            val chosen = trial.options.find { it == item.chosenOption }
            // After purchase only the bought option is listed; if chosenOption is null the group
            // stays empty.
            val options = if (item.isPurchased) listOfNotNull(item.chosenOption) else trial.options
            options.forEach { option ->
                val text = contextOf().getString(R.string.premium_option_price_format, option.price, option.termMonths)
                val label = "${option.title} $text"
                val optionRadio = MaterialRadioButton(contextOf()).initRadioButton(option.id, label, {
                    // Selectable rows are pulled 6 dp left, while plain rows keep a zero left
                    // margin.
                    setMargins(if (plainStyle) 0 else (-6).dp, topMargin, rightMargin, bottomMargin)
                }) {
                    isEnabled = !plainStyle
                    isChecked = option.id == chosen?.id
                    setTextColor(color(contextOf(), textColor))
                    val hPadding = contextOf().resources.getDimensionPixelOffset(R.dimen.space_12)
                    val vPadding = contextOf().resources.getDimensionPixelOffset(R.dimen.space_10)
                    if (plainStyle) {
                        // A transparent button drawable hides the radio circle, so plain rows read
                        // as text.
                        setButtonDrawable(android.R.color.transparent)
                        applyPlainStyle()
                        setPadding(0, vPadding, 0, vPadding)
                    } else setPadding(hPadding, vPadding, hPadding, vPadding)
                    if (option.bestDeal) {
                        val btnDrawable = AppCompatResources.getDrawable(contextOf(), R.drawable.best_deal)
                        btnDrawable?.apply {
                            // Scales the badge to hPadding height and keeps its aspect ratio: for
                            // a 40×20 drawable and hPadding 36 px, ratio is 1.8, giving bounds of
                            // 72×36.
                            val ratio = hPadding.toFloat() / intrinsicHeight
                            setBounds(0, 0, (intrinsicWidth * ratio).roundToInt(), hPadding)
                        }
                        // setCompoundDrawables uses the bounds set above, putting the badge at the
                        // end of the label.
                        setCompoundDrawables(null, null, btnDrawable, null)
                        compoundDrawablePadding = hPadding
                    }
                }
                optionsGroup.addView(optionRadio)
            }
            // Same precedence as regular rows, but the status comes from the chosen option, and
            // the fallback text comes from the trial data.
            val buttonText = when {
                item.isPurchased -> contextOf().getString(R.string.premium_purchased)
                chosen?.currentUserPremium?.status == Status.ACTIVE -> contextOf().getString(R.string.buy_premium_wanna_extend)
                chosen?.currentUserPremium?.status == Status.UNPAID -> contextOf().getString(R.string.pay_for_premium)
                else -> trial.buttonText
            }
            actionButton.isVisible = item.isEnabled
            actionButton.text = buttonText
            with(noteView) {
                text = chosen?.note
                val color = if (item.isEnabled) R.color.secondary_text else R.color.light_grey
                setTextColor(color(contextOf(), color))
            }
            detailsLink.setTextColor(color(contextOf(), textColor))
        }

        /**
         * Partial update for a new choice: checks the matching radio by id and swaps the note; it
         * stops early on a null choice and leaves the earlier check as it was.
         */
        fun updateChosenOption(item: OptionItem.TrialItem) {
            val option = item.chosenOption ?: return
            optionsGroup.check(option.id)
            noteView.text = option.note
        }
    }
}

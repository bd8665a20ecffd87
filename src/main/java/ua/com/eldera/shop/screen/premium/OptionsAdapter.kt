/*
 * Renders premium subscription options as cards, one per OptionItem, and passes taps to an
 * OptionsListener. Each OptionItem wraps a landing option with selected and needsPayment flags.
 * These flags set the card and text colors, the label of the action button, and whether that
 * button is shown. Tapping the underlined terms text calls onOptionClick. Tapping the action
 * button calls onOptionActionClick with the row position. Assigning options replaces the whole
 * list and rebinds every card.
 */
package ua.com.eldera.shop.screen.premium

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.PremiumLandingResult
import ua.com.eldera.shop.utils.exts.ColorExts
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setOnDelayedClickListener

class OptionsAdapter(private val listener: OptionsListener) : RecyclerView.Adapter<OptionsAdapter.ViewHolder>() {

    /**
     * Because the setter calls notifyDataSetChanged, assigning a new list is the only way the
     * selected and needsPayment flags reach the cards.
     */
    var options: List<OptionItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(options[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_premium_option))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val card = itemView.findViewById<MaterialCardView>(ViewIds.premiumOptionCard)
        private val title = itemView.findViewById<TextView>(ViewIds.premiumOptionTitle)
        private val bestDealBadge = itemView.findViewById<ImageView>(ViewIds.premiumOptionBestDeal)
        private val price = itemView.findViewById<TextView>(ViewIds.premiumOptionPrice)
        private val action = itemView.findViewById<Button>(ViewIds.premiumOptionAction)
        private val note = itemView.findViewById<TextView>(ViewIds.premiumOptionNote)
        private val terms = itemView.findViewById<TextView>(ViewIds.premiumOptionTerms)
        private val personSmall = itemView.findViewById<ImageView>(ViewIds.premiumOptionPersonSmall)
        private val personBig = itemView.findViewById<ImageView>(ViewIds.premiumOptionPersonBig)

        init {
            action.setOnDelayedClickListener {
                val option = findOption() ?: return@setOnDelayedClickListener
                // The position is read again after findOption returned non-null, and it is passed
                // along so the listener can refer to the row.
                listener.onOptionActionClick(absoluteAdapterPosition, option)
            }
            // OR-ing in the underline flag keeps whatever paint flags the layout already set on
            // the terms text.
            terms.paintFlags = terms.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            terms.setOnDelayedClickListener {
                val option = findOption() ?: return@setOnDelayedClickListener
                listener.onOptionClick(option)
            }
        }

        private fun findOption(): OptionItem? {
            val position = absoluteAdapterPosition
            // Both click handlers use this lookup, so a tap on a holder that has lost its position
            // does nothing.
            return if (position == RecyclerView.NO_POSITION) null else options[position]
        }

        fun bind(item: OptionItem) {
            val option = item.option

            // The selected card gets the solid purple tint and white text, while the others get
            // the lighter tint and dark text.
            val cardColor = if (item.selected) R.color.premium_purple else R.color.premium_purple_10
            card.backgroundTintList = ColorExts.colorStateList(context, cardColor)
            val textColor = if (item.selected) android.R.color.white else R.color.rozetka_black
            title.text = option.title
            title.setTextColor(ColorExts.color(context, textColor))
            bestDealBadge.visibility = if (option.bestDeal) View.VISIBLE else View.GONE
            // The pricing string is formatted with the option's price and its term in months.
            price.text = context.getString(R.string.premium_option_pricing, option.price, option.termMonths)
            price.setTextColor(ColorExts.color(context, textColor))
            val currentUserPremium = option.currentUserPremium
            // The branches are checked in order, so needsPayment wins over any status. For
            // example, needsPayment false with status UNPAID gives the finish-payment label, and a
            // null currentUserPremium falls through to checkout.
            val actionTitle = when {
                item.needsPayment -> R.string.premium_pay_subscription
                currentUserPremium?.status == PremiumLandingResult.Option.CurrentUserPremium.Status.ACTIVE -> R.string.premium_manage_subscription
                currentUserPremium?.status == PremiumLandingResult.Option.CurrentUserPremium.Status.UNPAID -> R.string.premium_finish_payment
                else -> R.string.premium_checkout
            }
            // The label is set even when the button is hidden, so it is already correct when the
            // card becomes selected.
            action.visibility = if (item.selected) View.VISIBLE else View.GONE
            action.setText(actionTitle)
            note.text = option.note
            val noteColor = if (item.selected) R.color.black_20 else R.color.rozetka_black
            note.setTextColor(ColorExts.color(context, noteColor))
            terms.setTextColor(ColorExts.color(context, textColor))
            // Both person images follow isTrial together, so they are either both shown or both
            // gone.
            personSmall.visibility = if (option.isTrial) View.VISIBLE else View.GONE
            personBig.visibility = if (option.isTrial) View.VISIBLE else View.GONE
        }
    }

    interface OptionsListener {
        fun onOptionClick(item: OptionItem)
        fun onOptionActionClick(position: Int, item: OptionItem)
    }
}

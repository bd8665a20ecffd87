/*
 * Shows a list of credit offers, where each row has a collapsible details section, a slider to
 * pick a plan and a down payment field, and reports user actions to a listener as events. The
 * adapter binds each CreditsItem to a CreditViewHolder, passing its credit, plan list, expanded
 * flag and selected plan index. The holder's bind sets up the header, the slider range, the click
 * handlers and a text watcher, and then calls bindChild for the selected plan. Moving the slider,
 * typing a down payment or clicking order all read the plan under the current slider value. From
 * those they redraw the monthly text or emit MonthChangedEvent, DetailsClickEvent or
 * OrderClickEvent.
 */
package ua.com.eldera.shop.ui.offer.taball.credits

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible

import app.ui.ext.collapse
import app.ui.ext.context
import app.ui.ext.expand
import app.ui.ext.getTextOrEmpty
import app.ui.ext.inflateView
import app.ui.ext.loadUrl
import app.ui.ext.setOnDebouncedClickListener

import com.google.android.material.slider.Slider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorStateListCompat
import ua.com.eldera.shop.util.ext.parseHtml

class CreditsAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Every row uses the same holder type, whatever the item.
        return CreditViewHolder(parent.inflateView(R.layout.list_item_installment_credit))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Items that are not CreditsItem are left unbound.
        if (item is CreditsItem) {
            val creditViewHolder = holder as CreditViewHolder
            creditViewHolder.bind(item.credit, item.payments, item.expanded, item.level)
        }
    }

    /**
     * Sent when the order button is clicked, with the selected plan and the checked down payment.
     */
    data class OrderClickEvent(
        val payment: DeliveryPaymentInfoResult.Credit.Child,
        val downPayment: Double
    ) : ItemsListAdapter.ListEvent {
        override fun toString() = "OnOrderClick(payment=$payment, downPayment=$downPayment)"
    }

    /**
     * Sent on every header click, whether the details are opening or closing.
     */
    data class DetailsClickEvent(
        val title: String
    ) : ItemsListAdapter.ListEvent {
        override fun toString() = "OnDetailsClick(title=$title)"
    }

    /**
     * Sent only when the user moves the slider; progress is the index of the plan in the payments
     * list.
     */
    data class MonthChangedEvent(
        val title: String,
        val progress: Int
    ) : ItemsListAdapter.ListEvent {
        override fun toString() = "OnMonthChanged(title=$title, progress=$progress)"
    }

    /**
     * Inner, so it can reach the adapter's listener; fields are looked up once and reused across
     * binds.
     */
    inner class CreditViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val layoutHeader = itemView.findViewById<LinearLayout>(R.id.layout_header)
        private val icon = itemView.findViewById<ImageView>(R.id.icon)
        private val title = itemView.findViewById<TextView>(R.id.title)
        private val description = itemView.findViewById<TextView>(R.id.description)
        private val userLimit = itemView.findViewById<TextView>(R.id.user_limit)
        private val arrow = itemView.findViewById<ImageView>(R.id.arrow)
        private val layoutDetails = itemView.findViewById<LinearLayout>(R.id.layout_details)
        private val layoutDownPayment = itemView.findViewById<TextInputLayout>(R.id.layout_down_payment)
        private val downPayment = itemView.findViewById<TextInputEditText>(R.id.down_payment)
        private val firstMonths = itemView.findViewById<TextView>(R.id.first_months)
        private val slider = itemView.findViewById<Slider>(R.id.slider)
        private val layoutSeekBar = itemView.findViewById<LinearLayout>(R.id.layout_seek_bar)
        private val lastMonths = itemView.findViewById<TextView>(R.id.last_months)
        private val monthly = itemView.findViewById<TextView>(R.id.monthly)
        private val orderButton = itemView.findViewById<Button>(R.id.order_button)
        private val childDescription = itemView.findViewById<TextView>(R.id.description_child)
        /**
         * Kept so the next bind can detach the watcher added by the previous one.
         */
        private var downPaymentWatcher: TextWatcher? = null

        init {
            layoutDownPayment.setSuffixText("₴")
            // Only user drags go through here, so setting the value during bind neither redraws
            // twice nor sends a MonthChangedEvent.
            slider.addOnChangeListener { _, value, fromUser ->
                if (fromUser) {
                    val item = item as CreditsItem?
                    if (item != null) {
                        // The slider value is used as an index: for three plans the slider runs up
                        // to 2, and 1.0 selects payments[1].
                        val child = item.payments[value.toInt()]
                        bindChild(child)
                        listener.onItemEvent(MonthChangedEvent(item.credit.title, value.toInt()))
                    }
                }
            }
        }

        /**
         * Labels the thumb with the month count of the plan under it, not with the raw index.
         */
        private fun formatSliderLabel(payments: List<DeliveryPaymentInfoResult.Credit.Child>, value: Float): String {
            val months = payments[value.toInt()].months
            return context.resources.getQuantityString(R.plurals.plurals_months, months, months)
        }

        private fun onHeaderClick(view: View) {
            (item as CreditsItem?)?.let { listener.onItemEvent(DetailsClickEvent(it.credit.title)) }
            // The current visibility decides the direction, and the arrow points up (0 degrees)
            // while open.
            if (layoutDetails.isVisible) {
                layoutDetails.collapse()
                arrow.animate().rotation(180f)
            } else {
                layoutDetails.expand()
                arrow.animate().rotation(0f)
            }
        }

        private fun onOrderClick(payments: List<DeliveryPaymentInfoResult.Credit.Child>, view: View) {
            val child = payments[slider.value.toInt()]
            // A plan without down payment data gives the range 0..0, so any entered amount is sent
            // as 0.0.
            val min = child.downPayment?.min ?: 0.0
            val max = child.downPayment?.max ?: 0.0
            // A down payment outside the allowed range is sent as zero
            val value = downPayment.getTextOrEmpty().toDoubleOrNull()?.let { if (it > 0 && it in min..max) it else 0.0 } ?: 0.0
            listener.onItemEvent(OrderClickEvent(child, value))
        }

        private fun bindChild(child: DeliveryPaymentInfoResult.Credit.Child) {
            with (child) {
                // Starts as the plan's own payment amount and is only replaced when the entered
                // down payment is in range.
                var amount = paymentAmount
                val payments = payments
                val months = months
                val downPaymentInfo = downPayment
                layoutDownPayment.isVisible = downPaymentInfo != null
                layoutDownPayment.isVisible = false
                if (downPaymentInfo != null) {
                    layoutDownPayment.hint = String.format(
                        "%s %s %s %s",
                        context.getString(R.string.tab_credit_initial_payment_title),
                        context.getString(R.string.tab_credit_min_sum, downPaymentInfo.min.formatPrice(false)),
                        context.getString(R.string.tab_credit_max_sum, downPaymentInfo.max.formatPrice(false)),
                        "₴"
                    )
                    layoutDownPayment.setHintTextColor(context.getColorStateListCompat(R.color.colorTextLabel))
                    // The qualified name is needed because inside with(child) a bare downPayment
                    // refers to the plan's down payment data, not to the text field.
                    val downPaymentValue = this@CreditViewHolder.downPayment.getTextOrEmpty().toDoubleOrNull() ?: 0.0
                    // A valid down payment changes the monthly amount; an invalid one is highlighted
                    if (downPaymentValue in downPaymentInfo.min..downPaymentInfo.max) {
                        // The recalculated amount then replaces paymentAmount in the monthly text
                        // below.
                        amount = calculateMonthlyPayment(
                            currentPayment = downPaymentValue,
                            payments = child.payments,
                            totalSum = child.paymentAmount,
                            marginPercent = child.margin
                        )
                    } else if (downPaymentValue > 0.0) {
                        layoutDownPayment.setHintTextColor(context.getColorStateListCompat(R.color.alertText))
                    }
                }
                // The offer line needs both counts to be positive; otherwise it is hidden rather
                // than showing zeros.
                if (payments > 0 && months > 0) {
                    monthly.isVisible = true
                    monthly.text = context.getString(
                        R.string.installment_credit_offer,
                        context.resources.getQuantityString(R.plurals.plurals_payments, payments, payments),
                        context.resources.getQuantityString(R.plurals.plurals_months, months, months),
                        amount.formatPrice()
                    ).parseHtml()
                } else {
                    monthly.isVisible = false
                }
                childDescription.text = child.description
                // Hidden for null or empty text so no blank line remains.
                childDescription.isVisible = !child.description.isNullOrEmpty()
            }
        }

        fun bind(credit: DeliveryPaymentInfoResult.Credit, payments: List<DeliveryPaymentInfoResult.Credit.Child>, expanded: Boolean, level: Int) {
            // Set on every bind because the holder is reused for other items.
            layoutHeader.setOnDebouncedClickListener { view -> onHeaderClick(view) }
            with (credit) {
                if (icon.isNullOrEmpty()) {
                    this@CreditViewHolder.icon.isVisible = false
                } else {
                    this@CreditViewHolder.icon.isVisible = true
                    this@CreditViewHolder.icon.loadUrl(icon)
                }
                this@CreditViewHolder.title.text = title
                this@CreditViewHolder.description.text = description
                this@CreditViewHolder.userLimit.text = userLimit
                this@CreditViewHolder.userLimit.isVisible = !userLimit.isNullOrEmpty()
                // Restores the saved open state directly, with no animation, since the row may
                // have been recycled.
                this@CreditViewHolder.arrow.rotation = if (expanded) 0f else 180f
                this@CreditViewHolder.layoutDetails.isVisible = expanded
                // With a single plan there is nothing to choose, so the slider row is hidden.
                this@CreditViewHolder.layoutSeekBar.isVisible = payments.size > 1
                // valueTo is set before value so that level already fits the range; for three
                // plans it becomes 2.0.
                this@CreditViewHolder.slider.valueTo = payments.size.dec().toFloat()
                // level must be a valid index into payments, or this throws.
                bindChild(payments[level])
                this@CreditViewHolder.slider.value = level.toFloat()
                this@CreditViewHolder.slider.setLabelFormatter { value -> formatSliderLabel(payments, value) }
                // Without removing the old watcher, typing would also rebind plans from a
                // previously bound list.
                downPaymentWatcher?.let { this@CreditViewHolder.downPayment.removeTextChangedListener(it) }
                downPaymentWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) = Unit
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    // Runs on each keystroke and redraws the plan under the slider, so the monthly
                    // amount and hint colour follow the input at once.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Reads slider.value rather than level, so the plan the user has moved to
                        // since bind is used.
                        bindChild(payments[slider.value.toInt()])
                    }

                }.also { this@CreditViewHolder.downPayment.addTextChangedListener(it) }
                // first() and last() throw on an empty list; they label the ends of the slider
                // with the shortest and longest terms in list order.
                this@CreditViewHolder.firstMonths.text = payments.first().months.toString()
                this@CreditViewHolder.lastMonths.text = payments.last().months.toString()
                // The click handler captures this bind's payments list, and the plan is chosen at
                // click time from the slider position.
                this@CreditViewHolder.orderButton.setOnDebouncedClickListener { view -> onOrderClick(payments, view) }
            }
        }
    }
}

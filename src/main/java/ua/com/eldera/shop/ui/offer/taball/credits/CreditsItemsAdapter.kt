/*
 * Shows credit offers as expandable cards. Tapping the header reports the offer and toggles the
 * details panel. Inside the panel, a slider picks one of the offer's payment plans, and bindChild
 * renders that plan's monthly payment text and description. The slider's value is the shared index
 * into the plan list: the slider listener, the text watcher, the label formatter and the order
 * button all read the plan at that index. Selecting a plan and checking out are reported through
 * OnCreditActionListener.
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
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.google.android.material.slider.Slider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.ext.animateHide
import ua.com.eldera.shop.ui.util.ext.animateShow
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.textOf
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.util.ext.getColorStateListCompat

class CreditsItemsAdapter(private val listener: OnCreditActionListener) : ItemsListAdapter() {

    /**
     * Every row uses view_credits whatever viewType is, because this adapter binds only
     * CreditsItem.
     */
    override fun onCreateViewHolder(parent: ViewGroup, @LayoutRes viewType: Int): ItemViewHolder =
        ViewHolder(parent.inflate(R.layout.view_credits))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // The item's level is used as the index of the preselected plan.
        if (item is CreditsItem) (holder as ViewHolder).bind(item.credit, item.payments, item.expanded, item.level)
    }

    inner class ViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val headerLayout: LinearLayout = itemView.findViewById(R.id.header_layout)
        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val description: TextView = itemView.findViewById(R.id.description)
        private val userLimit: TextView = itemView.findViewById(R.id.user_limit)
        private val arrow: ImageView = itemView.findViewById(R.id.arrow)
        private val detailsLayout: LinearLayout = itemView.findViewById(R.id.details_layout)
        private val downPaymentLayout: TextInputLayout = itemView.findViewById(R.id.down_payment_layout)
        private val downPaymentInput: TextInputEditText = itemView.findViewById(R.id.down_payment_input)
        private val minMonths: TextView = itemView.findViewById(R.id.min_months)
        private val slider: Slider = itemView.findViewById(R.id.slider)
        private val seekBarLayout: LinearLayout = itemView.findViewById(R.id.seek_bar_layout)
        private val maxMonths: TextView = itemView.findViewById(R.id.max_months)
        private val monthlyPayment: TextView = itemView.findViewById(R.id.monthly_payment)
        private val orderButton: Button = itemView.findViewById(R.id.order_button)
        private val childDescription: TextView = itemView.findViewById(R.id.child_description)
        /**
         * The watcher is kept so the next bind can remove it first. Otherwise every earlier bind
         * of this recycled holder would keep a watcher on its own plan list.
         */
        private var downPaymentWatcher: TextWatcher? = null

        init {
            downPaymentLayout.suffixText = "\u20B4"

            // Only user drags are handled, so setting slider.value in bind does not report a
            // selection. The float value is truncated to a plan index.
            slider.addOnChangeListener { _, value, fromUser ->
                if (fromUser) {
                    (item as CreditsItem?)?.let { credit ->
                        val index = value.toInt()
                        bindChild(credit.payments[index])
                        listener.onCreditSelected(credit.credit.title, index)
                    }
                }
            }
        }

        /**
         * Renders one plan. The plan's paymentAmount is the default. It is replaced by a
         * recalculated amount only when the typed down payment lies in the plan's inclusive
         * min..max range.
         */
        private fun bindChild(credit: DeliveryPaymentInfoResult.Credit.Child) {
            var paymentAmount = credit.paymentAmount
            val payments = credit.payments
            val monthsAmount = credit.months
            val donwPayment = credit.downPayment
            downPaymentLayout.isVisible = donwPayment != null
            // The down payment field is kept hidden regardless of the offer
            downPaymentLayout.isVisible = false
            donwPayment?.let { downPayment ->
                val hint = contextOf().getString(R.string.credit_down_payment)
                val minValue = contextOf().getString(R.string.credit_down_payment_min, downPayment.min.formatPrice(false))
                val maxValue = contextOf().getString(R.string.credit_down_payment_max, downPayment.max.formatPrice(false))
                downPaymentLayout.hint = String.format("%s %s %s %s", hint, minValue, maxValue, "\u20B4")
                downPaymentLayout.setHintTextColor(contextOf().getColorStateListCompat(R.color.colorOnSurface))
                // Empty or non-numeric input counts as 0.0. With min 1000 and max 5000, input 3000
                // recalculates the payment, and input 6000 turns the hint to the error colour.
                // Input 0 keeps the default amount unless min is 0.
                val inputValue = downPaymentInput.textOf().toDoubleOrNull() ?: 0.0
                if (inputValue in downPayment.min..downPayment.max) {
                    paymentAmount =
                        calculateMonthlyPayment(inputValue, credit.payments, credit.paymentAmount, credit.margin)
                } else if (inputValue > 0) {
                    downPaymentLayout.setHintTextColor(contextOf().getColorStateListCompat(R.color.colorContentError))
                }
            }
            // The payment line appears only when both the payment count and the month count are
            // positive. The quantity strings pick the plural form for each count, and fromHtml
            // renders markup in the credit_payment string.
            if (payments > 0 && monthsAmount > 0) {
                monthlyPayment.isVisible = true
                val paymentsCount = contextOf().resources.getQuantityString(R.plurals.payments, payments, payments)
                val monthText = contextOf().resources.getQuantityString(R.plurals.month, monthsAmount, monthsAmount)
                val formattedPrice = paymentAmount.formatPrice()
                val paymentText = contextOf().getString(R.string.credit_payment, paymentsCount, monthText, formattedPrice)
                monthlyPayment.text = fromHtml(paymentText)
            } else {
                monthlyPayment.isVisible = false
            }
            childDescription.text = credit.description
            childDescription.isVisible = !credit.description.isNullOrEmpty()
        }

        /**
         * Preconditions are a non-empty plan list and selectedIndex within 0 until payments.size,
         * since both payments[selectedIndex] and first() index the list. The header click listener
         * is replaced on every bind.
         */
        fun bind(
            credit: DeliveryPaymentInfoResult.Credit,
            payments: List<DeliveryPaymentInfoResult.Credit.Child>,
            expanded: Boolean,
            selectedIndex: Int
        ) {
            headerLayout.setDebouncedClickListener {
                (item as CreditsItem?)?.let { listener.onHeaderClicked(it.credit.title) }
                // The toggle reads the panel's current visibility, not the expanded argument. The
                // arrow sits at 0 degrees when open and 180 when closed.
                if (detailsLayout.isVisible) {
                    detailsLayout.animateHide()
                    arrow.animate().rotation(180f)
                } else {
                    detailsLayout.animateShow()
                    arrow.animate().rotation(0f)
                }
            }
            if (credit.icon.isNullOrEmpty()) icon.isVisible = false else {
                icon.isVisible = true
                icon.loadImage(credit.icon)
            }
            title.text = credit.title
            description.text = credit.description
            userLimit.text = credit.userLimit
            userLimit.isVisible = !credit.userLimit.isNullOrEmpty()
            arrow.rotation = if (expanded) 0f else 180f
            detailsLayout.isVisible = expanded
            // With four plans the slider runs from 0 to 3. With one plan, valueTo is 0 and the
            // slider row is hidden.
            seekBarLayout.isVisible = payments.size > 1
            slider.valueTo = (payments.size - 1).toFloat()
            bindChild(payments[selectedIndex])
            // valueTo is set before value so the preselected index lies within the slider's range.
            slider.value = selectedIndex.toFloat()
            // The label under the thumb shows the month count of the plan at that position.
            slider.setLabelFormatter { value ->
                val requiredMonths = payments[value.toInt()].months
                contextOf().resources.getQuantityString(R.plurals.month, requiredMonths, requiredMonths)
            }
            downPaymentWatcher?.let { downPaymentInput.removeTextChangedListener(it) }
            downPaymentWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                // Each edit of the down payment rebinds the plan the slider currently points at,
                // so the monthly payment follows the typed amount.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    bindChild(payments[slider.value.toInt()])
                }
                override fun afterTextChanged(s: Editable?) = Unit
            }.also { downPaymentInput.addTextChangedListener(it) }
            // The end labels show the months of the first and last plans in list order.
            minMonths.text = payments.first().months.toString()
            maxMonths.text = payments.last().months.toString()
            orderButton.setOnClickListener {
                // With min 1000 and max 5000, input 2500 is sent as 2500.0, while 0, 6000 or
                // non-numeric text is sent as 0.0. A plan with no down payment range has the range
                // 0..0, so it always sends 0.0.
                val payment = payments[slider.value.toInt()]
                val min = payment.downPayment?.min ?: 0.0
                val max = payment.downPayment?.max ?: 0.0
                // Only a positive down payment within the allowed range is passed on
                val value = with(downPaymentInput) { textOf().toDoubleOrNull()?.takeIf { it > 0.0 && it in min..max } } ?: 0.0
                listener.onCheckoutClicked(payment, value)
            }
        }
    }

    /**
     * Callbacks identify the offer by its title. onCheckoutClicked receives the selected plan and
     * a down payment that is 0.0 when none applies.
     */
    interface OnCreditActionListener {
        fun onHeaderClicked(creditTitle: String)
        fun onCreditSelected(creditTitle: String, index: Int)
        fun onCheckoutClicked(credit: DeliveryPaymentInfoResult.Credit.Child, downPayment: Double)
    }
}

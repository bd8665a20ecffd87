/*
 * Shows one checkout payment option as a radio row that can expand into an installment-term seek
 * bar and a list of saved cards. bind fills the row from a payment and a shared ObservableInt
 * holding the selected id, and registers the row as that observable's observer. Later changes to
 * the selected id arrive in update, which can only uncheck the row. User actions leave through
 * PaymentSelectionListener: checking the radio, moving the seek bar, tapping a card or tapping the
 * add-card button. Each of these goes through a nullable listener, so nothing is reported until
 * setListener has been called.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.radiobutton.MaterialRadioButton
import f.a.a
import java.util.Observable
import java.util.Observer
import kotlin.comparisons.compareValues
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.ObservableInt
import ua.com.eldera.shop.model.dto.Card
import ua.com.eldera.shop.ui.checkout.orders.PaymentCardsAdapter
import ua.com.eldera.shop.utils.exts.cleanText
import ua.com.eldera.shop.utils.exts.view.setClickListener

/** Radio button for a payment method; filled in by [bind]. */
class PaymentRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr),
    Observer {

    /**
     * Receives the row's user choices. A term picked on the seek bar arrives through
     * onPaymentSelected as the child payment, not as the parent.
     */
    interface PaymentSelectionListener {
        fun onPaymentSelected(payment: CheckoutCalculateResult.Order.Payment)
        fun onCardSelected(id: String)
        fun onAddCardClicked()
    }

    /**
     * Each getter calls findViewById on every access instead of caching the view, so these only
     * resolve after init has inflated the layout.
     */
    private val vRadioButton: MaterialRadioButton get() = findViewById(ViewIds.radio_button)
    private val vLayoutCredit: LinearLayout get() = findViewById(ViewIds.layout_credit)
    private val vLayoutSeekBar: LinearLayout get() = findViewById(ViewIds.layout_seek_bar)
    private val vSeekBar: SeekBar get() = findViewById(ViewIds.seek_bar)
    private val vMinMonth: TextView get() = findViewById(ViewIds.min_month)
    private val vMaxMonth: TextView get() = findViewById(ViewIds.max_month)
    private val vMonthly: TextView get() = findViewById(ViewIds.monthly)
    private val vListCards: RecyclerView get() = findViewById(ViewIds.list_cards)
    private val vAddCard: Button get() = findViewById(ViewIds.add_card)
    private val vNoticeText: TextView get() = findViewById(ViewIds.notice_text)

    /**
     * Set by bind and read by update, so update must not run before the first bind.
     */
    private lateinit var payment: CheckoutCalculateResult.Order.Payment
    private var listener: PaymentSelectionListener? = null

    init {
        inflate(context, R.layout.view_payment_radio_button, this)
        orientation = VERTICAL
        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        with(vListCards) {
            isFocusable = false
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            // The adapter forwards card taps to whichever listener is set at tap time, so
            // setListener may come after init.
            adapter = PaymentCardsAdapter(object : PaymentCardsAdapter.CardSelectListener {
                override fun onCardSelected(id: String) {
                    listener?.onCardSelected(id)
                }
            })
        }
    }

    /**
     * The monthly line shows only when both counts are positive; a null info gives 0 for both and
     * hides it. For example, 3 payments over 4 months fills the string with the two plural
     * phrases, the monthly amount and the currency.
     */
    private fun setMonthlyText(info: CheckoutCalculateResult.Order.Payment.PaymentsMethodsTerms?) {
        val months = info?.numberOfPayments ?: 0
        val monthsMin = info?.numberOfMonth ?: 0
        if (months > 0 && monthsMin > 0) {
            vMonthly.visibility = View.VISIBLE
            vMonthly.text = context.getString(R.string.payment_monthly_xl,
                    context.resources.getQuantityString(R.plurals.payments_count, months, months),
                    context.resources.getQuantityString(R.plurals.months_count, monthsMin, monthsMin), info?.monthlyPayment, resources.getString(R.string.currency))
                .cleanText()
        } else {
            vMonthly.visibility = View.GONE
        }
    }

    fun bind(payment: CheckoutCalculateResult.Order.Payment, observableCheckedId: ObservableInt, cards: List<Card>? = null, checkedCardId: String? = null) {
        tag = payment.id
        this.payment = payment
        observableCheckedId.addObserver(this)
        val children = payment.children
        // A row with children counts as checked when the selected id is the parent's or any
        // child's. For example, with selected id 12 and child ids 11 and 12, the row is checked.
        val checked = if (children.isNullOrEmpty()) payment.id == observableCheckedId.value else payment.id == observableCheckedId.value || children.any { it.id == observableCheckedId.value }
        vRadioButton.text = payment.title
        vRadioButton.isChecked = checked
        vNoticeText.visibility = View.GONE
        // A payment with id 0 never shows the credit section, even if it has children.
        if (children.isNullOrEmpty() || payment.id == 0) {
            vLayoutCredit.visibility = View.GONE
        } else {
            vLayoutCredit.visibility = if (checked) View.VISIBLE else View.GONE
            // Children are sorted by month count, ascending, so seek position 0 is the shortest
            // term; the first and last entries give the min and max labels set below.
            val list = children.sortedWith(PaymentsTermsComparator())

            // The old listener is removed first, so setting max and progress below does not report
            // a selection while binding.
            vSeekBar.setOnSeekBarChangeListener(null)
            vSeekBar.max = list.size - 1
            // If no child matches, as when the parent id itself is selected, indexOfFirst gives -1
            // and the seek bar clamps it to 0, so the shortest term is shown.
            vSeekBar.progress = list.indexOfFirst { it.id == observableCheckedId.value }
            // With a single child the seek bar stays hidden, but that child's monthly text is
            // still set.
            vLayoutSeekBar.visibility = if (children.size > 1) View.VISIBLE else View.GONE
            setMonthlyText(list[vSeekBar.progress].paymentsMethodsTerms)
            vSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // This runs for programmatic and user changes alike, since fromUser is not
                    // checked.
                    setMonthlyText(list[progress].paymentsMethodsTerms)
                    listener?.onPaymentSelected(list[progress])
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
                override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
            })
            vMinMonth.text = list.first().paymentsMethodsTerms?.numberOfMonth?.toString()
            vMaxMonth.text = list.last().paymentsMethodsTerms?.numberOfMonth?.toString()
        }

        vRadioButton.setOnCheckedChangeListener { _, isChecked ->
            a.b("OnChecked ${payment.id} $isChecked")
            if (isChecked) {
                // Checking the radio reports the parent payment, not one of its child terms.
                listener?.onPaymentSelected(payment)
                vLayoutSeekBar.visibility = if (!payment.children.isNullOrEmpty() && payment.id != 0) View.VISIBLE else View.GONE
            } else {
                vLayoutSeekBar.visibility = View.GONE
            }
        }
        // Cards and the add-card button appear only when this row is checked and a card list was
        // passed.
        if (checked && cards != null) {
            (vListCards.adapter as PaymentCardsAdapter).setCards(cards, checkedCardId)
            vListCards.visibility = View.VISIBLE
        } else vListCards.visibility = View.GONE
        vAddCard.visibility = if (checked && cards != null) View.VISIBLE else View.GONE
        vAddCard.setClickListener {
            listener?.onAddCardClicked()
        }
    }

    fun setListener(listener: PaymentSelectionListener) {
        this.listener = listener
    }

    // Unchecks this button once neither this payment nor any of its children is the selected id.
    override fun update(o: Observable?, arg: Any?) {
        val children = payment.children
        if (children.isNullOrEmpty()) {
            // arg as? Int gives null for a non-Int argument, and null never equals payment.id, so
            // such notifications also uncheck the row.
            if (arg == null || payment.id != arg as? Int) {
                vRadioButton.isChecked = false
                vAddCard.visibility = View.GONE
                vListCards.visibility = View.GONE
            }
        } else {
            if (arg == null || payment.id != arg as? Int) {
                // The row stays checked while the new id matches any child, such as a term picked
                // on this row's seek bar.
                if (children.none { it.id == arg as? Int }) {
                    vRadioButton.isChecked = false
                    vAddCard.visibility = View.GONE
                    vListCards.visibility = View.GONE
                }
            }
        }
    }

    /**
     * compareValues orders a null month count before any number, so terms without a month count
     * sort first.
     */
    private class PaymentsTermsComparator : Comparator<CheckoutCalculateResult.Order.Payment> {
        override fun compare(a: CheckoutCalculateResult.Order.Payment, b: CheckoutCalculateResult.Order.Payment) =
            compareValues(a.paymentsMethodsTerms?.numberOfMonth, b.paymentsMethodsTerms?.numberOfMonth)
    }
}

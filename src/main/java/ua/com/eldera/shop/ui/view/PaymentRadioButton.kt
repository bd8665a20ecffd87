/*
 * Renders one checkout payment option as a radio-button row and builds its nested options as child
 * instances of the same view inside llSubItems. bind sets up a top-level row, then makes each
 * sub-item a saved-card row, a new-card form or a credit row. Every row, children included,
 * registers as an Observer of the shared ObservableString that holds the checked key. update then
 * unchecks and collapses each row whose tag is absent from the published value. Child rows pass
 * their events up to the parent's listener, so the outer listener hears selections from the whole
 * tree.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import databinding.ViewPaymentRadioButtonBinding
import evo.tranzzo.android.sdk.view.CardBrand
import java.util.Observable
import java.util.Observer
import logging.Logger
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.Payment
import ua.com.eldera.shop.model.ObservableString
import ua.com.eldera.shop.ui.checkout.payment.PaymentItem
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.ui.util.ext.setCardSystemIcon
import ua.com.eldera.shop.utils.exts.view.setLinkText
import ua.com.eldera.shop.utils.exts.view.textValue
import ua.com.eldera.shop.util.ext.calculateMonthlyPayment
import ua.com.eldera.shop.util.ext.colorOf
import ua.com.eldera.shop.util.ext.colorStateOf
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.toHtml

class PaymentRadioButton constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  LinearLayout(context, attrs, defStyleAttr), Observer {

  /**
   * The layout is inflated with this view as its parent, so the inflated views are the row's
   * content; one layout serves all four row kinds, and each bind variant hides the sections it
   * does not use.
   */
  private val binding = ViewPaymentRadioButtonBinding.inflate(LayoutInflater.from(context), this)
  /**
   * Assigned at the start of every bind variant, before the checked-change listener that reads it
   * is installed.
   */
  private lateinit var payment: Payment

  init {
    orientation = VERTICAL
    // Set here so rows created in code with only a Context fill the parent's width when added to
    // llSubItems.
    layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  private var listener: PaymentListener? = null

  fun setListener(listener: PaymentListener?) {
    this.listener = listener
  }

  /**
   * Only onPaymentSelected must be implemented; the other callbacks default to no-ops, so each
   * child forwards just the events its row kind can raise.
   */
  interface PaymentListener {
    fun onPaymentSelected(payment: Payment, key: String)
    fun onLinkClick(link: String) = Unit
    fun onCreditChanged(amount: Double) = Unit
    fun onCardSubmit(number: String, monthYear: String, cvc: String, brand: String) = Unit
  }

  /**
   * Root
   */
  fun bind(paymentItem: PaymentItem, observableCheckedId: ObservableString) {
    // The tag holds the option key. update compares it with the published checked value, and the
    // checked-change listener reports it as the key.
    tag = paymentItem.key

    payment = paymentItem.payment

    // java.util.Observable ignores an observer that is already registered, so rebinding the same
    // row does not register it twice.
    observableCheckedId.addObserver(this)

    Logger.log("bind item: ${payment.title}, key ${payment.key()} , isChecked ${paymentItem.isChecked}")

    // Empty descriptions are treated as missing and fall back to the caption title, then to an
    // empty string. For example, description "" with caption title "X" gives "X"; with both null
    // the description view stays hidden.
    var description = payment.description
    if (description?.isEmpty() == true) description = null
    if (description == null) {
      description = payment.caption?.title ?: ""
    }

    binding.tvTitle.text = payment.title
    // The description is visible only while this option is checked and has text.
    binding.tvDescription.isVisible = paymentItem.isChecked && description.isNotEmpty()
    if (description.isNotEmpty()) {
      binding.tvDescription.setLinkText(description, context.colorOf(R.color.green)) {
        listener?.onLinkClick(it)
      }
    }
    binding.tvSubtitle.text = payment.subtitle
    binding.tvSubtitle.isVisible = !payment.subtitle.isNullOrEmpty()
    binding.rbPayment.isChecked = paymentItem.isChecked

    // Old children are unregistered from the observable before being removed, so detached rows
    // stop receiving checked-id updates.
    unregisterSubItems(observableCheckedId)
    binding.llSubItems.removeAllViews()
    paymentItem.subItems.forEach {
      // A sub-item with card data becomes a card row; any other sub-item becomes a credit row.
      if (it.card != null)
        PaymentRadioButton(context).apply {
          setListener(object : PaymentListener {
            override fun onPaymentSelected(payment: Payment, key: String) {
              // Uses the outer row's listener at call time, so a listener set on the parent after
              // bind still receives child events.
              this@PaymentRadioButton.listener?.onPaymentSelected(payment, key)
            }

            override fun onCardSubmit(number: String, monthYear: String, cvc: String, brand: String) {
              this@PaymentRadioButton.listener?.onCardSubmit(number, monthYear, cvc, brand)
            }
          })
          // An empty token means no saved card, so the new-card entry form is shown instead.
          if (it.card!!.token.isEmpty()) bindNewCard(it, observableCheckedId)
          else bindSavedCard(it, observableCheckedId)
        }.run { this@PaymentRadioButton.binding.llSubItems.addView(this) }
      else PaymentRadioButton(context).apply {
          // Binding before setListener is harmless, because every callback reads listener only
          // when an event fires.
          bindCreditItem(it, observableCheckedId)
          setListener(object : PaymentListener {
            override fun onPaymentSelected(payment: Payment, key: String) {
              this@PaymentRadioButton.listener?.onPaymentSelected(payment, key)
            }

            override fun onCreditChanged(amount: Double) {
              this@PaymentRadioButton.listener?.onCreditChanged(amount)
            }
          })
        }.run { this@PaymentRadioButton.binding.llSubItems.addView(this) }
    }

    // Installed after the checked state is set and reports the tag as the key.
    binding.rbPayment.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) listener?.onPaymentSelected(payment, tag.toString())
    }
  }

  /**
   * SavedCard
   */
  private fun bindSavedCard(paymentItem: PaymentItem, observableString: ObservableString) {
    tag = paymentItem.key

    payment = paymentItem.payment

    observableString.addObserver(this)

    Logger.log("bind subItem: ${paymentItem.card?.mask}, key ${paymentItem.key} , isChecked ${paymentItem.isChecked}")

    binding.rbPayment.isChecked = paymentItem.isChecked

    // Shows only the last four characters of the card mask in the caption format.
    binding.tvTitle.text = resources.getString(R.string.caption_card_mask, paymentItem.card?.mask?.takeLast(4))
    binding.tvSubtitle.text = paymentItem.card?.bankTitle
    binding.tvSubtitle.isVisible = !paymentItem.card?.bankTitle.isNullOrEmpty()

    // Hides the new-card and credit sections of the shared layout, which this row kind does not
    // use.
    binding.rlNewCard.isVisible = false
    binding.llCredit.isVisible = false

    // The Visa check runs first; a card matching neither brand hides the icon.
    when {
      paymentItem.card?.isVisa() == true -> {
        binding.ivCardSystem.isVisible = true
        binding.ivCardSystem.setCardSystemIcon(R.drawable.ic_visa)
      }
      paymentItem.card?.isMastercard() == true -> {
        binding.ivCardSystem.isVisible = true
        binding.ivCardSystem.setCardSystemIcon(R.drawable.ic_mastercard)
      }
      else -> binding.ivCardSystem.isVisible = false
    }

    binding.rbPayment.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) listener?.onPaymentSelected(payment, paymentItem.key)
    }
  }

  /**
   * NewCard
   */
  private fun bindNewCard(paymentItem: PaymentItem, observableCheckedId: ObservableString) {
    // Builds the new-card entry form, which is expanded only when the item is checked; each valid
    // field moves focus to the next unfinished one.
    tag = paymentItem.key

    payment = paymentItem.payment

    observableCheckedId.addObserver(this)

    val errorColor = context.colorOf(R.color.red)

    binding.tvTitle.text = payment.title
    binding.tvSubtitle.isVisible = false
    binding.ivCardSystem.isVisible = false
    binding.ivLogo.isVisible = false
    binding.llCredit.isVisible = false

    binding.rlNewCard.isVisible = paymentItem.isChecked

    // The CardBrand passed to this callback picks the icon; any brand other than the two shown
    // hides it.
    binding.etNewCardNumber.o { brand ->
      binding.ivNewCardSystem.isVisible = true
      when (brand) {
        CardBrand.VISA -> binding.ivNewCardSystem.setCardSystemIcon(R.drawable.ic_visa)
        CardBrand.MASTERCARD -> binding.ivNewCardSystem.setCardSystemIcon(R.drawable.ic_mastercard)
        else -> binding.ivNewCardSystem.isVisible = false
      }
    }
    binding.etNewCardNumber.setErrorColor(errorColor)
    binding.etNewCardNumber.p {
      // When r() holds, the error is cleared and focus moves to the expiry field, unless l()
      // already holds there.
      if (binding.etNewCardNumber.r()) {
        binding.tvNewCardError.isVisible = false
        if (!binding.etNewCardExpiryDate.l()) {
          binding.etNewCardExpiryDate.requestFocus()
        }
      }
    }

    binding.etNewCardExpiryDate.setErrorColor(errorColor)
    binding.etNewCardExpiryDate.k {
      if (binding.etNewCardExpiryDate.l()) {
        binding.tvNewCardError.isVisible = false
        // A CVV shorter than three characters counts as unfinished and receives focus.
        if (binding.etNewCardCvv.length() < 3) {
          binding.etNewCardCvv.requestFocus()
        }
      }
    }

    // Any CVV edit hides the shared error text.
    binding.etNewCardCvv.addTextChangedListener(object : TextWatcherCallbacks {
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        binding.tvNewCardError.isVisible = false
      }
    })

    binding.btnNewCardSubmit.setOnClickListener {
      // Checks run in order: number, then expiry, then CVV. Only the first failing field shows its
      // message and takes focus; for example, a valid number with a bad date shows the date error,
      // and the CVV is not checked. Submission happens only when all three pass.
      when {
        !binding.etNewCardNumber.r() -> {
          binding.tvNewCardError.text = context.getString(R.string.error_msg_wrong_card_number)
          binding.tvNewCardError.isVisible = true
          binding.etNewCardNumber.requestFocus()
        }
        !binding.etNewCardExpiryDate.l() -> {
          binding.tvNewCardError.text = context.getString(R.string.error_msg_wrong_card_date)
          binding.tvNewCardError.isVisible = true
          binding.etNewCardExpiryDate.requestFocus()
        }
        binding.etNewCardCvv.length() < 3 -> {
          binding.tvNewCardError.text = context.getString(R.string.error_msg_wrong_card_cvv)
          binding.tvNewCardError.isVisible = true
          binding.etNewCardCvv.requestFocus()
        }
        else -> {
          binding.etNewCardNumber.hideKeyboard()

          // The raw text of each field is passed on, together with the detected brand's name.
          listener?.onCardSubmit(
            binding.etNewCardNumber.textValue(),
            binding.etNewCardExpiryDate.textValue(),
            binding.etNewCardCvv.textValue(),
            binding.etNewCardNumber.getCardBrand().name ?: ""
          )
        }
      }
    }

    binding.rbPayment.isChecked = paymentItem.isChecked
    binding.rbPayment.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) listener?.onPaymentSelected(payment, tag.toString())
    }
  }

  /**
   * Credit
   */
  private fun bindCreditItem(paymentItem: PaymentItem, observableCheckedId: ObservableString) {
    // Serves plain options as well as credit options. The credit panel is filled only for a
    // checked item of string type "credit", whose sub-items are the selectable terms.
    tag = paymentItem.key

    payment = paymentItem.payment

    observableCheckedId.addObserver(this)

    Logger.log("bind subItem: ${payment.title}, key ${paymentItem.key}" +
        ", isChecked ${paymentItem.isChecked}, downPayment ${paymentItem.downPayment}")


    binding.tvTitle.text = payment.title
    binding.tvSubtitle.text = payment.subtitle
    binding.tvSubtitle.isVisible = !payment.subtitle.isNullOrEmpty()
    binding.rbPayment.isChecked = paymentItem.isChecked
    // The logo appears only for one specific type string.
    binding.ivLogo.isVisible = payment.type == "google_pay"

    if (paymentItem.isChecked && paymentItem.payment.stringType == "credit") {
      val credits = paymentItem.subItems.map { it.payment }
      binding.llCredit.isVisible = true

      binding.tvUserLimit.text = paymentItem.payment.userLimit
      binding.tvUserLimit.isVisible = !paymentItem.payment.userLimit.isNullOrEmpty()

      // Slider positions are indices into credits. With 3 terms, valueTo is 2 and positions 0, 1
      // and 2 map to credits[0..2]. The start position is the first checked sub-item.
      binding.slider.valueTo = credits.size.dec().toFloat()
      binding.slider.value = paymentItem.subItems.indexOfFirst { it.isChecked }.toFloat()
      // Turns a slider index into a month-count label; the !! requires every term to have
      // paymentsMethodsTerms.
      binding.slider.setLabelFormatter { value ->
        val numberOfMonth = credits[value.toInt()].paymentsMethodsTerms!!.numberOfMonth
        binding.slider.resources.getQuantityString(R.plurals.caption_month, numberOfMonth, numberOfMonth)
      }
      // The month slider row is hidden when there is only one term to choose.
      binding.llCreditMonth.isVisible = credits.size > 1

      // Only a positive stored down payment is pre-filled.
      if (paymentItem.downPayment > 0) {
        binding.etCreditDownPayment.setText(paymentItem.downPayment.toString())
      }
      binding.etCreditDownPayment.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Each keystroke clears the field error, recomputes the monthly text for the current
        // slider term and reports the parsed amount. Text that is not a number is reported as 0.0.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
          binding.tilCreditDownPayment.error = null
          setMonthlyText(credits[binding.slider.value.toInt()])
          val newDownPayment = binding.etCreditDownPayment.textValue().toDoubleOrNull() ?: 0.0
          listener?.onCreditChanged(newDownPayment)
        }
      })

      setMonthlyText(credits[binding.slider.value.toInt()])

      // Reacts only to user drags, reporting the term under the slider as the selected payment
      // under this item's key.
      binding.slider.addOnChangeListener { _, value, fromUser ->
        if (fromUser) {
          setMonthlyText(credits[value.toInt()])
          listener?.onPaymentSelected(credits[value.toInt()], paymentItem.key)
        }
      }

      // The range labels come from the first and last terms' month counts.
      binding.tvCreditMinMonth.text = credits.first().paymentsMethodsTerms?.numberOfMonth?.toString()
      binding.tvCreditMaxMonth.text = credits.last().paymentsMethodsTerms?.numberOfMonth?.toString()
    }

    binding.rbPayment.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) listener?.onPaymentSelected(payment, paymentItem.key)
    }
  }

  /**
   * Requires the term to have paymentsMethodsTerms. The monthly amount starts as the term's own
   * value and is recalculated only for a valid down payment.
   */
  private fun setMonthlyText(payment: Payment) {
    payment.paymentsMethodsTerms!!.let { terms ->
      var monthly = terms.monthlyPayment
      val qty = terms.numberOfPayments.toInt()
      val months = terms.numberOfMonth.toInt()

      // The down-payment field is shown only when the term defines a down-payment range.
      binding.tilCreditDownPayment.isVisible = payment.downPayment != null
      payment.downPayment?.let { downPayment ->
        val hint = context.getString(R.string.caption_down_payment)
        val min = context.getString(R.string.text_from_min_price, downPayment.min.formatPrice(false))
        val max = context.getString(R.string.text_to_max_price, downPayment.max.formatPrice(false))
        // The hint joins the caption, the formatted min and max, and a currency sign.
        binding.tilCreditDownPayment.hint = String.format("%s %s %s %s", hint, min, max, "\u20b4")
        binding.tilCreditDownPayment.setHintTextColor(context.colorStateOf(R.color.gray_64_dg_70))

        val paymentDown = binding.etCreditDownPayment.textValue().toDoubleOrNull() ?: 0.0
        // The range is inclusive. With min 1000 and max 5000, typing 2000 recalculates the monthly
        // amount. Typing 500 turns the hint to the error colour and keeps the term's monthly
        // amount. An empty field parses to 0.0 and changes neither.
        if (paymentDown >= downPayment.min && paymentDown <= downPayment.max) {
          monthly = calculateMonthlyPayment(paymentDown, terms.numberOfPayments, terms.monthlyPayment, terms.margin)
        } else if (paymentDown > 0) binding.tilCreditDownPayment.setHintTextColor(context.colorStateOf(R.color.error))
      }

      // The monthly line is shown only when both the payment count and the month count are
      // positive.
      if (qty > 0 && months > 0) {
        binding.tvCreditMonthly.isVisible = true
        val text = context.getString(R.string.caption_monthly_payment,
          context.resources.getQuantityString(R.plurals.caption_payments_qty, qty, qty),
          context.resources.getQuantityString(R.plurals.caption_month, months, months),
          formatPrice(monthly))
        binding.tvCreditMonthly.text = text.toHtml()
      } else {
        binding.tvCreditMonthly.isVisible = false
      }

      binding.tvCreditDescription.text = payment.description
      binding.tvCreditDescription.isVisible = !payment.description.isNullOrEmpty()
    }
  }

  override fun update(observable: Observable?, data: Any?) {
    // A row stays as it is when its tag appears anywhere in the published value as a substring, so
    // a parent whose key is contained in a child's key stays checked when that child is chosen. A
    // null value is compared as the text "null".
    if (!data.toString().contains(tag.toString())) {
      // uncheck
      binding.rbPayment.isChecked = false
      // Collapses the credit panel and drops the children, after unregistering them so they stop
      // observing.
      binding.llCredit.isVisible = false
      binding.tvUserLimit.isVisible = false
      binding.llCreditMonth.isVisible = false
      unregisterSubItems(observable)
      binding.llSubItems.removeAllViews()
    }
  }

  private fun unregisterSubItems(observable: Observable?) {
    for (i in 0 until binding.llSubItems.childCount) {
      (binding.llSubItems.getChildAt(i) as? Observer)?.let { observable?.deleteObserver(it) }
    }
  }
}

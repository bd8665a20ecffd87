/*
 * Renders one checkout payment option as a vertical row with a radio button, and builds nested
 * rows for its sub-options, saved cards or a new-card form. A parent row is filled by bind, which
 * creates a child PaymentItemView for each sub-item and sends it to bindNewCard, bindSavedCard or
 * bindSubItem. Every row registers itself as an observer of the shared ObservableString holding
 * the checked id. User actions become ItemsListAdapter.ListEvent objects passed to listener, which
 * children copy from the parent when they are created, so listener must be set before bind. When
 * the observable reports a checked id that does not contain a row's tag, update unchecks that row
 * and removes its nested rows.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.ui.binding.PaymentCardBinding
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.loadResourceImage
import app.ui.ext.setHtmlWithLinks
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.TextWatcherCallbacks
import evo.tranzzo.android.sdk.view.CardBrand
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.ObservableString
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.checkout.payment.PaymentItem
import ua.com.eldera.shop.util.ext.calculateMonthlyPayment
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.getColorStateList
import ua.com.eldera.shop.util.ext.parseHtml
import java.util.Observable
import java.util.Observer

class PaymentItemView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Observer {
  private val binding = PaymentCardBinding.inflate(LayoutInflater.from(context), this)

  /**
   * Read when each event fires, but a child row gets only the value this field holds at the moment
   * bind creates it.
   */
  var listener: ItemsListAdapter.ItemListener? = null
  /**
   * Assigned first by every bind variant; reading it before any bind call throws, because it is
   * lateinit.
   */
  private lateinit var payment: CheckoutCalculateResult.Order.Payment

  /**
   * key is the row key, taken either from item.key or from the tag that every bind variant sets to
   * it.
   */
  data class OnPaymentClick(
      val payment: CheckoutCalculateResult.Order.Payment,
      val key: String,
  ) : ItemsListAdapter.ListEvent

  data class OnDescriptionLinkClick(val link: String) : ItemsListAdapter.ListEvent

  data class OnPaymentNewCart(
      val number: String,
      val monthYear: String,
      val cvc: String,
      val brand: String
  ) : ItemsListAdapter.ListEvent

  /**
   * processing may be null; title and body come from the payment's popupInfo.
   */
  data class OnPaymentInfoClick(val processing: String?, val title: String, val body: String) :
      ItemsListAdapter.ListEvent

  /**
   * Carries the parsed down-payment input, which is 0.0 when the field is empty or not a number.
   */
  data class OnDownPaymentChanged(val downPayment: Double) : ItemsListAdapter.ListEvent


  init {
    orientation = VERTICAL
    layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    // Tapping anywhere on the card checks the radio, which fires the checked listener the latest
    // bind installed and so emits that row's event.
    binding.cardLayout.setOnDebouncedClickListener { onTitleClick(it) }
  }

  /**
   * Checks run in order and only the first failure is shown and focused. For example, a valid
   * number and date with cvv "12" shows the cvc error and focuses the cvv field.
   */
  private fun onNewCardSubmit(v: View) {
    when {
      !binding.cardNumberInput.r() -> {
        binding.errorLabel.text = context.getString(R.string.payment_error_card_number)
        binding.errorLabel.visibility = View.VISIBLE
        binding.cardNumberInput.requestFocus()
      }

      !binding.expiryDateInput.l() -> {
        binding.errorLabel.text = context.getString(R.string.payment_error_card_date)
        binding.errorLabel.visibility = View.VISIBLE
        binding.expiryDateInput.requestFocus()
      }

      // Only a minimum length of three characters is checked here.
      binding.cvvInput.length() < 3 -> {
        binding.errorLabel.text = context.getString(R.string.payment_error_card_cvc)
        binding.errorLabel.visibility = View.VISIBLE
        binding.cvvInput.requestFocus()
      }

      else -> {
        hideKeyboard(binding.cardNumberInput)
        // Sends the raw field texts; brand is the name reported by
        // binding.cardNumberInput.cardBrand.
        listener?.onItemEvent(
            OnPaymentNewCart(
                binding.cardNumberInput.getTextOrEmpty(),
                binding.expiryDateInput.getTextOrEmpty(),
                binding.cvvInput.getTextOrEmpty(),
                binding.cardNumberInput.cardBrand.name.orEmpty()
            )
        )
      }
    }
  }

  /**
   * Unchecking emits nothing; only a check reports this row's payment with the tag as key.
   */
  private fun onPaymentChecked(v: CompoundButton, isChecked: Boolean) {
    if (isChecked) listener?.onItemEvent(OnPaymentClick(payment, tag.toString()))
  }

  /**
   * Fills a plain sub-option row. If it is a checked "credit" option, this also fills the
   * instalment slider and the down-payment field from the item's own subItems.
   */
  private fun bindSubItem(item: PaymentItem, observableCheckedId: ObservableString) {
    tag = item.key
    payment = item.payment

    // java.util.Observable ignores an observer that is already registered, so binding again does
    // not add duplicates.
    observableCheckedId.addObserver(this)
    Logger.log(
        "bind subItem: ${payment.title}, key ${item.key}, isChecked ${item.isChecked}, downPayment ${item.downPayment}"
    )
    binding.feeLabel.text = payment.title
    binding.titleLabel.text = payment.subtitle
    binding.titleLabel.isVisible = !payment.subtitle.isNullOrEmpty()
    binding.saveCardRadio.isChecked = item.isChecked
    binding.logoPrivat.isVisible = payment.type == "google_pay"

    binding.footerLabel.text = item.payment.description
    // The description footer is shown only while the row is checked.
    binding.footerLabel.isVisible = !item.payment.description.isNullOrEmpty() && item.isChecked

    binding.saveCardRadio.setOnCheckedChangeListener { _, isChecked ->
      onPaymentItemChecked(item, isChecked)
    }

    binding.logoApplePay.setOnDebouncedClickListener { onInfoClick(item, it) }
    // binding.logoApplePay works as the info button here and is visible only when popupInfo exists
    // and the row is checked.
    binding.logoApplePay.isVisible = item.payment.popupInfo != null && item.isChecked

    if (item.isChecked && item.payment.stringType == "credit") {
      val credits = item.subItems.map { it.payment }
      binding.detailsLayout.isVisible = true
      binding.bonusLabel.text = item.payment.userLimit
      binding.bonusLabel.isVisible = !item.payment.userLimit.isNullOrEmpty()
      // The slider steps over plan indexes. Plans of 3, 6 and 12 months give valueTo 2, and the
      // slider starts at the index of the first checked plan.
      binding.amountSlider.valueTo = (credits.size - 1).toFloat()
      binding.amountSlider.value = item.subItems.indexOfFirst { it.isChecked }.toFloat()
      binding.amountSlider.setLabelFormatter { value ->
        val months = credits[value.toInt()].paymentsMethodsTerms!!.numberOfMonth
        binding.amountSlider.resources.getQuantityString(R.plurals.credit_installments_months, months, months)
      }
      // Extra buttons are shown only when there is more than one plan to choose from.
      binding.buttonsLayout.isVisible = credits.size > 1

      if (item.downPayment > 0) {
        // This runs before the text watcher is added, so restoring an earlier down payment does
        // not emit OnDownPaymentChanged.
        binding.cardHolderInput.setText(item.downPayment.toString())
      }

      // Each edit clears the field error, recomputes the monthly text for the plan at the current
      // slider position, and reports the parsed amount.
      binding.cardHolderInput.addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
          binding.cardHolderLayout.error = null
          setMonthlyText(credits[binding.amountSlider.value.toInt()])

          val value = binding.cardHolderInput.getTextOrEmpty().toDoubleOrNull() ?: 0.0
          listener?.onItemEvent(OnDownPaymentChanged(value))
        }

        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      })

      // Fills the monthly text once for the starting slider position, before the user edits
      // anything.
      setMonthlyText(credits[binding.amountSlider.value.toInt()])

      // The fromUser guard keeps the value set above from emitting. A drag shows the chosen plan
      // and reports it under this row's key.
      binding.amountSlider.addOnChangeListener { _, value, fromUser ->
        if (fromUser) {
          setMonthlyText(credits[value.toInt()])
          listener?.onItemEvent(OnPaymentClick(credits[value.toInt()], item.key))
        }
      }
      // The end labels show the month counts of the first and last plans, for example "3" and
      // "12".
      binding.hintLabel.text = credits.first().paymentsMethodsTerms?.numberOfMonth?.toString()
      binding.amountLabel.text = credits.last().paymentsMethodsTerms?.numberOfMonth?.toString()
    }
  }

  /**
   * Emits the row's payment captured at bind time, keyed by item.key.
   */
  private fun onPaymentItemChecked(item: PaymentItem, isChecked: Boolean) {
    if (isChecked) listener?.onItemEvent(OnPaymentClick(payment, item.key))
  }

  private fun onInfoClick(item: PaymentItem, v: View) {
    // Does nothing when the payment has no popupInfo.
    item.payment.popupInfo?.let {
      listener?.onItemEvent(
          OnPaymentInfoClick(
              item.payment.processing, title = it.title, body = it.body
          )
      )
    }
  }

  private fun onTitleClick(view: View) {
    // A CompoundButton notifies its listener only on a real change, so tapping an already checked
    // row emits nothing.
    binding.saveCardRadio.isChecked = true
  }

  private fun onDescriptionLinkClick(link: String) {
    listener?.onItemEvent(OnDescriptionLinkClick(link))
  }

  /**
   * Shows the plan's instalment summary and, when the plan allows a down payment, the input hint
   * and a monthly amount based on the entered value.
   */
  private fun setMonthlyText(
      payment: CheckoutCalculateResult.Order.Payment
  ) {
    // The !! requires terms. monthlyPayment starts as the plan's own figure and is replaced only
    // by a valid down payment.
    var monthlyPayment = payment.paymentsMethodsTerms!!.monthlyPayment
    val numberOfPayment = payment.paymentsMethodsTerms.numberOfPayments
    val numberOfMonth = payment.paymentsMethodsTerms.numberOfMonth


    // The down-payment field is shown only for plans that define min and max bounds.
    binding.cardHolderLayout.isVisible = payment.downPayment != null
    payment.downPayment?.let { downPayment ->
      val prefix = context.getString(R.string.credit_down_payment_input_prefix)
      val minMessage = context.getString(R.string.credit_down_payment_input_hint_min, downPayment.min.formatPrice(false))
      val maxMessage = context.getString(
          R.string.credit_down_payment_input_hint_max, downPayment.max.formatPrice(false)
      )
      // Joins the prefix, the min and max messages and the hryvnia sign with single spaces.
      binding.cardHolderLayout.hint = String.format("%s %s %s %s", prefix, minMessage, maxMessage, "₴")

      // The neutral colour is reapplied on every call, so an earlier error colour is cleared once
      // the value is fixed.
      binding.cardHolderLayout.setHintTextColor(
          getColorStateList(
              context,
              R.color.black_60
          )
      )

      // A down payment within the allowed range changes the monthly amount, one outside it is highlighted
      val value = binding.cardHolderInput.getTextOrEmpty().toDoubleOrNull() ?: 0.0
      // With min 1000 and max 5000, an input of 2000 recomputes the monthly amount, 500 turns the
      // hint red, and an empty field stays neutral because it parses to 0.0.
      if (value in downPayment.min..downPayment.max) {
        monthlyPayment = calculateMonthlyPayment(
            value,
            payment.paymentsMethodsTerms.numberOfPayments,
            payment.paymentsMethodsTerms.monthlyPayment,
            payment.paymentsMethodsTerms.margin
        )
      } else if (value > 0) binding.cardHolderLayout.setHintTextColor(
          getColorStateList(context, R.color.ui_error)
      )
    }


    // The summary appears only when both the payment count and the month count are positive, and
    // uses plural forms of each.
    if (numberOfPayment > 0 && numberOfMonth > 0) {
      binding.totalLabel.isVisible = true
      binding.totalLabel.text = parseHtml(
          context.getString(
              R.string.credit_payments_fee_label,
              context.resources.getQuantityString(
                  R.plurals.credit_installments_total, numberOfPayment, numberOfPayment
              ),
              context.resources.getQuantityString(
                  R.plurals.credit_installments_months, numberOfMonth, numberOfMonth
              ),
              monthlyPayment.formatPrice()
          )
      )
    } else binding.totalLabel.isVisible = false


    binding.noteLabel.text = payment.description
    binding.noteLabel.isVisible = !payment.description.isNullOrEmpty()
  }

  /**
   * Fills a saved-card row. The header and details are hidden, and the brand icon comes from the
   * card's own brand checks.
   */
  private fun bindSavedCard(item: PaymentItem, observableCheckedId: ObservableString) {
    tag = item.key
    payment = item.payment

    observableCheckedId.addObserver(this)

    Logger.log("bind subItem: ${item.card?.mask}, key ${item.key} , isChecked ${item.isChecked}")

    binding.saveCardRadio.isChecked = item.isChecked
    // Shows only the last four characters of the card mask.
    binding.feeLabel.text = resources.getString(R.string.payment_masked_card, item.card?.mask?.takeLast(4))
    binding.titleLabel.text = item.card?.bankTitle
    binding.titleLabel.isVisible = !item.card?.bankTitle.isNullOrEmpty()
    binding.headerLayout.isVisible = false
    binding.detailsLayout.isVisible = false

    // Visa is checked before Mastercard. A card that matches neither hides the logo.
    when {
      item.card?.isVisa() == true -> {
        binding.logoVisa.isVisible = true
        binding.logoVisa.loadResourceImage(R.drawable.ic_payment_visa)
      }

      item.card?.isMastercard() == true -> {
        binding.logoVisa.isVisible = true
        binding.logoVisa.loadResourceImage(R.drawable.ic_payment_mastercard)
      }

      else -> binding.logoVisa.isVisible = false
    }
    binding.saveCardRadio.setOnCheckedChangeListener { _, isChecked ->
      onSavedCardChecked(item, isChecked)
    }
  }

  private fun onSavedCardChecked(item: PaymentItem, isChecked: Boolean) {
    if (isChecked) listener?.onItemEvent(OnPaymentClick(payment, item.key))
  }

  /**
   * Fills the new-card entry. The input form in headerLayout is visible only while the row is
   * checked.
   */
  private fun bindNewCard(item: PaymentItem, observableCheckedId: ObservableString) {
    tag = item.key
    payment = item.payment

    observableCheckedId.addObserver(this)

    val redColor = getColor(context, R.color.ui_red)

    binding.feeLabel.text = payment.title
    binding.titleLabel.isVisible = false
    binding.logoVisa.isVisible = false
    binding.logoPrivat.isVisible = false
    binding.detailsLayout.isVisible = false

    binding.headerLayout.isVisible = item.isChecked

    binding.cardNumberInput.o { brand ->
      onCardBrandChanged(brand)
    }
    binding.cardNumberInput.setErrorColor(redColor)
    binding.cardNumberInput.p { onCardNumberFocusChanged() }

    binding.expiryDateInput.setErrorColor(redColor)
    binding.expiryDateInput.k { onExpiryFocusChanged() }

    // Typing in the cvv field hides any earlier validation error.
    binding.cvvInput.addTextChangedListener(object : TextWatcherCallbacks {
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        binding.errorLabel.isVisible = false
      }
    })

    binding.submitButton.setOnClickListener { onNewCardSubmit(it) }
    // The listener from an earlier bind is still attached at this point, so this change can reach
    // it.
    binding.saveCardRadio.isChecked = item.isChecked
    binding.saveCardRadio.setOnCheckedChangeListener(::onPaymentChecked)
  }

  /**
   * The logo is shown first and hidden again in the else branch, so only Mastercard and Visa keep
   * an icon and a null brand hides it.
   */
  private fun onCardBrandChanged(brand: CardBrand?) {
    binding.logoMastercard.isVisible = true
    when (brand) {
      CardBrand.MASTERCARD -> binding.logoMastercard.loadResourceImage(R.drawable.ic_payment_mastercard)
      CardBrand.VISA -> binding.logoMastercard.loadResourceImage(R.drawable.ic_payment_visa)
      else -> binding.logoMastercard.isVisible = false
    }
  }

  private fun onCardNumberFocusChanged() {
    // When binding.cardNumberInput.r() returns true, the error is cleared and focus moves to the
    // expiry field unless binding.expiryDateInput.l() is already true.
    if (binding.cardNumberInput.r()) {
      binding.errorLabel.isVisible = false

      if (!binding.expiryDateInput.l()) {
        binding.expiryDateInput.requestFocus()
      }
    }
  }

  private fun onExpiryFocusChanged() {
    // When binding.expiryDateInput.l() returns true, the error is cleared and focus moves to cvv
    // if it has fewer than three characters.
    if (binding.expiryDateInput.l()) {
      binding.errorLabel.isVisible = false

      if (binding.cvvInput.length() < 3) {
        binding.cvvInput.requestFocus()
      }
    }
  }

  /**
   * Entry point for a top-level row. It fills this row, then rebuilds every nested row from
   * item.subItems.
   */
  fun bind(item: PaymentItem, observableCheckedId: ObservableString) {
    tag = item.key
    payment = item.payment

    observableCheckedId.addObserver(this)

    Logger.log("bind item: ${payment.title}, key ${payment.key()} , isChecked ${item.isChecked}")

    // Falls back to the caption title when description is null or empty, and to an empty string
    // when both are missing.
    val description = with(payment) { description?.takeIf { it.isNotEmpty() } ?: caption?.title.orEmpty() }

    binding.feeLabel.text = payment.title
    binding.footerLabel.isVisible = item.isChecked && description.isNotEmpty()

    if (description.isNotEmpty()) {
      binding.footerLabel.setHtmlWithLinks(
          description,
          getColor(context, R.color.ui_green)
      ) { onDescriptionLinkClick(it) }
    }

    binding.titleLabel.text = payment.subtitle
    binding.titleLabel.isVisible = !payment.subtitle.isNullOrEmpty()
    // The checked listener from an earlier bind is still attached here, and payment and tag are
    // already updated, so a change can emit with the new values.
    binding.saveCardRadio.isChecked = item.isChecked

    // Old child rows are deregistered before removal so detached views stop receiving checked-id
    // updates.
    unregisterNestedRows(observableCheckedId)
    binding.paymentGroup.removeAllViews()
    // A card with an empty token becomes the new-card form, any other card becomes a saved card,
    // and an item without a card becomes a plain sub-option.
    item.subItems.forEach { subItem ->
      if (subItem.card != null) {
        val cardView = PaymentItemView(context)
        // The listener is copied now, so changing this row's listener later does not reach its
        // children.
        cardView.listener = listener
        // A card without a token is the "new card" entry
        if (subItem.card.token.isEmpty()) {
          cardView.bindNewCard(subItem, observableCheckedId)
        } else cardView.bindSavedCard(subItem, observableCheckedId)
        binding.paymentGroup.addView(cardView)
      } else {
        val cardView = PaymentItemView(context)
        cardView.listener = listener
        cardView.bindSubItem(subItem, observableCheckedId)
        binding.paymentGroup.addView(cardView)
      }
    }

    binding.saveCardRadio.setOnCheckedChangeListener(::onPaymentSelected)
  }

  private fun onPaymentSelected(v: CompoundButton, isChecked: Boolean) {
    if (isChecked) listener?.onItemEvent(OnPaymentClick(payment, tag.toString()))
  }

  /**
   * Only direct children are deregistered, and a null observable makes this a no-op.
   */
  private fun unregisterNestedRows(observable: Observable?) {
    for (i in 0 until binding.paymentGroup.childCount) {
      (binding.paymentGroup.getChildAt(i) as? PaymentItemView)?.let { observable?.deleteObserver(it) }
    }
  }

  // Collapses this item when the checked id no longer refers to it
  override fun update(o: Observable?, arg: Any?) {
    // This is a substring test. A row tagged "credit" stays expanded while the checked id is, for
    // example, "credit_6".
    if (!arg.toString().contains(tag.toString())) {
      binding.saveCardRadio.isChecked = false
      binding.logoApplePay.isVisible = false
      binding.footerLabel.isVisible = false
      binding.detailsLayout.isVisible = false
      binding.bonusLabel.isVisible = false
      binding.buttonsLayout.isVisible = false
      // Child rows are deregistered from the same observable that sent the update, before they are
      // removed.
      unregisterNestedRows(o)
      binding.paymentGroup.removeAllViews()
    }
  }
}

/*
 * Renders the payment step of checkout: it draws the wallet block, one option view per payment
 * item and any additional form fields, and forwards the user's choices to a CheckoutViewModel
 * shared across the checkout navigation graph. Each state emission rebuilds the whole screen
 * through applyCheckoutState, and the other LiveData streams map to the loading, error and message
 * helpers of BaseFragment. Date fields open a MaterialDatePicker, and values are shifted by the
 * local zone offset on the way in and on the way out. The select button hides itself when an order
 * is confirmed, and only the error paths show it again.
 */
package ua.com.eldera.shop.screen.checkout.payment

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.android.material.datepicker.MaterialDatePicker
import f.a.a
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.ObservableString
import ua.com.eldera.shop.model.PaymentItem
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.checkout.AdditionalFieldItem
import ua.com.eldera.shop.screen.checkout.CheckoutDirections
import ua.com.eldera.shop.screen.checkout.CheckoutViewModel
import ua.com.eldera.shop.ui.widget.AdditionalFieldsView
import ua.com.eldera.shop.ui.widget.PaymentOptionView
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.getColorRes
import ua.com.eldera.shop.utils.exts.navigateBack
import ua.com.eldera.shop.util.ext.showDialog
import ua.com.eldera.shop.utils.exts.toSpanned
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.loadImage

class PaymentFragment : BaseFragment(R.layout.fragment_payment, "CheckoutPayment") {
    companion object {
        fun getNavDirections(): NavDirections = CheckoutDirections.Actions.toPaymentFragment()
    }

    /**
     * Scoped to the graph_checkout back stack entry, so this screen shares one view model instance
     * with the other checkout screens rather than getting its own.
     */
    private val viewModel: CheckoutViewModel by hiltNavGraphViewModels(R.id.graph_checkout)

    /**
     * Each getter runs findViewById on every access and uses !!, so these properties throw outside
     * the period between onViewCreated and view destruction.
     */
    private val additionalFieldsView: AdditionalFieldsView get() = view?.findViewById<AdditionalFieldsView>(ViewIds.additionalFields)!!
    private val additionalFieldsTitleView: TextView get() = view?.findViewById<TextView>(ViewIds.additionalFieldsTitle)!!
    private val additionalTextView: TextView get() = view?.findViewById<TextView>(ViewIds.additionalText)!!
    private val walletLayout: RelativeLayout get() = view?.findViewById<RelativeLayout>(ViewIds.layoutWallet)!!
    private val paymentRadioGroup: RadioGroup get() = view?.findViewById<RadioGroup>(ViewIds.paymentsGroup)!!
    private val selectButton: Button get() = view?.findViewById<Button>(ViewIds.select)!!
    private val walletApplyButton: Button get() = view?.findViewById<Button>(ViewIds.walletApply)!!
    private val walletInfoButton: ImageView get() = view?.findViewById<ImageView>(ViewIds.walletInfo)!!
    private val walletLogoView: ImageView get() = view?.findViewById<ImageView>(ViewIds.walletLogo)!!
    private val walletMessageView: TextView get() = view?.findViewById<TextView>(ViewIds.walletMessage)!!

    /**
     * Views are wired first, then observers are registered, so every handler can rely on the click
     * listeners and title already being set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeViewModel()
        onViewsReady()
    }

    /**
     * Clearing an error resets the shared checkout view model's state.
     */
    override fun onErrorCleared() {
        viewModel.reset()
    }

    private fun onViewsReady() {
    }

    /**
     * All observers use viewLifecycleOwner, so they stop with the view and never reach the view
     * getters after the view is gone, where !! would throw.
     */
    private fun observeViewModel() = viewModel.run {
        paymentState.observe(viewLifecycleOwner, ::applyCheckoutState)
        events.observe(viewLifecycleOwner, ::handleEvent)
        loading.observe(viewLifecycleOwner, ::handleLoading)
        dialogs.observe(viewLifecycleOwner, ::handleNotice)
        text.observe(viewLifecycleOwner, ::handleMessage)
        counter.observe(viewLifecycleOwner, ::handleMessageResId)
    }

    private fun setupViews() {
        setToolbarTitleRes(R.string.payment_chooser)

        walletInfoButton.setOnClickListener(::onWalletInfoClick)
        walletApplyButton.setOnClickListener(::onWalletApplyClick)
        selectButton.setOnClickListener(::onSelectClick)
    }

    //region Show
    private fun showPayments(list: List<PaymentItem>) {
        // The first checked item decides the initial selection; with none checked the key is an
        // empty string.
        val item = list.firstOrNull { it.isChecked }
        val key = item?.key ?: ""
        a.b("showPayments, selected %s", item?.key)

        // Every state emission rebuilds the options, so the old ones must be removed or they would
        // pile up.
        paymentRadioGroup.removeAllViews()

        // This single ObservableString is bound to every option view, so all of them see the same
        // selected key; it is updated before the view model is told.
        val selectedKey = ObservableString(key)
        list.forEach { p: PaymentItem ->
            PaymentOptionView(fragmentContext(this)).apply {
                bind(p, selectedKey)
                setListener(object : PaymentOptionView.PaymentListener {
                    override fun onPaymentSelected(payment: CheckoutCalculateResult.Order.Payment, key: String) {
                        a.b("<><> onPaymentClick: %s, %s", payment.id, key)
                        selectedKey.value = key
                        viewModel.selectPayment(payment, key)
                    }

                    override fun onCardSubmitted(number: String, monthYear: String, cvc: String, brand: String) {
                        viewModel.onPaymentNewCard(number, monthYear, cvc, brand)
                    }
                })
            }.also { paymentRadioGroup.addView(it) }
        }
    }

    private fun showWallet(wallet: CheckoutCalculateResult.Wallet?) {
        walletLayout.isVisible = wallet?.needVerifiedPhone == true
        walletLayout.isVisible = false

        wallet?.logo?.takeIf { it.isNotEmpty() }?.let {
            walletLogoView.loadImage(it)
        }

        // The bold phone message is used only when a wallet exists and has a login phone; a null
        // wallet or an empty phone falls back to the approve-phone prompt.
        if (wallet != null && wallet.walletExist && wallet.loginPhone.isNotEmpty()) {
            walletMessageView.text = SpannableBuilder()
                .append(getString(R.string.payment_wallet_message_part_1))
                .startSpan()
                .setSpan(StyleSpan(Typeface.BOLD))
                .append(formatPhone(wallet.loginPhone))
                .endSpan()
                .startSpan()
                .append(getString(R.string.payment_wallet_message_part_2))
                .build()
        } else {
            walletMessageView.text = getString(R.string.payment_wallet_approve_phone)
        }
    }

    /**
     * The listener is replaced on every update; either interaction resets the title colour to
     * black, which clears the red set by showAdditionalFieldsError.
     */
    private fun updateAdditionalFields(list: List<AdditionalFieldItem>, message: CheckoutCalculateResult.Order.Message?) {
        additionalFieldsView.setListener(object : AdditionalFieldsView.AdditionalFieldsListener {
            override fun onItemClick(additionalFieldItem: AdditionalFieldItem) {
                additionalFieldsTitleView.setTextColor(getColorRes(fragmentContext(this@PaymentFragment), R.color.rozetka_black))
                showDatePicker(additionalFieldItem.additionalField, additionalFieldItem.value)
            }

            override fun onFieldChanged(additionalField: AdditionalField, value: String) {
                additionalFieldsTitleView.setTextColor(getColorRes(fragmentContext(this@PaymentFragment), R.color.rozetka_black))
                viewModel.setAdditionalFieldValue(additionalField, value)
            }
        })

        additionalFieldsTitleView.isVisible = list.isNotEmpty()
        additionalFieldsTitleView.setTextColor(getColorRes(fragmentContext(this), R.color.rozetka_black))
        additionalFieldsView.renderFields(list, false)
        additionalTextView.text = message?.message?.toSpanned()
        // The block shows whenever a message object exists, even if its text is null; the
        // background changes only when a resource is given, otherwise the previous one stays.
        additionalTextView.isVisible = message != null
        message?.backgroundResource?.let { additionalTextView.setBackgroundResource(it) }
    }

    private fun showDatePicker(field: AdditionalField, date: String) {
        val calendar: Calendar = Calendar.getInstance()

        // An empty or unparsable date leaves the calendar at the current moment, so the picker
        // opens on today.
        if (date.isNotEmpty()) {
            try {
                SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(date)?.let {
                    calendar.time = it
                    // shift by the local zone offset so the picker shows the stored day
                    val tz: TimeZone = TimeZone.getDefault()
                    // In UTC+2, for example, the parsed local midnight is 7,200,000 ms before UTC
                    // midnight, and adding the offset lands exactly on UTC midnight of the same
                    // day.
                    calendar.timeInMillis += tz.getOffset(calendar.timeInMillis)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        val picker: MaterialDatePicker<Long> =
            MaterialDatePicker.Builder.datePicker()
                .setTitleText(field.title)
                .setSelection(calendar.timeInMillis)
                .build()
        // The selection is a UTC-midnight value; subtracting the local offset turns it back into
        // local midnight before it is formatted as dd-MM-yyyy, mirroring the shift made when
        // opening.
        picker.addOnPositiveButtonClickListener { selection: Long ->
            val dateText: String = formatDate(Date(selection - TimeZone.getDefault().getOffset(selection)), "dd-MM-yyyy")
            viewModel.setAdditionalFieldValue(field, dateText)
        }
        picker.show(parentFragmentManager, picker.toString())
    }

    /**
     * The select button is shown again because onSelectClick hid it, so the user can retry after
     * fixing the fields.
     */
    private fun showAdditionalFieldsError() {
        additionalFieldsTitleView.setTextColor(getColorRes(fragmentContext(this), R.color.red))
        additionalFieldsView.refresh()
        selectButton.isVisible = true
    }
    //endregion

    //region Handle
    private fun applyCheckoutState(alert: CheckoutViewModel.CheckoutAlert) = alert.run {
        showWallet(wallet)
        showPayments(paymentItems)
        updateAdditionalFields(additionalFieldItems, additionalFieldMessage)
    }

    /**
     * The when does not cover every case, so any other event type is ignored here.
     */
    private fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is CheckoutViewModel.ShowUnavailablePaymentPriceDialog -> {
                // The dialog body comes from the event's string resource, filled with the payment
                // title and the formatted price.
                val text = getString(event.resId, event.paymentTitle, formatPrice(event.price))
                showDialog(fragmentContext(this), getString(R.string.payment_unavailable_payment), text)
            }
            is CheckoutViewModel.PlainEvent -> navigateBack(findNavController())
            is CheckoutViewModel.ShowAdditionalFieldsError -> showAdditionalFieldsError()
        }
    }

    private fun handleLoading(type: BaseViewModel.LoadingType) {
        showLoading(type)
    }

    /**
     * The select button comes back on an error so the confirmation can be retried.
     */
    private fun handleNotice(state: CheckoutViewModel.CheckoutState) {
        selectButton.isVisible = true
        showError(state.errorType)
    }

    private fun handleMessage(message: String) {
        showMessage(message)
    }

    private fun handleMessageResId(message: Int) {
        showMessageRes(message)
    }
    //endregion

    //region Click
    private fun onWalletInfoClick(ignored: View) {
        showMessage("WalletInfo")
    }

    private fun onWalletApplyClick(ignored: View) {
        showMessage("WalletApply")
    }

    /**
     * Hiding the button stops repeated taps during confirmation; it reappears only through
     * handleNotice or showAdditionalFieldsError.
     */
    private fun onSelectClick(ignored: View) {
        selectButton.hide()
        viewModel.confirmOrder()
    }
    //endregion
}

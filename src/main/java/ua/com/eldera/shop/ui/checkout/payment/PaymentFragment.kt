/*
 * Renders the payment step of checkout: wallet status, payment methods, additional fields, an
 * optional bank-transfer block and an info message, all rebuilt from each CheckoutViewModel
 * payment state. User input goes to that shared view model, which answers through a one-shot event
 * flow handled in handleEvent and through a loading/error state passed to the base class. Dialogs
 * for phone, code and phone verification return through fragment result listeners that call back
 * into the view model. Setup runs in a fixed order: views, then observers, then result listeners.
 */
package ua.com.eldera.shop.ui.checkout.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import viewbinding.viewBinding
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.loadUrl
import app.ui.ext.setOnDebouncedClickListener
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.databinding.FragmentPaymentBinding
import ua.com.eldera.shop.model.ObservableString
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.checkout.AdditionalFieldItem
import ua.com.eldera.shop.ui.checkout.CheckoutFragmentDirections
import ua.com.eldera.shop.ui.checkout.CheckoutViewModel
import ua.com.eldera.shop.ui.checkout.LinkItem
import ua.com.eldera.shop.ui.dialogs.auth.NeedCodeDialog
import ua.com.eldera.shop.ui.dialogs.auth.NeedPhoneDialog
import ua.com.eldera.shop.ui.verify_phone.VerifyPhoneFragment
import ua.com.eldera.shop.ui.view.AdditionalFieldsView
import ua.com.eldera.shop.ui.view.PaymentItemView
import ua.com.eldera.shop.ui.wallet.WalletViewModel
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import ua.com.eldera.shop.util.ext.parseDate
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.showDialog
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Payment details screen for the checkout flow. Binds and manages all the UI components
 * on this screen and fills them up using data from [CheckoutViewModel].
 */
@AndroidEntryPoint
class PaymentFragment : PaymentFragmentBase(R.layout.fragment_payment, "checkout") {

    /**
     * Scoped to the graphCheckout back-stack entry, so every fragment in that graph that asks the
     * same way shares this instance and its checkout state.
     */
    private val viewModel: CheckoutViewModel by hiltNavGraphViewModels(R.id.graphCheckout)

    private val binding by viewBinding(FragmentPaymentBinding::bind)

    companion object {
        fun getDirections(): NavDirections = CheckoutFragmentDirections.actionCheckoutOptions()
    }

    /**
     * Listeners are wired before observers, so views already have handlers when the first state
     * emission arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeData()
        setupFragmentResultListeners()
    }

    /**
     * Retrying re-runs the view model's activation rather than any local reload.
     */
    override fun onRetry() {
        viewModel.onActivated()
    }

    private fun setupViews() = with(binding) {
        setToolbarTitle(R.string.payment_title)

        ivWalletInfo.setOnDebouncedClickListener { viewModel.onWalletInfoClick() }

        tvWalletConfirm.setOnDebouncedClickListener { viewModel.onWalletClick() }

        // This fires for user taps and also when showBankTransfer sets isChecked, so the view
        // model and field visibility stay in step either way; any shown warning is cleared.
        cbBankTransfer.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setBankTransferChecked(isChecked)
            tvAdditionalFieldsBankTransferWarning.isVisible = false
            vAdditionalFieldsBankTransfer.isVisible = isChecked
        }

        bSelect.setOnDebouncedClickListener {
            bSelect.hideKeyboard()

            viewModel.validateOrder()
        }
    }

    private fun observeData() {
        // Each emission rebuilds all four sections, so the view code keeps no selection or field
        // state of its own between emissions.
        viewModel.paymentStateLiveData.observe(viewLifecycleOwner) { checkout ->
            showWallet(checkout.wallet)

            showPaymentMethods(checkout.paymentItems)
            showAdditionalFields(checkout.additionalFieldItems, checkout.additionalFieldMessage)
            showBankTransfer(checkout.bankTransfer, checkout.bankTransferChecked, checkout.bankTransferAdditionalFieldItems)
        }

        // Events are collected only while the view is at least STARTED, and collection is
        // cancelled with the view lifecycle, so handlers never touch a destroyed binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.eventFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { handleEvent(it) }
        }

        viewModel.state.asLiveData().observe(viewLifecycleOwner) { state ->
            updateState(state.loadingType, state.errorType)
        }
    }

    /**
     * Keys must match the ones the dialogs and the verify fragment set; a missing string arrives
     * as empty through orEmpty.
     */
    private fun setupFragmentResultListeners() {
        setFragmentResultListener("NEED_PHONE_DIALOG") { _, bundle ->
            viewModel.onPhoneSelected(bundle.getString("phone").orEmpty())
        }
        setFragmentResultListener("NEED_CODE_DIALOG") { _, bundle ->
            viewModel.onCodeEntered(bundle.getString("RESULT_CODE").orEmpty())
        }
        // This result carries no data; it only triggers a state refresh after verification.
        setFragmentResultListener("VERIFY_PHONE_FRAGMENT") { _, _ ->
            viewModel.refreshState()
        }
    }

    /**
     * Events can come from several view model types; anything unmatched falls through to the else
     * branch and is ignored.
     */
    private fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is BaseViewModel.ShowMessage -> when {
                // A positive resource id wins over text; with a zero id and null text nothing is
                // shown.
                event.resId > 0 -> showMessage(event.resId)
                event.text != null -> showSnackbar(event.text)
            }
            is CheckoutViewModel.PaymentTermsDialog -> {
                // The resource string is formatted with the payment title and the formatted price,
                // in that order.
                val message = getString(event.resId, event.paymentTitle, formatPrice(event.price))
                showDialog(getRequiredContext(this), getString(R.string.payment_options_link_info), message)
            }
            is CheckoutViewModel.ClosePayment -> findNavController().navigateUpIfPossible()

            is CheckoutViewModel.HighlightAdditionalFields -> highlightAdditionalFields()
            is CheckoutViewModel.HighlightBankTransferFields -> binding.vAdditionalFieldsBankTransfer.refresh()
            is CheckoutViewModel.ShowBankTransferAdditionalFieldsWarning -> {
                binding.tvAdditionalFieldsBankTransferWarning.isVisible = true
                binding.tvAdditionalFieldsBankTransferWarning.text =
                    event.message.ifEmpty { getString(R.string.required_field_tip) }
            }

            is BaseViewModel.ShowVerifyPhoneFragment -> navigate(VerifyPhoneFragment.createDirections(event.phone, event.phoneId))
            is WalletViewModel.RequestPhoneNumber -> navigate(NeedPhoneDialog.createAction())
            is AuthViewModel.ShowNeedCodeDialog -> navigate(
                NeedCodeDialog.actionNeedCode(
                    R.string.action_sms_code_dialog_auth_legacy,
                    event.phone,
                    event.triesLeft,
                    event.nextTryAfterTime,
                ),
            )

            is WalletViewModel.WalletPhoneVerifiedEvent -> showWalletInfoDialog()
            is WalletViewModel.WalletResendCodeEvent -> showFormattedMessage(event.seconds)

            is CheckoutViewModel.ShowImpossibleOrdersDialog -> {
                // The result is posted before navigating up so the checkout screen below receives
                // it when it resumes.
                setFragmentResult(
                    "PAYMENT_FRAGMENT",
                    bundleOf("ACTION_ON_CHECKOUT" to "RESULT_SHOW_IMPOSSIBLE_ORDERS_DIALOG"),
                )
                findNavController().navigateUpIfPossible()
            }
            is BaseViewModel.OpenLink -> openLink(event.url)

            is CheckoutViewModel.MerchantInfoMessage -> {
                showMessageDialog(event.description, event.title, event.warning)
            }
            is CheckoutViewModel.MessageDialog -> {
                showPaymentInfoDialog(event.processing, event.title, event.body)
            }
            else -> Unit
        }
    }

    /**
     * Inflated with a null parent because the dialog builder attaches the view; the warning line
     * is shown only when the warning is non-empty.
     */
    private fun showMessageDialog(title: String, message: String, warning: String) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.payment_message_dialog, null)
        dialogView.findViewById<TextView>(R.id.warningText).apply {
            text = warning
            visibility = if (warning.isNotEmpty()) View.VISIBLE else View.GONE
        }
        dialogView.findViewById<TextView>(R.id.messageText).text = message.parseHtml()

        MaterialAlertDialogBuilder(getRequiredContext(this))
            .setTitle(title)
            .setView(dialogView)
            .setPositiveButton(R.string.action_OK, null)
            .create()
            .show()
    }

    private fun showPaymentInfoDialog(processing: String?, title: String, message: String) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.payment_info_dialog, null)
        dialogView.findViewById<View>(R.id.blikGroup).apply {
            // The Blik group is shown only for the exact strings Blik or BlikPayLater; null or any
            // other value hides it.
            visibility = if (processing == "Blik" || processing == "BlikPayLater") {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        dialogView.findViewById<TextView>(R.id.descriptionText).text = message.parseHtml()

        MaterialAlertDialogBuilder(getRequiredContext(this))
            .setTitle(title)
            .setView(dialogView)
            .setPositiveButton(R.string.action_OK, null)
            .create()
            .show()
    }

    /**
     * Marks the fields title red; any later edit or date click in showAdditionalFields resets it
     * to ui_subtitle.
     */
    private fun highlightAdditionalFields() {
        binding.tvAdditionalFieldsTitle.setTextColor(getColor(getRequiredContext(this), R.color.ui_red))
        binding.firstFieldsView.refresh()
    }

    private fun showPaymentMethods(items: List<PaymentItem>) {
        // The key of the first checked item, or empty when no item is checked.
        val selected = items.find { it.isChecked }?.key.orEmpty()
        Logger.logV("showPayments, selected %s", items.find { it.isChecked }?.key)

        // All method views are discarded and recreated on every state emission.
        binding.deliveryGroup.removeAllViews()

        // One ObservableString is passed to every item view; a payment click writes its key into
        // it before the action is forwarded.
        val currentSelection = ObservableString(selected)
        items.forEach { item ->
            val view = PaymentItemView(getRequiredContext(this))
            view.listener = object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    if (action is PaymentItemView.OnPaymentClick) {
                        Logger.logV("<><> onPaymentClick: %s, %s", action.payment.id, action.key)
                        currentSelection.value = action.key
                    }
                    // Every action is forwarded to the view model, not only payment clicks.
                    viewModel.onAdapterAction(action)
                }
            }
            view.bind(item, currentSelection)
            binding.deliveryGroup.addView(view)
        }
    }

    private fun showWalletInfoDialog() {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.wallet_info_dialog, null)

        MaterialAlertDialogBuilder(getRequiredContext(this))
            .setTitle(R.string.wallet_top_up_money_title)
            .setView(dialogView)
            .setPositiveButton(R.string.btn_ready, null)
            .create()
            .show()
    }

    private fun showFormattedMessage(seconds: Int) {
        MaterialAlertDialogBuilder(getRequiredContext(this))
            .setMessage(getString(R.string.phone_code_generated, seconds))
            .setPositiveButton(R.string.action_remember, null)
            .create()
            .show()
    }

    private fun showWallet(wallet: CheckoutCalculateResult.Wallet?) = with(binding) {
        // The wallet block is hidden when there is no wallet or it does not need a verified phone.
        if (wallet == null || !wallet.needVerifiedPhone) {
            rlWallet.isVisible = false
            return@with
        }

        rlWallet.isVisible = true
        if (wallet.logo.isNotEmpty()) ivWalletLogo.loadUrl(wallet.logo)

        // Three cases: an existing wallet with a login phone, a phone without a wallet (passed
        // with a leading space), or no phone at all, whose text is not parsed as HTML.
        summaryText.text = when {
            wallet.walletExist && wallet.loginPhone.isNotEmpty() -> {
                getString(R.string.wallet_exist, wallet.loginPhone.formatPhone()).parseHtml()
            }
            wallet.loginPhone.isNotEmpty() -> {
                getString(R.string.wallet_enter_required, " ${wallet.loginPhone.formatPhone()}").parseHtml()
            }
            else -> getString(R.string.wallet_create_required)
        }
    }

    private fun showAdditionalFields(
        items: List<AdditionalFieldItem>,
        message: CheckoutCalculateResult.Order.Message?,
    ) {
        // The listener is replaced on each emission; editing or clicking a date field restores the
        // title colour from the highlight red.
        binding.firstFieldsView.listener = object : AdditionalFieldsView.Listener {
            override fun onValueChanged(field: AdditionalField?, value: String) {
                binding.tvAdditionalFieldsTitle.setTextColor(getColor(getRequiredContext(this@PaymentFragment), R.color.ui_subtitle))
                field?.let { viewModel.applyAdditionalFieldValue(it, value) }
            }
            override fun onItemClicked(item: AdditionalFieldItem) {
                binding.tvAdditionalFieldsTitle.setTextColor(getColor(getRequiredContext(this@PaymentFragment), R.color.ui_subtitle))
                showDatePicker(item.field, item.value)
            }
        }
        binding.tvAdditionalFieldsTitle.apply {
            isVisible = items.isNotEmpty()
            setTextColor(getColor(getRequiredContext(this@PaymentFragment), R.color.ui_subtitle))
        }
        binding.firstFieldsView.showFieldItems(items, showError = false)

        // The message block shows only for a non-null message, and its info icon only when
        // linkMore is non-empty.
        binding.llAdditionalTextMessage.isVisible = message != null
        if (message != null) {
            binding.priceText.text = message.message.parseHtml()
            binding.llAdditionalTextMessage.setBackgroundResource(message.backgroundResource)
            binding.ivAdditionalTextMessageInfo.isVisible = !message.linkMore.isNullOrEmpty()
        }
        // The click listener is attached only for a non-null link, and it forwards the link as a
        // LinkItem through the same adapter path as the payment items.
        message?.linkMore?.let { link ->
            binding.ivAdditionalTextMessageInfo.setOnDebouncedClickListener {
                viewModel.onAdapterAction(LinkItem(link))
            }
        }
    }

    private fun showBankTransfer(
        bankTransfer: CheckoutCalculateResult.Order.BankTransfer?,
        checked: Boolean,
        items: List<AdditionalFieldItem>,
    ) = with(binding) {
        // The checkbox is hidden when the order has no bank transfer, and its text then becomes
        // null.
        cbBankTransfer.isVisible = bankTransfer != null
        cbBankTransfer.text = bankTransfer?.title
        // Setting isChecked here also fires the listener from setupViews whenever the value
        // changes. That listener calls setBankTransferChecked and hides the warning.
        cbBankTransfer.isChecked = checked

        // Any edit or date click in the bank-transfer fields hides the warning shown by
        // ShowBankTransferAdditionalFieldsWarning.
        vAdditionalFieldsBankTransfer.listener = object : AdditionalFieldsView.Listener {
            override fun onValueChanged(field: AdditionalField?, value: String) {
                tvAdditionalFieldsBankTransferWarning.isVisible = false
                field?.let { viewModel.applyAdditionalFieldValue(it, value) }
            }
            override fun onItemClicked(item: AdditionalFieldItem) {
                tvAdditionalFieldsBankTransferWarning.isVisible = false
                showDatePicker(item.field, item.value)
            }
        }
        // The field view's visibility follows the checked flag from state, matching what the
        // checkbox listener sets on user taps.
        vAdditionalFieldsBankTransfer.isVisible = checked
        vAdditionalFieldsBankTransfer.showFieldItems(items, showError = false)
    }

    /**
     * Field values use the dd-MM-yyyy pattern; when parsing fails the picker opens at the current
     * time with no shift.
     */
    private fun showDatePicker(field: AdditionalField, s: String) {
        val calendar = Calendar.getInstance()
        parseDate(s, "dd-MM-yyyy")?.let {
            calendar.time = it
            val timeZone = TimeZone.getDefault()
            // MaterialDatePicker treats its selection as UTC millis, so the local-zone offset is
            // added. In UTC+2 the offset is 7,200,000 ms: a local midnight is 22:00 UTC on the day
            // before, and adding the offset moves it to 00:00 UTC on the intended day.
            calendar.timeInMillis += timeZone.getOffset(calendar.timeInMillis)
        }

        val datePicker = MaterialDatePicker.Builder.datePicker()
            .setTitleText(field.title)
            .setSelection(calendar.timeInMillis)
            .build()
        datePicker.addOnPositiveButtonClickListener {
            // The inverse of the shift above: the offset is subtracted from the picked UTC
            // midnight, giving local midnight before it is formatted back to dd-MM-yyyy and
            // stored.
            val value = Date(it - TimeZone.getDefault().getOffset(it)).formatDate("dd-MM-yyyy")
            viewModel.applyAdditionalFieldValue(field, value)
        }
        // The picker's toString() is used as its fragment tag.
        datePicker.show(parentFragmentManager, datePicker.toString())
    }
}

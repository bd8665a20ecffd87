/*
 * Screen for choosing or typing an order's recipient (last, first and second name, phone) and
 * submitting it. View model state is pushed into the fields, and user edits are pushed back
 * through the on...Changed calls. Picking a recipient and entering a code happen in dialogs whose
 * answers come back as fragment results. View model events open the recipient sheet, mark invalid
 * fields, or start SMS retrieval before opening the code dialog.
 */
package ua.com.eldera.shop.ui.order.change_recipient

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.di.FeatureFlags
import viewbinding.viewBinding
import app.ui.ext.clearError
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.PhoneMaskWatcher
import app.ui.views.ValidationErrors
import com.google.android.gms.auth.api.phone.SmsRetriever
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentOrderChangeRecipientBinding
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.checkout.recipient.CheckoutRecipientViewModel
import ua.com.eldera.shop.ui.dialogs.auth.NeedCodeDialog
import ua.com.eldera.shop.ui.dialogs.checkout.RecipientBottomSheetDialog
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatPhone

class OrderChangeRecipientFragment : HiltOrderChangeRecipientFragment(
    R.layout.fragment_order_change_recipient,
    R.id.OrderChangeRecipientFragment,
    "order_complaint"
) {

    companion object {
        /**
         * The order id travels under the plain key "ARG_ORDER_ID", so whatever reads it must use
         * the same string; for example, orderId 42 gives a bundle mapping "ARG_ORDER_ID" to 42.
         */
        fun createDirections(orderId: Int): NavDirections = NavigationDirectionsWrapper(
            actionId = R.id.orderChangeRecipient,
            arguments = bundleOf("ARG_ORDER_ID" to orderId)
        )
    }

    private val binding by viewBinding(FragmentOrderChangeRecipientBinding::bind)

    override val viewModel by viewModels<OrderChangeRecipientViewModel>()

    override val isBackEnabled: Boolean = false

    // The code dialog may still be on top of this screen, so this screen's own entry is popped.
    override fun canNavigateUp(): Boolean = findNavController().popBackStack(R.id.OrderChangeRecipientFragment, true)

    private fun observeViewModel() {
        // Each field is rewritten only when its text differs from the state. setText fires the
        // text watchers, which report back to the view model, so an unconditional write would loop
        // and keep moving the cursor. After a rewrite the cursor is put at the end.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state.recipientTitle.isEmpty()) {
                binding.bRecipient.setText(getString(R.string.all_choosee_recipient))
            } else {
                binding.bRecipient.text = state.recipientTitle
            }
            if (binding.etLastName.getTextOrEmpty() != state.lastName) {
                binding.etLastName.setText(state.lastName)
                binding.etLastName.setSelection(binding.etLastName.length())
            }
            if (binding.etFirstName.getTextOrEmpty() != state.firstName) {
                binding.etFirstName.setText(state.firstName)
                binding.etFirstName.setSelection(binding.etFirstName.length())
            }
            if (binding.etSecondName.getTextOrEmpty() != state.secondName) {
                binding.etSecondName.setText(state.secondName)
                binding.etSecondName.setSelection(binding.etSecondName.length())
            }
            // Both sides are compared in formatted form, so a field already holding the formatted
            // number is left untouched.
            if (binding.etPhone.getTextOrEmpty() != state.phone.formatPhone()) {
                binding.etPhone.setText(state.phone.formatPhone())
                binding.etPhone.setSelection(binding.etPhone.length())
            }
        }
    }

    private fun registerResultListeners() {
        // The key strings must match those the dialogs use when posting results. Bundle.getInt
        // yields 0 when the id is absent.
        setFragmentResultListener("CHOOSE_RECIPIENT_DIALOG") { _, bundle ->
            val recipientId = bundle.getInt("RESULT_RECIPIENT_ID")
            viewModel.onRecipientSelected(recipientId)
        }
        setFragmentResultListener("NEED_CODE_DIALOG") { _, bundle ->
            val code = bundle.getString("RESULT_CODE").orEmpty()
            viewModel.onCodeEntered(code)
        }
    }

    private fun setupViews() = with(binding) {
        setTitle(R.string.checkout_order_add_your_data)
        bRecipient.setOnDebouncedClickListener {
            viewModel.onAddRecipientClick()
        }
        if (FeatureFlags.lastNameFirst) {
            // Places the last name field right after the first name field
            val lastNameView = tilLastName
            val indexFirstName = container.indexOfChild(tilFirstName)
            container.removeView(lastNameView)
            container.addView(lastNameView, indexFirstName + 1)
        }
        // Typing clears that field's error right away, so a validation message lasts only until
        // the next edit.
        etLastName.addTextChangedListener(onTextChanged = { text, _, _, _ ->
            binding.tilLastName.clearError()
            viewModel.onLastNameChanged(text.toString())
        })
        etFirstName.addTextChangedListener(onTextChanged = { text, _, _, _ ->
            binding.tilFirstName.clearError()
            viewModel.onFirstNameChanged(text.toString())
        })
        // The second-name field is hidden by the flag, but its listener is still attached.
        tilSecondName.isVisible = FeatureFlags.secondNameVisible
        etSecondName.addTextChangedListener(onTextChanged = { text, _, _, _ ->
            binding.tilSecondName.clearError()
            viewModel.onSecondNameChanged(text.toString())
        })

        // The phone field has two watchers: this one forwards the text, and PhoneMaskWatcher is
        // added next.
        etPhone.addTextChangedListener(onTextChanged = { text, _, _, _ ->
            binding.tilPhone.clearError()
            viewModel.onPhoneChanged(text.toString())
        })
        etPhone.addTextChangedListener(PhoneMaskWatcher(etPhone))
        // Validation failures from submit come back as a ShowErrors event.
        bApply.setOnDebouncedClickListener { viewModel.submit() }
    }

    /**
     * This receives events the base class did not consume. Event types not listed in the when
     * block are ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is CheckoutRecipientViewModel.ApplyRecipientsEvent -> navigate(
                RecipientBottomSheetDialog.toNavDirections(
                    recipients = event.recipients,
                    selectedId = event.id
                )
            )
            is BaseViewModel.ShowErrors -> showErrors(event.errors)
            is AuthViewModel.ShowNeedCodeDialog -> {
                // Retrieval starts before the dialog opens, so an SMS arriving while the dialog is
                // up can be picked up. The returned task is not observed.
                SmsRetriever.getClient(getRequiredContext()).startSmsRetriever()
                navigate(
                    directions = NeedCodeDialog.actionNeedCode(
                        titleResId = event.titleResId,
                        phone = event.phone,
                        triesLeft = event.triesLeft,
                        nextTryAfterTime = event.nextTryAfterTime
                    )
                )
            }
        }
    }

    /**
     * Each error key is checked on its own. Fields without an error keep their current state, and
     * nothing is cleared here.
     */
    private fun showErrors(errors: ValidationErrors) {
        if (errors.hasError("last_name"))
            binding.tilLastName.setErrorRes(R.string.validation_error_last_name)

        if (errors.hasError("first_name"))
            binding.tilFirstName.setErrorRes(R.string.validation_error_first_name)

        if (errors.hasError("second_name"))
            binding.tilSecondName.setErrorRes(R.string.validation_error_second_name)

        if (errors.hasError("phone"))
            binding.tilPhone.setErrorRes(R.string.validation_error_phone_number)
    }

    /**
     * Watchers are attached before the observer, so the first state delivery also triggers them.
     * The equality guards keep that from looping.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerResultListeners()
    }
}

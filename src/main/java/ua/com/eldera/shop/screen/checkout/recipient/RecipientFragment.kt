/*
 * Checkout screen for choosing or editing the order recipient's last, first and second name and
 * phone. Each keystroke goes through a text watcher to RecipientViewModel, and the view model's
 * uiState is written back into the fields only where their text differs, so the two-way binding
 * settles instead of looping. Picking a saved recipient opens a bottom sheet whose answer returns
 * through the "choose_recipient_dialog" fragment result. Confirming either shows validation errors
 * on the input layouts or hands the recipient back under the "RecipientFragment" result key and
 * leaves the screen.
 */
package ua.com.eldera.shop.screen.checkout.recipient

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.checkout.CheckoutDirections
import ua.com.eldera.shop.screen.dialogs.checkout.RecipientBottomSheetDialog
import ua.com.eldera.shop.screen.section.TiresParamsViewModel
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.navigateBack
import ua.com.eldera.shop.utils.exts.navigateTo
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.showErrorRes
import ua.com.eldera.shop.utils.exts.view.textString

class RecipientFragment : BaseViewModelFragment<RecipientViewModel>(
    R.layout.fragment_checkout_recipient,
    R.id.RecipientFragment,
    "CheckoutRecipient"
) {

    companion object {
        /**
         * Lists become arrays because the navigation arguments of toRecipient take arrays.
         */
        fun create(orderRecipient: DeliveryRecipient, recipients: List<DeliveryRecipient>, additionalFields: List<AdditionalField>): NavDirections {
            return CheckoutDirections.toRecipient(orderRecipient, recipients.toTypedArray(), additionalFields.toTypedArray())
        }

        /**
         * These getters look the layout up again on every access through requireView, so they work
         * only while the fragment's view exists and throw otherwise.
         */
        private val RecipientFragment.lastNameLayout: TextInputLayout get() = requireView().findViewById(ViewIds.vLastNameInputLayout)
        private val RecipientFragment.firstNameLayout: TextInputLayout get() = requireView().findViewById(ViewIds.vFirstNameInputLayout)
        private val RecipientFragment.secondNameLayout: TextInputLayout get() = requireView().findViewById(ViewIds.vSecondNameInputLayout)
        private val RecipientFragment.phoneLayout: TextInputLayout get() = requireView().findViewById(ViewIds.vPhoneInputLayout)
    }

    override val isNavigationVisible: Boolean = false

    override val viewModel: RecipientViewModel by viewModels()

    /**
     * Like the layout getters, each field getter looks the view up on each use rather than caching
     * it.
     */
    private val recipientButton: Button get() = requireView().findViewById(ViewIds.vRecipient)
    private val lastNameEdit: TextInputEditText get() = requireView().findViewById(ViewIds.vLastName)
    private val firstNameEdit: TextInputEditText get() = requireView().findViewById(ViewIds.vFirstName)
    private val secondNameEdit: TextInputEditText get() = requireView().findViewById(ViewIds.vSecondName)
    private val phoneEdit: MaterialAutoCompleteTextView get() = requireView().findViewById(ViewIds.vPhone)
    private val nextButton: Button get() = requireView().findViewById(ViewIds.vNext)

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) {
            with(it) {
                // For a saved recipient the button shows the three names joined by spaces, so an
                // empty second name leaves a trailing space, as in "Smith John ".
                if (alreadyExist) {
                    recipientButton.text = "$lastName $firstName $secondName"
                } else {
                    recipientButton.text = getString(R.string.checkout_order_recipient_another)
                }
                // setText here would fire the watcher, which calls onLastNameChanged and would
                // also reset the cursor mid-typing. The text is therefore only replaced when it
                // really differs, and the cursor is then moved to the end.
                if (lastNameEdit.textString != lastName) {
                    lastNameEdit.setText(lastName)
                    lastNameEdit.setSelection(lastNameEdit.length())
                }
                if (firstNameEdit.textString != firstName) {
                    firstNameEdit.setText(firstName)
                    firstNameEdit.setSelection(firstNameEdit.length())
                }
                if (secondNameEdit.textString != secondName) {
                    secondNameEdit.setText(secondName)
                    secondNameEdit.setSelection(secondNameEdit.length())
                }
                // The field holds masked text, so the state's phone is formatted before both the
                // comparison and the write. Comparing the raw value would never match and would
                // rewrite the field on every emission.
                if (phoneEdit.textString != phone.formatPhone()) {
                    phoneEdit.setText(phone.formatPhone())
                    phoneEdit.setSelection(phoneEdit.length())
                }
            }
        }
    }

    private fun registerResultListener() {
        // The request key must match the one the recipient dialog sets. getInt returns 0 if
        // "result_recipient_id" is absent.
        setFragmentResultListener("choose_recipient_dialog") { _, result ->
            val recipientId = result.getInt("result_recipient_id")
            viewModel.selectRecipient(recipientId)
        }
    }

    private fun setupViews() {
        setToolbarTitleRes(R.string.checkout_order_recipient)
        // Navigation on the toolbar is only wired when the layout provides a toolbar.
        getToolbar()?.let { setupToolbarNavigation() }

        recipientButton.setOnClickListener { viewModel.showExistingRecipient() }

        lastNameEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears the field's old validation message at once, before the new text
                // reaches the view model.
                lastNameLayout.clearError()
                viewModel.onLastNameChanged(s.toString())
            }
        })

        firstNameEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                firstNameLayout.clearError()
                viewModel.onFirstNameChanged(s.toString())
            }
        })

        secondNameEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                secondNameLayout.clearError()
                viewModel.onSecondNameChanged(s.toString())
            }
        })

        phoneEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                phoneLayout.clearError()
                // This watcher is added before PhoneMaskWatcher, and the view model receives the
                // phone text as displayed, mask included.
                viewModel.onPhoneChanged(s.toString())
            }
        })
        phoneEdit.addTextChangedListener(PhoneMaskWatcher(phoneEdit))

        nextButton.setOnClickListener { viewModel.confirm() }
    }

    private fun showErrors(errors: TiresParamsViewModel.ValidationErrors) {
        // Each error key maps to one field, so several fields can show errors at once. A message
        // stays until the user edits that field and its watcher clears it.
        if (errors.hasError("last_name")) lastNameLayout.showErrorRes(R.string.common_error_last_name)
        if (errors.hasError("first_name")) firstNameLayout.showErrorRes(R.string.common_error_first_name)
        if (errors.hasError("second_name")) secondNameLayout.showErrorRes(R.string.common_error_second_name)
        if (errors.hasError("phone")) phoneLayout.showErrorRes(R.string.contact_data_invalid_phone)
    }

    /**
     * Events other than these three cases are ignored here.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is RecipientViewModel.SelectRecipient -> {
                // The dialog gets the full recipient list and the currently selected id so it can
                // mark the current choice.
                findNavController().navigateTo(RecipientBottomSheetDialog.newInstance(event.recipients, event.recipientId))
            }
            is TiresParamsViewModel.ValidationFailed -> {
                showErrors(event.errors)
            }
            is RecipientViewModel.CloseRecipient -> {
                // The result is set before navigating back so the previous screen's listener for
                // "RecipientFragment" receives "result_recipient" when it resumes.
                setFragmentResult("RecipientFragment", bundleOf("result_recipient" to event.recipient))
                findNavController().navigateBack()
            }
        }
    }

    /**
     * setupViews runs first because every view getter needs the created view. Observers and the
     * result listener then attach to that same view lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerResultListener()
    }
}

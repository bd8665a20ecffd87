/*
 * Lets the user edit a checkout recipient's last, first and second name and phone, choose another
 * saved recipient, and pass the result back to the previous screen. Text watchers send each edit
 * to CheckoutRecipientViewModel, and its uiState LiveData comes back through renderState.
 * renderState only rewrites a field whose text differs, so a render does not restart the edit
 * cycle. One-off events arrive in onUnhandledEvent: a recipient list opens a bottom-sheet dialog
 * whose chosen id returns under "CHOOSE_RECIPIENT_DIALOG", validation errors mark fields, and a
 * close event posts the recipient under "RECIPIENT_FRAGMENT" and navigates up.
 */
package ua.com.eldera.shop.ui.checkout.recipient

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import config.BuildConfig
import viewbinding.viewBinding
import app.ui.ext.clearError
import app.ui.ext.getTextOrEmpty
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.views.ValidationErrors
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.databinding.FragmentCheckoutRecipientBinding
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.dialogs.checkout.RecipientBottomSheetDialog
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.parseHtml

class RecipientFragment : RecipientFragmentBase(R.layout.fragment_checkout_recipient, R.id.content, "checkout_recipient") {

    /**
     * Overrides the base class's viewModel property with one scoped to this fragment.
     */
    override val viewModel by viewModels<CheckoutRecipientViewModel>()

    private val binding by viewBinding(FragmentCheckoutRecipientBinding::bind)

    private fun setupViews() = with(binding) {
        setTitle(R.string.checkout_recipient_title)
        if (toolbar != null) setupToolbarNavigation()
        // Show the last name field right after the first name field
        if (BuildConfig.FIRST_NAME_FIRST) {
            // The view is removed before being added again, because addView throws if the child
            // already has a parent. The index is taken after removal: with last name at 0 and
            // first name at 1, first name shifts to 0 and last name is inserted at 1.
            llName.removeView(tilLastName)
            llName.indexOfChild(tilFirstName).also {
                llName.addView(tilLastName, it + 1)
            }
        }
        ivRecipientMessageInfo.setOnDebouncedClickListener { onMessageInfoClick(it) }
        bRecipient.setOnDebouncedClickListener { onChooseRecipientClick(it) }
        // Each name watcher clears its field's error and forwards the full text on every change,
        // including changes made by setText in renderState.
        etLastName.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                with(binding) {
                    tilLastName.clearError()
                }
                viewModel.onLastNameChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        etFirstName.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                with(binding) {
                    tilFirstName.clearError()
                }
                viewModel.onFirstNameChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        // Only the visibility depends on the flag; the watcher below is attached either way.
        tilSecondName.isVisible = BuildConfig.FF_ECOSYSTEM
        etSecondName.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                with(binding) {
                    tilSecondName.clearError()
                }
                viewModel.onSecondNameChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                with(binding) {
                    tilPhone.clearError()
                }
                viewModel.onPhoneChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        // TextView calls its watchers in the order they were added, so the forwarding watcher
        // above sees each change before the mask watcher does.
        etPhone.addTextChangedListener(PhoneMaskWatcher(etPhone))
        bApply.setOnDebouncedClickListener { onApplyClick(it) }
    }

    private fun observeViewModel() = viewModel.uiState.observe(viewLifecycleOwner) { renderState(it) }

    private fun renderState(state: CheckoutRecipientViewModel.UiState) = with(binding) {
        // The message row is shown only when the state carries a message; the info icon also needs
        // a non-empty linkMore.
        llRecipientMessage.isVisible = state.message != null
        if (state.message != null) {
            tvRecipientMessage.text = state.message.message.parseHtml()
            llRecipientMessage.setBackgroundResource(state.message.backgroundResource)
            ivRecipientMessageInfo.isVisible = state.message.linkMore.isNullOrEmpty().not()
        }
        // For an existing recipient the button shows the name. With FF_ECOSYSTEM the order is
        // last, first, second; otherwise first "Ann" and last "Lee" give "Ann Lee".
        if (state.alreadyExist) {
            bRecipient.text = if (BuildConfig.FF_ECOSYSTEM) {
                "${state.lastName} ${state.firstName} ${state.secondName}"
            } else {
                "${state.firstName} ${state.lastName}"
            }
        } else {
            bRecipient.text = getString(R.string.checkout_add_new_person)
        }
        // Comparing first means an unchanged field is not reset, so its caret stays put and its
        // watcher does not resend the same text. After setText the caret is moved to the end of
        // the new text.
        if (etLastName.getTextOrEmpty() != state.lastName) {
            etLastName.setText(state.lastName)
            etLastName.setSelection(etLastName.length())
        }
        if (etFirstName.getTextOrEmpty() != state.firstName) {
            etFirstName.setText(state.firstName)
            etFirstName.setSelection(etFirstName.length())
        }
        if (etSecondName.getTextOrEmpty() != state.secondName) {
            etSecondName.setText(state.secondName)
            etSecondName.setSelection(etSecondName.length())
        }
        // The field holds masked text, so the comparison is made against the formatted phone;
        // comparing the raw value would rewrite the field on every render.
        if (etPhone.getTextOrEmpty() != state.phone.formatPhone()) {
            etPhone.setText(state.phone.formatPhone())
            etPhone.setSelection(etPhone.length())
        }
    }

    private fun onMessageInfoClick(view: View) {
        viewModel.onLinkMoreClick()
    }

    private fun onChooseRecipientClick(view: View) {
        viewModel.onAddNewRecipient()
    }

    private fun onApplyClick(view: View) {
        viewModel.confirm()
    }

    /**
     * Gets the events the base class does not handle; any event type not matched here is ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is CheckoutRecipientViewModel.ApplyRecipientsEvent -> {
                // The dialog gets the recipient list and the event's id; the user's choice returns
                // through listenForRecipientResult.
                navigate(
                    RecipientBottomSheetDialog
                        .toNavDirections(event.recipients, event.id)
                )
            }
            is BaseViewModel.ShowErrors -> showFieldErrors(event.errors)

            is CheckoutRecipientViewModel.CloseRecipient -> {
                // The result key and the "RESULT_RECIPIENT" entry must match what the previous
                // screen listens for. The result is set before navigating up, so it is already
                // waiting when that screen becomes active.
                setFragmentResult(
                    "RECIPIENT_FRAGMENT",
                    bundleOf(
                        "RESULT_RECIPIENT"
                            to event.recipient
                    )
                )
                findNavController().navigateUpIfPossible()
            }
        }
    }

    /**
     * Each known key marks one field; errors under any other key are not shown. A mark stays until
     * the next edit of that field clears it.
     */
    private fun showFieldErrors(errors: ValidationErrors) = with(binding) {
        if (errors.hasError("last_name")) {
            tilLastName.setErrorRes(R.string.error_last_name_mandatory)
        }
        if (errors.hasError("first_name")) {
            tilFirstName.setErrorRes(R.string.error_first_name_mandatory)
        }
        if (errors.hasError("second_name")) {
            tilSecondName.setErrorRes(R.string.error_second_name_mandatory)
        }
        if (errors.hasError("phone")) {
            tilPhone.setErrorRes(R.string.error_phone_mandatory)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are wired before the state is observed, so the first render's setText calls
        // already reach the watchers.
        setupViews()
        observeViewModel()
        listenForRecipientResult()
    }

    private fun listenForRecipientResult() {
        // The dialog must post its result under this same key for onRecipientChosen to run.
        setFragmentResultListener(
            "CHOOSE_RECIPIENT_DIALOG"
        ) { _, arguments -> onRecipientChosen(arguments) }
    }

    private fun onRecipientChosen(arguments: Bundle) {
        // getInt returns 0 when the key is missing, and 0 is then passed on as the id.
        val id = arguments.getInt("RESULT_RECIPIENT_ID")
        viewModel.onRecipientSelected(id)
    }

    /**
     * Opts out of the base class's reload on resume, for example when the screen returns from the
     * recipient dialog.
     */
    override fun shouldReloadOnResume(): Boolean = false

    companion object {

        /**
         * Builds the global action to this screen. The three argument keys are the names the
         * destination must read, and message may be null.
         */
        fun createDirections(
            orderRecipient: DeliveryRecipient,
            additionalFields: List<*>,
            message: CheckoutCalculateResult.Order.Message?
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_recipientFragment,
            bundleOf(
                "ARG_ORDER_RECIPIENT" to orderRecipient,
                "ARG_ADDITIONAL_FIELDS" to additionalFields,
                "ARG_MESSAGE" to message
            )
        )
    }
}

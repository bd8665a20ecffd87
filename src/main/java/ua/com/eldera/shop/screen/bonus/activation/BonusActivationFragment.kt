/*
 * Lets the user enter a phone number to activate the loyalty program and passes it to
 * BonusActivationViewModel, which drives the screen through two observed streams. One-off events
 * fill in a default phone, offer dropdown hints, show an invalid-phone error, or navigate to phone
 * verification or to the success screen. The UI state stream sets the loading and error display.
 * When a fragment result arrives under the verification key, the fragment asks the view model to
 * request phone confirmation, so the flow runs from submit to verification to confirmation to
 * success. The view getters look up the current view again on every call.
 */
package ua.com.eldera.shop.screen.bonus.activation

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.bonus.activation.BonusActivationViewModel.Event
import ua.com.eldera.shop.screen.bonus.activation.BonusActivationViewModel.UiState
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.verifyphone.VerifyPhoneFragment
import app.ui.listeners.TextInputErrorWatcher
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigateTo

class BonusActivationFragment : BaseViewModelFragment<BonusActivationViewModel>(
    R.layout.fragment_bonus_activation, R.id.bonus_activation, "ProgramLoyaltyActivation"
) {
    companion object BonusActivationDirections {
        /**
         * Other screens use this to open this one through the global action id.
         */
        fun toBonusActivation(): NavDirections = NavigationDirectionsWrapper(R.id.action_global_bonus_activation)
    }

    override val viewModel by viewModels<BonusActivationViewModel>()

    /**
     * Each getter calls view!!, so it throws if read before the view exists or after it is
     * destroyed; these views are read only from onViewCreated and from callbacks tied to the view.
     */
    private val submitButton: Button get() = view!!.findViewById(ViewIds.ID_BTN_ACTIVATE)

    private val phoneView: MaterialAutoCompleteTextView get() = view!!.findViewById(ViewIds.ID_ACT_TXT_PHONE)

    private val phoneInputLayout: TextInputLayout get() = view!!.findViewById(ViewIds.ID_TXT_PHONE)

    private fun observeViewModel() {
        // Both observers are bound to viewLifecycleOwner, so they detach together with the view
        // their handlers write to.
        viewModel.events.observe(viewLifecycleOwner, ::handleViewState)
        viewModel.uiState.observe(viewLifecycleOwner, ::handleResult)
    }

    private fun handleViewState(event: Event) {
        when (event) {
            is Event.ShowDefaultPhone -> fillPhone(event.phone)
            is Event.ShowPhoneHints -> showPhoneSuggestions(event.hints)
            is Event.ConfirmSuccess -> navigateToSuccess()
            is Event.ShowVerifyPhone -> navigateToVerifyPhone(event.phoneToVerify)
            is Event.HideVerifyPhone -> showInvalidPhoneError()
        }
    }

    private fun handleResult(state: UiState) {
        showLoading(state.loadingType)
        showError(state.errorType)
    }

    private fun setupResultListener() {
        // The result bundle is ignored; any result posted under this key triggers the confirmation
        // request.
        setFragmentResultListener("VERIFY_PHONE_FRAGMENT") { _, _ ->
            viewModel.requestPhoneConfirm()
        }
    }

    private fun setupViews() {
        toolbar?.setTitle(R.string.program_loyalty_activation_title)
        phoneView.addTextChangedListener(TextInputErrorWatcher(phoneInputLayout))
        phoneView.addTextChangedListener(PhoneMaskWatcher(phoneView))
        submitButton.setOnClickListener(::onSubmitClick)
    }

    private fun onSubmitClick(view: View?) {
        // Surrounding spaces are trimmed, so " 0501234567 " reaches the view model as
        // "0501234567".
        viewModel.onPhoneSelected(phoneView.text.toString().trim())
    }

    /**
     * Go to success screen with congratulations.
     */
    private fun navigateToSuccess() {
        findNavController().navigateTo(BonusActivationSuccessFragment.toBonusActivationSuccess())
    }

    // Fill the phone input with default phone value when it is empty
    private fun fillPhone(phone: String) {
        // Only an empty field is filled, so text the user has already typed is kept; the cursor is
        // then moved to the end of the inserted phone.
        if (phoneView.length() == 0) {
            phoneView.setText(phone)
            phoneView.setSelection(phoneView.length())
        }
    }

    // Show message that phone is invalid
    private fun showInvalidPhoneError() {
        phoneInputLayout.error = getString(R.string.contact_data_invalid_phone)
    }

    // Show suggestions for the phone
    private fun showPhoneSuggestions(list: List<String>) = ArrayAdapter(
        fragmentContext, android.R.layout.simple_dropdown_item_1line, list
    ).let { phoneView.setAdapter(it) }

    /**
     * Navigate to screen for phone verification.
     * @param phone phone to verify
     */
    private fun navigateToVerifyPhone(phone: Phone) {
        val direction = VerifyPhoneFragment.toVerifyPhoneDirections(phone)
        findNavController().navigateTo(direction)
    }

    /**
     * Initialization observers, views, listeners.
     * @param view layout view
     * @param savedInstanceState instance state
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        setupResultListener()
    }
}

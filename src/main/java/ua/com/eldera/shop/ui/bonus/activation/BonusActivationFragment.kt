/*
 * Collects a phone number for bonus activation and runs the phone-verification round trip. The
 * button passes the typed number to the view model, which replies through events handled in
 * onUnhandledEvent. Those events can fill a default number, offer hints or show an error. When
 * verification is required, the screen navigates to the verify-phone fragment. That fragment's
 * result then asks the view model for confirmation. On success, this screen posts its own result
 * and goes back.
 */
package ua.com.eldera.shop.ui.bonus.activation

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import app.ui.ext.getRequiredContext
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentBonusActivationBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.verify_phone.VerifyPhoneFragment
import viewbinding.viewBinding

class BonusActivationFragment : Hilt_BonusActivationFragment(R.layout.fragment_bonus_activation, R.id.bonusActivationFragment, "bonus_bonus_activation") {

    override val viewModel: BonusActivationViewModel by viewModels()

    private val binding: FragmentBonusActivationBinding by viewBinding(FragmentBonusActivationBinding::bind)

    private fun setupResultListener() {
        // Registered on every view creation; the key has to match the one the verify-phone screen
        // uses. The bundle's contents are ignored: its arrival alone triggers the confirmation
        // request.
        setFragmentResultListener("VERIFY_PHONE_FRAGMENT", ::onVerifyPhoneResult)
    }

    private fun onVerifyPhoneResult(requestKey: String, result: Bundle) {
        viewModel.requestConfirmation()
    }

    private fun setupViews() {
        toolbar?.setTitle(R.string.activation_bonus_title)
        binding.etPhone.run {
            // error
            addTextChangedListener(TextInputErrorWatcher(binding.tilPhone))
            // phone mask
            addTextChangedListener(PhoneMaskWatcher(this))
        }
        binding.button.setOnClickListener {
            // Only leading and trailing whitespace is removed; the view model decides what happens
            // with the number.
            viewModel.selectPhone(phone = binding.etPhone.text.toString().trim())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupResultListener()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is BonusActivationViewModel.ShowDefaultPhone -> fillPhoneIfEmpty(phone = event.phone)
            is BonusActivationViewModel.ShowPhoneHints -> showPhoneSuggestions(hints = event.hints)
            is BonusActivationViewModel.ConfirmSucceeded -> {
                // The bundle is empty, so listeners only learn that activation finished. The
                // result is posted before leaving the screen.
                setFragmentResult("BONUS_ACTIVATION_FRAGMENT", bundleOf())
                canNavigateUp()
            }
            is BaseViewModel.ShowVerifyPhoneFragment -> navigate(VerifyPhoneFragment.createDirections(event.phone, event.phoneId))
            is BonusActivationViewModel.PhoneNotSaved -> binding.tilPhone.error = getString(R.string.system_message_unknown_error_description)
            else -> Unit
        }
    }

    private fun fillPhoneIfEmpty(phone: String) {
        // Fills the field only when it is empty, so a later default never overwrites typed input.
        // If the user already typed "050", the field keeps "050".
        if (binding.etPhone.length() == 0) {
            binding.etPhone.setText(phone)
            // Puts the cursor after the filled number so further typing appends to it.
            binding.etPhone.setSelection(binding.etPhone.length())
        }
    }

    private fun showPhoneSuggestions(hints: List<String>) {
        // A new adapter replaces any earlier one, so only the latest hint list is offered in the
        // dropdown.
        binding.etPhone.setAdapter(ArrayAdapter<String>(
            getRequiredContext(),
            android.R.layout.simple_dropdown_item_1line,
            hints
        ))
    }

    companion object {
        /**
         * Wraps the action id so other screens can navigate here without knowing the graph.
         */
        fun buildDirections(): NavDirections = NavigationDirectionsWrapper(R.id.bonusActivationFragmentAction)
    }
}

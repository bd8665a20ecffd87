/*
 * Edits the checkout contact data (locality, last name, first name and phone) and returns it to
 * the screen that opened it. Callers pass prefilled values through createDirections. The view
 * model's uiState fills the fields, and text watchers send each edit back to the view model.
 * Results from the city picker and the phone verification screen also feed the view model. View
 * model events drive navigation, field errors and the final result, which is posted under
 * BUNDLE_KEY before navigating up. Back and toolbar navigation post an empty bundle under the same
 * key, so a listener can tell cancelling apart from saving by the missing RESULT_* entries.
 */
package ua.com.eldera.shop.ui.checkout.contact_data

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.ui.ext.clearError
import app.ui.ext.getRequiredContext
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentContactDataBinding
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.choose_city.ChooseCityFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.verify_phone.VerifyPhoneFragment
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.replaceSpacesWithNbsp
import viewbinding.viewBinding
import app.ui.views.ValidationErrors

class ContactDataFragment :
    ContactDataFragmentBase(
        R.layout.fragment_contact_data,
        R.id.checkoutNonEmptyCartCompraFragment,
        "checkout_user_info"
    ) {
    companion object {
        /**
         * Request key the caller must listen on; both the saved-data result and the empty cancel
         * result use it.
         */
        private const val BUNDLE_KEY = "contact_data_fragment"

        /**
         * The ARG_* keys are only written here, in createDirections.
         */
        private const val ARG_LOCALITY_ADDRESS = "ARG_LOCALITY_ADDRESS"

        private const val ARG_PHONE = "ARG_PHONE"
        private const val ARG_FIRST_NAME = "ARG_FIRST_NAME"
        private const val ARG_LAST_NAME = "ARG_LAST_NAME"

        /**
         * The RESULT_* keys are public so the caller's result listener can read the saved values
         * from the bundle.
         */
        const val RESULT_LOCALITY_ADDRESS = "result_locality_address"
        const val RESULT_PHONE = "result_phone"
        const val RESULT_LAST_NAME = "result_last_name"
        const val RESULT_FIRST_NAME = "result_first_name"

        /**
         * Builds directions to contactDataFragment carrying the prefilled values; a null
         * localityAddress is stored in the bundle as a null entry.
         */
        fun createDirections(localityAddress: LocalityAddress?, lastName: String, firstName: String,
            phone: String): NavDirections {
            return NavigationDirectionsWrapper(R.id.contactDataFragment, bundleOf(
                ARG_PHONE to phone,
                ARG_LAST_NAME to lastName,
                ARG_FIRST_NAME to firstName,
                ARG_LOCALITY_ADDRESS to localityAddress))
        }
    }

    override val viewModel: ContactDataViewModel by viewModels()

    private val binding by viewBinding(FragmentContactDataBinding::bind)

    override fun isBottomBarShown(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Watchers are attached here before the state is observed, so every setText in the
        // observer also fires them and clears the field errors.
        setupViews()
        observeViewModel()
        registerResultListeners()
    }

    override fun onBackPressed() {
        setFragmentResult(BUNDLE_KEY, bundleOf())
        findNavController().navigateUpIfPossible()
    }

    private fun observeViewModel() {
        // Each emission rewrites all three fields and moves the cursor to the end, because setText
        // leaves the selection at the start.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.vChooseCity.showAddress(state.localityAddress)
            binding.etLastName.setText(state.lastName)
            binding.etLastName.setSelection(binding.etLastName.length())

            binding.etFirstName.setText(state.firstName)
            binding.etFirstName.setSelection(binding.etFirstName.length())

            binding.etPhone.setText(state.phone.formatPhone())
            binding.etPhone.setSelection(binding.etPhone.length())

            // Focuses the first field that is still unfilled; the phone field counts as unfilled
            // only when its formatted text is exactly 5 characters long.
            if (binding.etLastName.length() == 0) {
                binding.etLastName.requestFocus()
            } else if (binding.etFirstName.length() == 0) {
                binding.etFirstName.requestFocus()
            } else if (binding.etPhone.length() == 5) {
                binding.etPhone.requestFocus()
            }

            // A new autocomplete adapter is built from phoneHints on every emission, replacing the
            // previous one.
            with(
                ArrayAdapter(
                    getRequiredContext(),
                    android.R.layout.simple_dropdown_item_1line,
                    state.phoneHints
                )
            ) { binding.etPhone.setAdapter(this) }
        }
    }

    private fun registerResultListeners() {
        // On API 33 and later the typed getParcelable is used; older versions use the deprecated
        // untyped call with a safe cast. A missing or mistyped value yields null and is ignored.
        setFragmentResultListener("CHOOSE_CITY_FRAGMENT") { _, bundle ->
            @Suppress("DEPRECATION")
            val localityAddress = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(
                    "RESULT_LOCALITY_ADDRESS",
                    LocalityAddress::class.java
                )
            } else {
                bundle.getParcelable("RESULT_LOCALITY_ADDRESS")
                        as? LocalityAddress
            }

            localityAddress?.let { viewModel.onLocalityChanged(it) }
        }

        // The verify screen's bundle is not read; receiving any result from it is treated as a
        // confirmed phone and triggers the save.
        setFragmentResultListener("VERIFY_PHONE_FRAGMENT") { _, _ ->
            viewModel.onSaveClick()
        }
    }

    private fun setupViews() {
        setToolbarTitle(R.string.scanner_title_delivery_address)
        // Toolbar navigation behaves like back: it posts an empty result, then goes up.
        getToolbar()?.setNavigationOnClickListener {
            setFragmentResult(BUNDLE_KEY, bundleOf())
            findNavController().navigateUpIfPossible()
        }

        binding.vChooseCity.setOnDebouncedClickListener { viewModel.showChooseCity() }

        binding.etFirstName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tilFirstName.clearError()
                // Names are trimmed before they reach the view model, so leading and trailing
                // spaces never count as content.
                viewModel.onFirstNameChanged(text.toString().trim())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.etLastName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tilLastName.clearError()
                viewModel.onLastNameChanged(text.toString().trim())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tilPhone.clearError()
                // The phone is passed untrimmed, in whatever form the mask has left it.
                viewModel.onPhoneChanged(text.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // TextWatchers run in the order they were added, so for each change the view model update
        // above runs before this mask watcher.
        binding.etPhone.addTextChangedListener(PhoneMaskWatcher(binding.etPhone))

        binding.bContinue.setOnDebouncedClickListener {
            viewModel.onContinueClick()
        }
    }

    /**
     * Only fields named in errors are marked; errors on other fields stay as they are. An empty
     * name field gets the generic enter-name message, while a filled but rejected one gets the
     * field-specific message.
     */
    private fun showErrors(errors: ValidationErrors) {
        if (errors.hasError("city")) {
            binding.vChooseCity.setUnchosenState()
        }

        if (errors.hasError("first_name")) {
            if (binding.etFirstName.length() == 0) {
                binding.tilFirstName.setErrorRes(R.string.validation_enter_name)
            } else {
                binding.tilFirstName.setErrorRes(R.string.cart_insert_first_name)
            }
        }

        if (errors.hasError("last_name")) {
            if (binding.etLastName.length() == 0) {
                binding.tilLastName.setErrorRes(R.string.validation_enter_name)
            } else {
                binding.tilLastName.setErrorRes(R.string.cart_insert_last_name)
            }
        }

        if (errors.hasError("phone")) {
            binding.tilPhone.setErrorRes(R.string.auth_invalid_phone)
        }
    }

    /**
     * Events not matched here have no effect in this fragment.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is BaseViewModel.ShowChooseCity -> findNavController().navigateIfAvailable(
                ChooseCityFragment.buildDirections(event.saveAsUserCity)
            )

            is ContactDataViewModel.SaveContactData -> {
                // The result is posted before navigating up, so it is already waiting when the
                // caller becomes active again.
                setFragmentResult(
                    BUNDLE_KEY, bundleOf(
                        RESULT_LOCALITY_ADDRESS to event.localityAddress,
                        RESULT_LAST_NAME to event.lastName,
                        RESULT_FIRST_NAME to event.firstName,
                        RESULT_PHONE to event.phone
                    )
                )
                findNavController().navigateUpIfPossible()
            }

            is BaseViewModel.ShowErrors -> showErrors(event.errors)
            is ContactDataViewModel.PhoneAlreadyRegistered -> {
                // Spaces in the formatted phone become non-breaking spaces so the number does not
                // wrap; the message is then parsed as HTML before it is shown as the field error.
                binding.tilPhone.error = getString(
                    R.string.err_phone_already_registered,
                    event.phone.formatPhone().replaceSpacesWithNbsp()
                ).parseHtml()
            }

            is BaseViewModel.ShowVerifyPhoneFragment -> {
                // Once verification finishes, its result returns through the VERIFY_PHONE_FRAGMENT
                // listener, which calls onSaveClick.
                findNavController().navigateIfAvailable(
                    VerifyPhoneFragment.createDirections(
                        event.phone,
                        event.phoneId
                    )
                )
            }
        }
    }
}

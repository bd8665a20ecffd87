/*
 * Collects the buyer's locality, last name, first name and phone during checkout and returns them
 * to the previous screen as a fragment result. Text watchers send each edit to
 * ContactDataViewModel, and its UiState is bound back into the fields, the locality view and the
 * sign-in card. The view model answers clicks through onUnhandledEvent. A ContinueEvent posts the
 * result bundle and navigates back, validation errors mark the input layouts, a registered phone
 * opens a dialog, and an Empty event opens the city picker. Back and toolbar navigation post an
 * empty bundle under the same key before leaving.
 */
package ua.com.eldera.shop.screen.checkout.contact_data

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.checkout.CheckoutDirections
import ua.com.eldera.shop.screen.section.TiresParamsViewModel
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import ua.com.eldera.shop.ui.widget.ChooseLocalityView
import ua.com.eldera.shop.utils.exts.asHtmlSpanned
import ua.com.eldera.shop.utils.exts.formatPhoneToFormView
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigateBack
import ua.com.eldera.shop.utils.exts.view.clearLayoutError
import ua.com.eldera.shop.utils.exts.view.setLayoutError

class ContactDataFragment : BaseViewModelFragment<ContactDataViewModel>(
        R.layout.fragment_contact_data_new,
        R.id.ContactDataFragment,
        screenName = "CheckoutUserInfo"
), MainActivity.BackPressHandler {

    override val viewModel: ContactDataViewModel by viewModels()

    private var isLoaded: Boolean = false
    override fun isNavigationVisible() = isLoaded

    /**
     * Registered as a field initializer so registration happens before the fragment starts, as the
     * Activity Result API requires. Each picker result is routed to onLocalityChosen.
     */
    private val chooseCityLauncher: ActivityResultLauncher<ChooseCityActivity.ChooseCityContract.ContractInput> =
            registerForActivityResult(ChooseCityActivity.ChooseCityContract(), ::onLocalityChosen)

    /**
     * Each getter calls findViewById on every access rather than caching the view. No reference
     * outlives a recreated view, but the getters throw through requireView() when no view exists.
     */
    private val continueButton: Button
        get() = requireView().findViewById(ViewIds.vContinue)
    private val localityView: ChooseLocalityView
        get() = requireView().findViewById(ViewIds.vLocality)
    private val confirmButton: Button
        get() = requireView().findViewById(ViewIds.vSignIn)
    private val firstNameField: TextInputEditText
        get() = requireView().findViewById(ViewIds.vFirstName)
    private val firstNameLayout: TextInputLayout
        get() = requireView().findViewById(ViewIds.vFirstNameInputLayout)
    private val lastNameField: TextInputEditText
        get() = requireView().findViewById(ViewIds.vLastName)
    private val lastNameLayout: TextInputLayout
        get() = requireView().findViewById(ViewIds.vLastNameInputLayout)
    private val authCard: MaterialCardView
        get() = requireView().findViewById(ViewIds.vLayoutAuth)
    private val phoneField: MaterialAutoCompleteTextView
        get() = requireView().findViewById(ViewIds.vPhone)
    private val phoneLayout: TextInputLayout
        get() = requireView().findViewById(ViewIds.vPhoneInputLayout)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before observation starts. Because of this order, every setText
        // in bindState passes through the watchers too, clearing layout errors and sending the
        // bound value back to the view-model setters.
        setupListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.uiState().observe(viewLifecycleOwner, ::bindState)
    }

    /**
     * Overwrites every field on each emission and puts each cursor after its last character, so
     * the user keeps typing at the end of the restored text.
     */
    private fun bindState(state: ContactDataViewModel.UiState) {
        localityView.showLocality(state.localityAddress)
        authCard.isVisible = !state.isUserLogged
        lastNameField.setText(state.lastName)
        lastNameField.setSelection(lastNameField.length())
        firstNameField.setText(state.firstName)
        firstNameField.setSelection(firstNameField.length())
        phoneField.setText(state.phone.formatPhoneToFormView())
        phoneField.setSelection(phoneField.length())
        // a phone field holding only the "+380 " prefix counts as empty
        when {
            // Focus goes to the first empty field in the order last name, first name, phone. For
            // example, last name "Shevchenko" with an empty first name focuses the first-name
            // field.
            lastNameField.length() == 0 -> lastNameField.requestFocus()
            firstNameField.length() == 0 -> firstNameField.requestFocus()
            phoneField.length() == 5 -> phoneField.requestFocus()
        }
        // A new adapter is set on every emission, so the phone dropdown always suggests the
        // current state.phoneHints.
        phoneField.setAdapter(ArrayAdapter(fragmentContext(), android.R.layout.simple_dropdown_item_1line, state.phoneHints))

    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is BaseViewModel.Empty -> {
                // Opens the picker with a default input. The chosen address comes back through
                // chooseCityLauncher to onLocalityChosen.
                chooseCityLauncher.launch(ChooseCityActivity.ChooseCityContract.ContractInput())
            }
            is ContactDataViewModel.ContinueEvent -> {
                // The request key and bundle keys must match what the receiving screen reads. The
                // values come from the event, not from the fields on screen.
                setFragmentResult("contact_data_fragment",
                        bundleOf("result_locality_address" to event.localityAddress,
                                "result_last_name" to event.lastName,
                                "result_first_name" to event.firstName,
                                "result_phone" to event.phone)
                )
                findNavController().navigateBack()
            }

            is TiresParamsViewModel.ValidationFailed -> {
                // Each error key maps to one view, and keys not checked here are ignored. For the
                // names, an empty field gets the required-field message and a non-empty one gets
                // the format message. For example, first name "A1" with a "first_name" error shows
                // common_error_first_name.
                val errors = event.errors
                if (errors.hasError("city")) localityView.showErrorStroke()
                if (errors.hasError("first_name")) {
                    if (firstNameField.length() == 0) firstNameLayout.setLayoutError(R.string.required_field)
                    else firstNameLayout.setLayoutError(R.string.common_error_first_name)
                }
                if (errors.hasError("last_name")) {
                    if (lastNameField.length() == 0) lastNameLayout.setLayoutError(R.string.required_field)
                    else lastNameLayout.setLayoutError(R.string.common_error_last_name)
                }
                if (errors.hasError("phone")) phoneLayout.setLayoutError(R.string.contact_data_invalid_phone)
            }
            is ContactDataViewModel.AlreadyRegisteredEvent -> {
                // The negative button starts sign-in with the conflicting phone. The positive
                // button resets the phone to its prefix.
                MaterialAlertDialogBuilder(fragmentContext())
                        .setMessage(getString(R.string.contact_data_phone_user_exist, event.phone).asHtmlSpanned())
                        .setNegativeButton(R.string.contact_data_enter_to_account) { _, _ ->
                            AuthActivity.startFromFragment(this@ContactDataFragment, event.phone)
                        }.setPositiveButton(R.string.checkout_change_phone) { _, _ ->
                            phoneField.setText("+380 ")
                            // The setText just above also runs the phone watchers, so the view
                            // model receives the bare prefix before focus moves here.
                            phoneField.requestFocus()
                            // The cursor goes after the prefix so new digits follow "+380 ".
                            phoneField.setSelection(phoneField.length())
                        }.create().show()

            }
        }
    }

    /**
     * Back is always consumed here. The empty bundle under "contact_data_fragment" lets the
     * receiver tell leaving without data apart from a ContinueEvent result.
     */
    override fun canHandleBack(): Boolean {
        setFragmentResult("contact_data_fragment", bundleOf())
        findNavController().navigateBack()
        return true
    }

    private fun onLocalityChosen(address: LocalityAddress?) {
        // A null address, as when the picker returns nothing, is ignored and the current locality
        // stays.
        address?.let(viewModel::onCityChosen)
    }

    private fun setupListeners() {
        setToolbarTitleRes(R.string.contact_data_title)
        // Mirrors canHandleBack, so the toolbar arrow also posts the empty result before
        // navigating.
        toolbar?.setNavigationOnClickListener {
            setFragmentResult("contact_data_fragment", bundleOf())
            findNavController().navigateBack()
        }
        continueButton.setOnClickListener {
            viewModel.onContinueClick()
        }
        localityView.setOnClickListener {
            // Tapping the locality only forwards to the view model. The picker opens only if the
            // view model answers with an Empty event.
            viewModel.onCloseClick()
        }
        firstNameField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                firstNameLayout.clearLayoutError()
                // Names are trimmed before they reach the view model, so " Ivan " is stored as
                // "Ivan". The phone at setPhone below is passed untrimmed.
                viewModel.setFirstName(s.toString().trim())
            }
        })
        lastNameField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                lastNameLayout.clearLayoutError()
                viewModel.setLastName(s.toString().trim())
            }
        })
        phoneField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                phoneLayout.clearLayoutError()
                viewModel.setPhone(s.toString())
            }
        })
        // Added after the view-model watcher, so on each edit that watcher's onTextChanged runs
        // before this one's.
        phoneField.addTextChangedListener(PhoneMaskWatcher(phoneField))
        confirmButton.setOnClickListener { viewModel.onSignInClick() }
    }

    companion object {
        /**
         * Builds the navigation action that opens this screen prefilled with the given values. The
         * address may be null when no locality is known yet.
         */
        fun directions(address: LocalityAddress?, lastName: String, firstName: String, phone: String): NavDirections =
                CheckoutDirections.actionToContactData(address, lastName, firstName, phone)
    }
}

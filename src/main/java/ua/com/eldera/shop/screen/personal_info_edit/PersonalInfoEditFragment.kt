/*
 * Runs the screen for editing a user's profile: names, email (adding one, a two-step change, and a
 * pending address that can be deleted), phones, delivery addresses and a list of extra details.
 * The view model drives it in two ways. One-off events arrive in handleEvent and show dialogs,
 * errors or navigation. A UiState from uiStateLiveData is redrawn whole by renderState each time
 * it is emitted. User input flows back as view model calls, and so do the results of the
 * city-chooser activity and the street-chooser fragment result. Every view property does a fresh
 * requireView() lookup, so they work only while the fragment's view exists, and initViews must run
 * before renderState because renderState casts the list adapters that initViews installs.
 */
package ua.com.eldera.shop.screen.personal_info_edit

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.personal_info.DetailsAdapter
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowAddEmailDialog
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowAddEmailError
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowChangeAuthPhoneActivity
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowChangeEmailNewEmailError
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowChangeEmailNewEmailErrorRes
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowChangeEmailSuccessful
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowChooseMainAddress
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowChooseStreet
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowDatePicker
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowDeleteAddressDialog
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowEmail
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowEmailChangeCancelled
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowEmailDeleteConfirm
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowFirstLastName
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowFirstNameError
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowLastNameError
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowPasswordInvalid
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowPasswordValid
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowPendingEmail
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowPhoneAdded
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowPhoneInvalidError
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.ShowPhoneRequiredError
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditViewModel.UiState
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import ua.com.eldera.shop.ui.verifyphone.VerifyPhoneFragment
import ua.com.eldera.shop.ui.widget.ChooseLocalityView
import ua.com.eldera.shop.ui.widget.ChooseStreetView
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.escapeHtml
import ua.com.eldera.shop.utils.exts.navigate as navigateDirections
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.setErrorMessage
import ua.com.eldera.shop.utils.exts.view.setHint as setInputHint
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener
import ua.com.eldera.shop.utils.exts.view.show
import ua.com.eldera.shop.utils.exts.view.showError
import app.ui.ext.showKeyboard
import ua.com.eldera.shop.utils.exts.view.textValue
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextWatcherCallbacks

/**
 * Fragment for the profile edit screen; the layout resource and the other two constructor values
 * go straight to BaseScreenFragment.
 */
@Suppress("TooManyFunctions")
class PersonalInfoEditFragment : BaseScreenFragment(
    R.layout.fragment_personal_info_edit,
    R.id.PersonalInfoEditFragment,
    "PersonalInfoEdit"
) {

    /**
     * The view model is scoped to this fragment instance through the viewModels() delegate, so it
     * survives configuration changes of the fragment.
     */
    override val viewModel: PersonalInfoEditViewModel by viewModels()

    /**
     * Each of these getters runs findViewById on requireView() at every access and caches nothing;
     * calling one before onViewCreated or after the view is destroyed throws IllegalStateException
     * from requireView.
     */
    private val lastNameLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vLastNameInputLayout)
    private val addPhoneLayout get() = requireView().findViewById<LinearLayout>(ViewIds.vLayoutAddPhone)
    private val addressesList get() = requireView().findViewById<RecyclerView>(ViewIds.vListAddresses)
    private val addressesEmptyText get() = requireView().findViewById<TextView>(ViewIds.vListAddressesEmpty)
    private val detailsList get() = requireView().findViewById<RecyclerView>(ViewIds.vListDetails)
    private val phonesList get() = requireView().findViewById<RecyclerView>(ViewIds.vListPhones)
    private val phonesEmptyText get() = requireView().findViewById<TextView>(ViewIds.vListPhonesEmpty)
    private val pendingEmailText get() = requireView().findViewById<TextView>(ViewIds.vPendingEmail)
    private val pendingEmailContainer get() = requireView().findViewById<LinearLayout>(ViewIds.vPendingEmailContainer)
    private val pendingEmailDelete get() = requireView().findViewById<ImageView>(ViewIds.vPendingEmailDelete)
    private val pendingEmailExpiration get() = requireView().findViewById<TextView>(ViewIds.vPendingEmailExpiration)

    private val phoneEdit get() = requireView().findViewById<TextInputEditText>(ViewIds.vPhone)
    private val phoneInputLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vPhoneInputLayout)

    private val emailChangeAction get() = requireView().findViewById<Button>(ViewIds.vEmailChangeAction)
    private val emailChangeCancel get() = requireView().findViewById<Button>(ViewIds.vEmailChangeCancel)
    private val emailChangeContainer get() = requireView().findViewById<LinearLayout>(ViewIds.vEmailChangeContainer)
    private val emailChangeNewEmailEdit get() = requireView().findViewById<TextInputEditText>(ViewIds.vEmailChangeNewEmail)
    private val emailChangeNewEmailContainer get() = requireView().findViewById<LinearLayout>(ViewIds.vEmailChangeNewEmailContainer)
    private val emailChangeNewEmailInputLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vEmailChangeNewEmailInputLayout)
    private val emailChangePasswordEdit get() = requireView().findViewById<TextInputEditText>(ViewIds.vEmailChangePassword)
    private val emailChangePasswordContainer get() = requireView().findViewById<LinearLayout>(ViewIds.vEmailChangePasswordContainer)
    private val emailChangePasswordInputLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vEmailChangePasswordInputLayout)
    private val emailTitleContainer get() = requireView().findViewById<LinearLayout>(ViewIds.vEmailTitleContainer)
    private val firstNameEdit get() = requireView().findViewById<TextInputEditText>(ViewIds.vFirstName)
    private val firstNameInputLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vFirstNameInputLayout)
    private val lastNameEdit get() = requireView().findViewById<TextInputEditText>(ViewIds.vLastName)
    private val addAddressButton get() = requireView().findViewById<Button>(ViewIds.vAddAddressButton)
    private val addAddressChooseCity get() = requireView().findViewById<ChooseLocalityView>(ViewIds.vAddAddressChooseCity)
    private val addAddressChooseStreet get() = requireView().findViewById<ChooseStreetView>(ViewIds.vAddAddressChooseStreet)
    private val addAddressFlatEdit get() = requireView().findViewById<TextInputEditText>(ViewIds.vAddAddressFlat)
    private val addAddressFlatInputLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vAddAddressFlatInputLayout)
    private val addAddressHouseEdit get() = requireView().findViewById<TextInputEditText>(ViewIds.vAddAddressHouse)
    private val addAddressHouseInputLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vAddAddressHouseInputLayout)
    private val addAddressLayout get() = requireView().findViewById<LinearLayout>(ViewIds.vAddAddressLayout)
    private val addPhoneButton get() = requireView().findViewById<Button>(ViewIds.vAddSavePhone)
    private val chooseMainAddressButton get() = requireView().findViewById<Button>(ViewIds.vChooseMainAddress)
    private val emailAddButton get() = requireView().findViewById<Button>(ViewIds.vEmailAddButton)
    private val emailAddContainer get() = requireView().findViewById<LinearLayout>(ViewIds.vEmailAddContainer)
    private val emailAddValueEdit get() = requireView().findViewById<TextInputEditText>(ViewIds.vEmailAddValue)
    private val emailAddValueInputLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vEmailAddValueInputLayout)
    private val emailChangeButton get() = requireView().findViewById<ImageView>(ViewIds.vEmailChange)
    private val emailView get() = requireView().findViewById<TextView>(ViewIds.vEmail)

    /**
     * These casts depend on the adapters assigned in initViews; reading them before that fails,
     * because the RecyclerView's adapter is still null.
     */
    private val deliveryAddressesAdapter get() = addressesList.adapter as DeliveryAddressesAdapter

    private val phonesEditAdapter get() = phonesList.adapter as PersonalInfoPhonesEditAdapter

    private val detailsAdapter get() = detailsList.adapter as DetailsAdapter

    /**
     * Stays null until initViews creates it, and it is attached to the name fields only when a
     * ShowFirstLastName event arrives, so name edits are not reported before that first event.
     */
    private var nameWatcher: TextWatcher? = null
    /**
     * Set to true by nameWatcher on any name edit and never reset here; it is the only input to
     * hasChanges.
     */
    private var userTitleChanged = false

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is started; a null result, as when the chooser is closed without a
     * choice, is ignored.
     */
    private val chooseCityLauncher =
        registerForActivityResult(ChooseCityActivity.ChooseCityContract()) { address ->
            address?.let { viewModel.onCityChosen(address) }
        }

    /**
     * Kept as a field so renderState can detach this exact instance while it writes the house text
     * itself, which stops state updates from coming back as user edits.
     */
    private val houseWatcher = object : TextWatcherCallbacks {
        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            viewModel.onHouseChanged(sequence)
        }
    }

    /**
     * Same pattern as houseWatcher, for the flat field.
     */
    private val flatWatcher = object : TextWatcherCallbacks {
        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            viewModel.onFlatChanged(sequence)
        }
    }

    /**
     * Only first-name and last-name edits made by the user count; text written by
     * ShowFirstLastName goes in with the watcher detached, and address, phone or email edits never
     * set the flag.
     */
    override fun hasChanges() = userTitleChanged

    /**
     * The base class sees each event first; then each event type this screen knows updates the
     * matching views, and any other type falls through the when without effect.
     */
    override fun handleEvent(event: BaseViewModel.Event) {
        super.handleEvent(event)
        when (event) {
            is ShowFirstLastName -> {
                // The watcher is taken off around setText so that loading names from the model
                // neither calls onUserTitleChanged nor marks the screen as changed.
                firstNameEdit.removeTextChangedListener(nameWatcher)
                firstNameEdit.setText(event.firstName)
                firstNameEdit.addTextChangedListener(nameWatcher)
                lastNameEdit.removeTextChangedListener(nameWatcher)
                lastNameEdit.setText(event.lastName)
                // Places the cursor after the last name; a null last name gives position 0.
                lastNameEdit.setSelection(event.lastName?.length ?: 0)
                lastNameEdit.addTextChangedListener(nameWatcher)
            }
            is ShowFirstNameError -> firstNameInputLayout.showError(event.resId)
            is ShowLastNameError -> lastNameLayout.showError(R.string.common_error_last_name)
            is ShowEmail -> {
                // Once an email exists, the add-email form is closed and the title row with the
                // address is shown in its place.
                if (emailAddContainer.visibility == VISIBLE) {
                    emailAddContainer.hide()
                }
                emailTitleContainer.visibility = VISIBLE
                // The change button stays hidden while the change form is open, so an in-progress
                // change keeps its layout.
                if (emailChangeContainer.visibility != VISIBLE) {
                    emailChangeButton.visibility = VISIBLE
                }
                // This handler opens the password step of the change flow; it is set after the
                // simpler handler from initViews, which only shows the container.
                emailChangeButton.setOnSafeClickListener { showChangeEmailPasswordStep() }
                emailView.visibility = VISIBLE
                emailView.text = event.email
            }
            is ShowAddEmailDialog -> {
                emailAddContainer.visibility = VISIBLE
                emailTitleContainer.visibility = GONE
                emailAddButton.setOnSafeClickListener {
                    viewModel.onAddEmailClick(emailAddValueEdit.textValue().trim())
                }
                // Returning false leaves the IME action unconsumed, so the keyboard's default
                // handling still runs after the submit.
                emailAddValueEdit.setOnEditorActionListener { _, _, _ ->
                    viewModel.onAddEmailClick(emailAddValueEdit.textValue().trim())
                    false
                }
            }
            is ShowPasswordValid -> {
                // The new-email field gets focus and the keyboard after its container becomes
                // visible.
                emailChangeNewEmailContainer.visibility = VISIBLE
                emailChangeNewEmailEdit.requestFocus()
                emailChangeNewEmailEdit.showKeyboard()
                // Moves the flow to its second step: the password part is hidden, and the shared
                // action button is relabelled Save and now submits the trimmed new email instead
                // of the password.
                emailChangePasswordContainer.hide()
                emailChangeAction.setText(R.string.common_save)
                emailChangeAction.setOnSafeClickListener {
                    viewModel.onChangeEmailSaveClick(emailChangeNewEmailEdit.textValue().trim())
                }
                emailChangeNewEmailEdit.setOnEditorActionListener { _, _, _ ->
                    viewModel.onChangeEmailSaveClick(emailChangeNewEmailEdit.textValue().trim())
                    false
                }
            }
            is ShowEmailDeleteConfirm -> emailChangePasswordInputLayout.showError(R.string.required_field)
            is ShowPasswordInvalid -> emailChangePasswordInputLayout.showError(R.string.personal_info_change_email_error_invalid_password)
            is ShowChangeEmailNewEmailErrorRes -> emailChangeNewEmailInputLayout.showError(event.messageRes)
            is ShowChangeEmailNewEmailError -> emailChangeNewEmailEdit.setErrorMessage(event.message)
            is ShowChangeEmailSuccessful -> {
                // The form is closed and the change button is made INVISIBLE rather than GONE, so
                // it keeps its space while the new address waits for confirmation; the dialog
                // shows the pending address inside its message.
                resetEmailChange()
                emailChangeButton.visibility = INVISIBLE
                MaterialAlertDialogBuilder(ctx)
                    .setMessage(getString(R.string.personal_info_change_email_successful, event.pendingEmail))
                    .setPositiveButton(R.string.common_ok, null)
                    .create()
                    .show()
            }
            is ShowPendingEmail -> {
                // Shows the pending address with its expiration text and closes the change form
                // and button, so no second change can be started while one is pending.
                if (pendingEmailContainer.visibility != VISIBLE) {
                    pendingEmailContainer.show()
                }
                pendingEmailText.text = event.pendingEmail
                pendingEmailExpiration.text = getString(R.string.personal_info_pending_email_expiration, event.expirationDate)
                emailChangeButton.visibility = INVISIBLE
                emailChangeContainer.visibility = GONE
            }
            is ShowEmailChangeCancelled -> {
                pendingEmailContainer.hide()
            }
            is ShowChooseStreet -> {
                // The title comes from a string resource in the event; the chosen street comes
                // back through the fragment result listener set in initResults.
                val title = ctx.getString(event.titleRes)
                findNavController().navigateDirections(
                    PersonalInfoEditFragmentDirections.actionChooseStreet(
                        title = title,
                        locality = event.city
                    )
                )
            }
            is ShowDeleteAddressDialog -> {
                // Builds the message as plain text, then the address in bold, then a question
                // mark, so the address stands out in the confirmation.
                val message = SpannableBuilder()
                    .append(getString(R.string.personal_info_delete_address_message))
                    .strong().span(StyleSpan(Typeface.BOLD))
                    .append(event.address)
                    .endSpan()
                    .append(getString(R.string.question_mark))
                    .build()
                // The Yes handler passes no address back, because onDeleteAddressConfirmed takes
                // no argument; Cancel only closes the dialog.
                MaterialAlertDialogBuilder(ctx)
                    .setMessage(message)
                    .setPositiveButton(R.string.common_yes) { _, _ ->
                        viewModel.onDeleteAddressConfirmed()
                    }
                    .setNegativeButton(R.string.common_cancel, null)
                    .create()
                    .show()
            }
            is ShowPhoneRequiredError -> phoneInputLayout.showError(R.string.required_field)
            is ShowPhoneInvalidError -> phoneInputLayout.showError(R.string.contact_data_invalid_phone)
            is ShowPhoneAdded -> {
                // The add-phone click handler reopens the input only when this layout's visibility
                // is GONE, and otherwise submits, so the new label prepares the next click.
                addPhoneLayout.hide()
                addPhoneButton.setText(R.string.personal_info_one_more_phone)
            }
            is ShowDatePicker -> {
                // The selection is in epoch milliseconds, as MaterialDatePicker expects, and
                // onDateSet receives the Long selection that the picker returns on confirm.
                val datePicker = MaterialDatePicker.Builder.datePicker()
                    .setTitleText(R.string.personal_info_date_of_birth)
                    .setSelection(event.selectionInMillis)
                    .build()
                datePicker.addOnPositiveButtonClickListener { viewModel.onDateSet(it) }
                // The picker is shown on the child fragment manager, tagged with the string form
                // of its own instance.
                datePicker.show(childFragmentManager, datePicker.toString())
            }
            is ShowAddEmailError -> emailAddValueInputLayout.showError(event.resId)
            is ShowChangeAuthPhoneActivity -> {
                // The phone list is turned into an array because the navigation argument is typed
                // as an array.
                findNavController().navigateDirections(
                    PersonalInfoEditFragmentDirections.actionChangeAuthPhone(
                        phonesWithoutAuth = event.phonesWithoutAuth.toTypedArray()
                    )
                )
            }
            is ShowChooseMainAddress -> {
                // Starts as null and is set only when the user taps an item, so pressing Save
                // without tapping a new choice sends nothing, even though preChosenAddressIndex
                // shows a row as checked; an index of -1 checks no row.
                var chosenAddress: DeliveryAddress? = null
                val items = event.addresses.map { it.format() }.toTypedArray()
                MaterialAlertDialogBuilder(ctx)
                    .setTitle(R.string.personal_info_edit_main_address)
                    .setSingleChoiceItems(items, event.preChosenAddressIndex) { _, which ->
                        chosenAddress = event.addresses.getOrNull(which)
                    }
                    .setPositiveButton(R.string.common_save) { _, _ ->
                        chosenAddress?.let { viewModel.onMainAddressChosen(it) }
                    }
                    .setNegativeButton(R.string.common_cancel, null)
                    .create()
                    .show()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views and adapters are set up before the LiveData observer is added, because renderState
        // relies on the adapters that initViews creates.
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
        initResults()
    }

    private fun initResults() {
        // Listens for the street chooser's result under this key; a bundle without a Street parcel
        // is ignored.
        setFragmentResultListener("CHOOSE_STREET_FRAGMENT") { _, bundle ->
            val street = bundle.getParcelable<Street>("street")
            if (street != null) {
                viewModel.onStreetChosen(street)
            }
        }
    }

    private fun initViews() {
        // Installs the title, toolbar and done menu; findToolbar may return null, in which case no
        // menu is inflated, and only action_done is handled, by calling onDone.
        setTitle(R.string.common_edit)
        setupToolbar()
        findToolbar()?.apply {
            inflateMenu(R.menu.personal_info_edit)
            setOnMenuItemClickListener { menuItem ->
                return@setOnMenuItemClickListener when (menuItem.itemId) {
                    R.id.action_done -> {
                        onDone()
                        true
                    }
                    else -> false
                }
            }
        }

        // Pressing the IME action on the phone field submits its trimmed text directly, whether or
        // not the add button has been pressed.
        phoneEdit.setOnEditorActionListener { v, _, _ ->
            viewModel.onAddNewPhoneClick(v.text.trim().toString())
            false
        }
        // A two-click flow: the first click opens a prefilled input and relabels the button Add,
        // and the next click, with the input open, submits the number.
        addPhoneButton.setOnSafeClickListener {
            if (addPhoneLayout.visibility == GONE) {
                // This text passes through the watchers attached in initViews, including
                // PhoneMaskWatcher.
                phoneEdit.setText("+380 ")
                phoneEdit.requestLayout()
                // Moves the cursor to the end so typing continues after the prefix.
                phoneEdit.setSelection(phoneEdit.length())
                addPhoneLayout.show()
                addPhoneButton.setText(R.string.common_add)
            } else {
                viewModel.onAddNewPhoneClick(phoneEdit.text?.trim().toString())
            }
        }

        // Each email field gets an error watcher bound to its own input layout.
        emailAddValueEdit.addTextChangedListener(TextInputErrorWatcher(emailAddValueInputLayout))
        emailChangePasswordEdit.addTextChangedListener(TextInputErrorWatcher(emailChangePasswordInputLayout))
        emailChangeNewEmailEdit.addTextChangedListener(TextInputErrorWatcher(emailChangeNewEmailInputLayout))

        // Default handler, which only opens the change container; ShowEmail later sets a handler
        // that also prepares the password step.
        emailChangeButton.setOnSafeClickListener {
            emailChangeButton.visibility = INVISIBLE
            emailChangeContainer.show()
        }
        // Cancelling closes and resets the change form and shows the change button again.
        emailChangeCancel.setOnSafeClickListener {
            resetEmailChange()
            emailChangeButton.visibility = VISIBLE
        }
        pendingEmailDelete.setOnSafeClickListener {
            // The confirmation quotes the pending address currently on screen rather than a value
            // from the view model.
            MaterialAlertDialogBuilder(ctx)
                .setMessage(getString(R.string.personal_info_delete_pending_email_message, pendingEmailText.text))
                .setPositiveButton(R.string.common_yes) { _, _ ->
                    viewModel.onDeletePendingEmailClick()
                }
                .setNegativeButton(R.string.common_cancel, null)
                .create()
                .show()
        }

        // Error watchers go on the name fields here, while nameWatcher is only created here and is
        // attached later by ShowFirstLastName.
        firstNameEdit.addTextChangedListener(TextInputErrorWatcher(firstNameInputLayout))
        lastNameEdit.addTextChangedListener(TextInputErrorWatcher(lastNameLayout))
        nameWatcher = object : TextWatcherCallbacks {
            override fun afterTextChanged(editable: Editable) {
                userTitleChanged = true
                // Both names are sent, trimmed, on every edit of either field, so the view model
                // always gets the full pair.
                viewModel.onUserTitleChanged(
                    lastName = lastNameEdit.text.toString().trim(),
                    firstName = firstNameEdit.text.toString().trim()
                )
            }
        }

        phonesList.layoutManager = LinearLayoutManager(ctx)
        // The phone row actions behave differently: edit asks the view model, which can reply with
        // ShowChangeAuthPhoneActivity; confirm navigates at once to phone verification; delete
        // opens a confirmation dialog first.
        phonesList.adapter = PersonalInfoPhonesEditAdapter(object : PersonalInfoPhonesEditAdapter.PhoneActionListener {
            override fun onEditClick(phone: Phone) {
                viewModel.onChangeAuthPhoneClick(phone)
            }

            override fun onConfirmClick(phone: Phone) {
                phonesList.findNavController().navigateDirections(
                    VerifyPhoneFragment.toVerifyPhoneDirections(phone = phone)
                )
            }

            override fun onDeleteClick(phone: Phone) {
                showDeletePhoneDialog(phone)
            }
        })
        // Nested scrolling is turned off so this list scrolls with its parent, and it is made
        // non-focusable so it does not take focus from the input fields.
        phonesList.isNestedScrollingEnabled = false
        phonesList.isFocusable = false

        // Any typing in the phone field clears its error; the mask watcher is added after this
        // listener.
        phoneEdit.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                phoneInputLayout.clearError()
            }
        })
        phoneEdit.addTextChangedListener(PhoneMaskWatcher(phoneEdit))

        addressesList.layoutManager = LinearLayoutManager(ctx)
        // The adapter's delete callback forwards the address to onDeliveryAddressClick.
        addressesList.adapter = DeliveryAddressesAdapter(object : DeliveryAddressesAdapter.OnDeleteListener {
            override fun onDelete(deliveryAddress: DeliveryAddress) {
                viewModel.onDeliveryAddressClick(deliveryAddress)
            }
        })
        addressesList.isNestedScrollingEnabled = false
        addressesList.isFocusable = false

        chooseMainAddressButton.setOnSafeClickListener {
            viewModel.showMainAddressChooser()
        }

        // The city is chosen in a separate activity, and its result arrives in
        // chooseCityLauncher's callback.
        addAddressChooseCity.setOnSafeClickListener {
            chooseCityLauncher.launch(ChooseCityActivity.ChooseCityContract.ContractInput())
        }
        // The street view does not navigate itself; it calls the view model, and navigation
        // happens only when a ShowChooseStreet event comes back.
        addAddressChooseStreet.setOnSafeClickListener {
            viewModel.onAddAddressClick()
        }

        addAddressHouseEdit.addTextChangedListener(houseWatcher)
        // Restores plain text input when the flat field's end icon is tapped
        addAddressFlatInputLayout.setEndIconOnClickListener {
            addAddressFlatEdit.inputType = InputType.TYPE_CLASS_TEXT
        }
        addAddressFlatEdit.addTextChangedListener(flatWatcher)
        // Unlike the other fields, returning true consumes the IME action after asking to save the
        // address.
        addAddressFlatEdit.setOnEditorActionListener { _, _, _ ->
            viewModel.onAddAddressButtonClick()
            true
        }
        addAddressButton.setOnSafeClickListener {
            viewModel.onAddAddressButtonClick()
        }

        detailsList.layoutManager = LinearLayoutManager(ctx)
        // Edit mode; each callback forwards the detail's name together with the changed value.
        detailsList.adapter = DetailsAdapter(
            isEdit = true,
            listener = object : DetailsAdapter.DetailsAdapterListener {
                override fun onCheckBoxGroupChanged(name: String, checkedValues: List<Int>) {
                    viewModel.onCheckBoxGroupChanged(name, checkedValues)
                }

                override fun onComboBoxClick(name: String, index: Int) {
                    viewModel.onComboBoxClick(name, index)
                }

                override fun onDateFieldClick(name: String, date: UserInfo.Detail.Record.Date) {
                    viewModel.onDateFieldClick(name, date)
                }

                override fun onCheckBoxClick(name: String, checked: Boolean) {
                    viewModel.onCheckBoxClick(name, checked)
                }
            }
        )
        detailsList.isNestedScrollingEnabled = false
        detailsList.isFocusable = false
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // the getters above never run against a missing view.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { state -> renderState(state) }
    }

    /**
     * Redraws the screen from one state object; it is safe to repeat, because each view is set
     * from the state rather than toggled.
     */
    private fun renderState(uiState: UiState) {
        renderLoading(uiState.loadingType)
        renderError(uiState.errorType)

        val hasPhones = uiState.phones.isNotEmpty()
        phonesList.visibility = if (hasPhones) VISIBLE else GONE
        phonesEmptyText.visibility = if (hasPhones) GONE else VISIBLE
        phonesEditAdapter.setPhones(uiState.phones)
        // The label is only changed while the phone input is closed, so the Add label shown during
        // input is not overwritten.
        if (addPhoneLayout.visibility == GONE) {
            addPhoneButton.setText(if (hasPhones) R.string.personal_info_one_more_phone else R.string.common_add)
        }

        val hasAddress = uiState.addresses.isNotEmpty()
        addressesList.visibility = if (hasAddress) VISIBLE else GONE
        // The empty-addresses text is hidden while the add-address form is open, even with no
        // saved address.
        addressesEmptyText.visibility =
            if (hasAddress == false && uiState.addAddressData == null) VISIBLE else GONE
        deliveryAddressesAdapter.setAddresses(uiState.addresses)
        chooseMainAddressButton.visibility = if (hasAddress) VISIBLE else GONE

        val addAddressData = uiState.addAddressData
        // The add-address form is shown exactly when addAddressData is non-null.
        if (addAddressData == null) {
            if (addAddressLayout.visibility == VISIBLE) {
                addAddressLayout.hide()
            }
        } else {
            if (addAddressLayout.visibility == GONE) {
                addAddressLayout.show()
            }
            val city = addAddressData.city
            addAddressChooseCity.showLocality(city?.value)
            // For the city, only the stroke reflects an error; the error resource itself is not
            // shown here.
            if (city?.errorRes == null) {
                addAddressChooseCity.showDefaultStroke()
            } else {
                addAddressChooseCity.showErrorStroke()
            }
            val street = addAddressData.street
            addAddressChooseStreet.showStreet(street?.value)
            val streetError = street?.errorRes
            if (streetError == null) {
                addAddressChooseStreet.clearError()
            } else {
                addAddressChooseStreet.showError(streetError)
            }
            val house = addAddressData.house?.value
            // Text is written only when it differs from the state; otherwise every keystroke would
            // be rewritten and the cursor would jump. Example: the form reopens with house "5"
            // while the field is empty, so "5" is written with the watcher and hint animation off
            // and the cursor set to 1.
            if (addAddressHouseEdit.text?.toString() != house) {
                addAddressHouseInputLayout.isHintAnimationEnabled = false
                addAddressHouseEdit.removeTextChangedListener(houseWatcher)
                addAddressHouseEdit.setText(house)
                addAddressHouseEdit.addTextChangedListener(houseWatcher)
                addAddressHouseInputLayout.isHintAnimationEnabled = true
                addAddressHouseEdit.setSelection(house?.length ?: 0)
            }
            val houseError = addAddressData.house?.errorRes
            if (houseError == null) {
                addAddressHouseInputLayout.clearError()
                // Turning error display off after clearing also removes the error area below the
                // field.
                addAddressHouseInputLayout.isErrorEnabled = false
            } else {
                addAddressHouseInputLayout.showError(houseError)
            }
            val flat = addAddressData.flat?.value
            // Same write-only-on-difference rule as for the house field.
            if (addAddressFlatEdit.text?.toString() != flat) {
                addAddressFlatInputLayout.isHintAnimationEnabled = false
                addAddressFlatEdit.removeTextChangedListener(flatWatcher)
                addAddressFlatEdit.setText(flat)
                addAddressFlatEdit.addTextChangedListener(flatWatcher)
                addAddressFlatInputLayout.isHintAnimationEnabled = true
                addAddressFlatEdit.setSelection(flat?.length ?: 0)
            }
            val flatError = addAddressData.flat?.errorRes
            if (flatError == null) {
                addAddressFlatInputLayout.clearError()
                addAddressFlatInputLayout.isErrorEnabled = false
            } else {
                addAddressFlatInputLayout.showError(flatError)
            }
        }
        // The "another address" label is used only when addresses exist and the form is closed; in
        // every other case the plain add label is shown.
        addAddressButton.setText(
            if (hasAddress && uiState.addAddressData == null) R.string.personal_info_edit_choose_add_another_address
            else R.string.personal_info_edit_choose_add_address
        )

        // Details are pushed to the adapter on every state, whatever else changed.
        detailsAdapter.setDetails(uiState.details)
    }

    /**
     * First step of the email change: only the password part is visible, and the shared action
     * button becomes Continue and submits the trimmed password, from a tap or from the IME action.
     */
    private fun showChangeEmailPasswordStep() {
        emailChangeButton.visibility = INVISIBLE
        emailChangeNewEmailContainer.visibility = GONE
        emailChangePasswordContainer.visibility = VISIBLE
        emailChangeContainer.show()
        emailChangeAction.setText(R.string.common_continue)
        emailChangeAction.setOnSafeClickListener {
            viewModel.onChangeEmailContinueClick(emailChangePasswordEdit.textValue().trim())
        }
        emailChangePasswordEdit.setOnEditorActionListener { _, _, _ ->
            viewModel.onChangeEmailContinueClick(emailChangePasswordEdit.textValue().trim())
            false
        }
    }

    /**
     * The phone title is HTML-escaped before it goes into the bold span of the confirmation
     * message.
     */
    private fun showDeletePhoneDialog(phone: Phone) {
        val message = SpannableBuilder()
            .append(getString(R.string.personal_info_delete_phone_message))
            .bold().span(StyleSpan(Typeface.BOLD))
            .append(escapeHtml(phone.title))
            .endSpan()
            .append(getString(R.string.question_mark))
            .build()
        MaterialAlertDialogBuilder(ctx)
            .setMessage(message)
            .setPositiveButton(R.string.common_yes) { _, _ ->
                viewModel.onDeletePhoneClick(phone)
            }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    /**
     * Clears both input errors and hides the change container and both step containers; the typed
     * text in the fields is left as it is.
     */
    private fun resetEmailChange() {
        emailChangeNewEmailInputLayout.setInputHint("")
        emailChangeNewEmailInputLayout.clearError()
        emailChangePasswordInputLayout.setInputHint("")
        emailChangePasswordInputLayout.clearError()
        emailChangeContainer.hide()
        emailChangePasswordContainer.visibility = GONE
        emailChangeNewEmailContainer.visibility = GONE
    }

    companion object {

        /**
         * Builds the navigation action for opening this screen, with the user info, which may be
         * null, as its argument.
         */
        fun toDirections(info: UserInfo?): NavDirections {
            return PersonalInfoEditFragmentDirections.actionPersonalInfoEdit(info)
        }
    }
}

/*
 * Edits the signed-in user's profile: names, phones, email, delivery addresses and extra detail
 * fields. Data reaches the screen two ways: the view model's uiLiveData state fills the phone,
 * address and detail lists, and one-off events handled in onEvent drive form changes, field
 * errors, dialogs and navigation. Every user action goes back as a call on the view model, which
 * answers with new state or another event. Changing the email is a two-step form, password first
 * and then the new address, and each step rebinds the same action button and IME action to a
 * different view model call.
 */
package ua.com.eldera.shop.ui.personal_info_edit

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import config.LocaleFlags
import databinding.FragmentPersonalInfoEditBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.personal_info.DetailsAdapter
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowAddEmailError
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowAuthPhoneError
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowChangeAuthPhoneFragment
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowChangeEmailNewEmailError
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowChangeEmailNewEmailErrorRes
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowChangeEmailSuccessful
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowChooseMainAddress
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowDatePicker
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowDeleteAddressDialog
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowEmail
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowEmailChangeStarted
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowEmailPasswordPrompt
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowFirstLastName
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowFirstNameError
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowPasswordInvalid
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowPasswordValid
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowPendingEmail
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowPhoneFormatError
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowUserInfoRefreshed
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowUserInfoUpdated
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowLastNameError
import ua.com.eldera.shop.ui.personal_info_edit.change_auth_phone.ChangeAuthPhoneFragment
import ua.com.eldera.shop.ui.personal_info_edit.delivery_address.AddDeliveryAddressFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.SpannableBuilder
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.onClick
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.ui.util.ext.setInputText
import ua.com.eldera.shop.utils.exts.view.show
import ua.com.eldera.shop.utils.exts.view.showError
import ua.com.eldera.shop.utils.exts.view.showInputError
import app.ui.ext.showKeyboard
import ua.com.eldera.shop.utils.exts.view.textString
import ua.com.eldera.shop.ui.verify_phone.VerifyPhoneFragment
import ua.com.eldera.shop.util.ext.formatPhone
import viewbinding.viewBinding
import watcher.ErrorClearingWatcher
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextWatcherCallbacks

/**
 * Holds no profile data of its own: apart from the watcher and the save flag, everything shown
 * comes from the view model, and the constructor arguments are handed to BaseEditFragment as
 * given.
 */
class PersonalInfoEditFragment : BaseEditFragment<PersonalInfoEditViewModel>(
    R.layout.fragment_personal_info_edit, R.id.PersonalInfoEditFragment, "PersonalInfoEdit"
) {

    companion object {
        /**
         * Puts userInfo in the bundle under "ARG_USER_INFO" for the global action, so the
         * destination must read that key. A null userInfo is stored as a null entry rather than
         * left out.
         */
        fun buildDirections(userInfo: UserInfo?): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_global_PersonalInfoEditFragment,
                bundleOf("ARG_USER_INFO" to userInfo)
            )
    }

    /**
     * viewModels() scopes the view model to this fragment, so it outlives configuration changes
     * but not removal of the fragment.
     */
    override val viewModel: PersonalInfoEditViewModel by viewModels()
    private val binding by viewBinding(FragmentPersonalInfoEditBinding::bind)

    /**
     * Kept in a field rather than created inline so ShowFirstLastName can detach it while filling
     * the name fields from code, then attach it again.
     */
    private var nameTextWatcher: TextWatcher? = null

    private var saveInProgress: Boolean = false

    override fun isSaveInProgress(): Boolean = saveInProgress

    /**
     * initViews must run before initData, because the state observer casts the adapters that
     * initViews installs on the three lists; with no adapter set, those casts would throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        initResults()
    }

    private fun initData() {
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so the
        // callback never touches a binding whose view is gone.
        viewModel.uiLiveData.observe(viewLifecycleOwner) { uiState ->
            binding.rvPhones.isVisible = uiState.phones.isNotEmpty()
            binding.tvPhonesEmpty.isGone = uiState.phones.isNotEmpty()

            (binding.rvPhones.adapter as PersonalInfoPhonesEditAdapter).setPhones(uiState.phones)
            // The label changes only while the add-phone row is closed, because while it is open
            // the same button submits and must read common_add. For example, with the row closed,
            // 0 phones gives common_add and 2 phones give personal_info_one_more_phone.
            if (binding.llAddPhone.isGone) binding.tvOneMoreSavePhone.setText(if (uiState.phones.isNotEmpty()) R.string.personal_info_one_more_phone else R.string.common_add)
            binding.rvAddresses.isVisible = uiState.addresses.isNotEmpty()
            binding.tvAddressesEmpty.isGone = uiState.addresses.isNotEmpty()

            (binding.rvAddresses.adapter as DeliveryAddressesAdapter).setAddresses(uiState.addresses)
            // Picking a main address only makes sense when there is at least one address, so the
            // link is hidden on an empty list.
            binding.tvChooseMainAddress.isVisible = uiState.addresses.isNotEmpty()
            // The add-address button reads as "add another" once any address exists, and as plain
            // add otherwise.
            binding.bAddAddress.setText(if (uiState.addresses.isNotEmpty()) R.string.personal_info_edit_choose_add_another_address else R.string.common_add)
            (binding.rvDetails.adapter as DetailsAdapter).setDetails(uiState.details)
        }
    }

    private fun initResults() {
        // The verify-phone screen reports back under this key and its payload is ignored; any
        // result makes the view model clear its user info. The sender must use the same key
        // string.
        setFragmentResultListener("VERIFY_PHONE_FRAGMENT") { _, _ ->
            viewModel.onUserInfoCleared()
        }
    }

    private fun initViews() {
        setTitle(R.string.common_editing)
        showBackButton()
        // toolbar is nullable, so with no toolbar there is no done action and save() can never be
        // reached from the menu.
        toolbar?.apply {
            inflateMenu(R.menu.personal_info_edit)
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    // Returning true marks the click as handled; any other menu item falls through
                    // with false.
                    R.id.action_done -> {
                        save()
                        true
                    }
                    else -> false
                }
            }
        }

        // add phone
        binding.etNewPhone.setOnEditorActionListener { tv, _, _ ->
            viewModel.addPhone(tv.text.toString().trim())
            // Returning false lets the keyboard's default editor action still run after the phone
            // is sent to the view model.
            false
        }
        // One button does two jobs. The first tap opens the row, prefills "+380 ", puts the cursor
        // after it and relabels the button to common_add. The next tap submits the trimmed text.
        // The row closes again only when ShowUserInfoUpdated arrives.
        binding.tvOneMoreSavePhone.onClick {
            binding.llAddPhone.apply {
                if (isGone) {
                    binding.etNewPhone.setText("+380 ")
                    binding.etNewPhone.requestLayout()
                    binding.etNewPhone.setSelection(binding.etNewPhone.length())
                    show()
                    binding.tvOneMoreSavePhone.setText(R.string.common_add)
                } else {
                    viewModel.addPhone(binding.etNewPhone.text?.toString()?.trim().toString())
                }
            }
        }

        // Each email input gets a watcher bound to its own TextInputLayout, so an edit works only
        // on that field's layout.
        binding.etAddEmailEmail.apply {
            addTextChangedListener(ErrorClearingWatcher(binding.tilAddEmailEmail))
        }

        binding.etChangeEmailPassword.apply {
            addTextChangedListener(ErrorClearingWatcher(binding.tilChangeEmailPassword))
        }

        binding.etChangeEmailNewEmail.apply {
            addTextChangedListener(ErrorClearingWatcher(binding.tilChangeEmailNewEmail))
        }

        // Initial pencil action: hide the icon and open the change form. ShowEmail later sets a
        // different onClick on this view that goes to the password step.
        binding.ivEmailChange.onClick {
            binding.ivEmailChange.isInvisible = true
            binding.llChangeEmailContainer.show()
        }

        // Cancel wipes both change-email inputs and their errors, then brings the pencil back. The
        // success path instead leaves the pencil hidden.
        binding.tvChangeEmailCancel.onClick {
            hideChangeEmailForm()
            binding.ivEmailChange.isVisible = true
        }

        // The message quotes whatever tvPendingEmail currently shows. Only "yes" reaches the view
        // model, and cancel has a null listener, so it just closes the dialog.
        binding.ivPendingEmailDelete.onClick {
            MaterialAlertDialogBuilder(safeContext())
                .setMessage(
                    getString(
                        R.string.personal_info_delete_pending_email_message,
                        binding.tvPendingEmail.text
                    )
                )
                .setPositiveButton(R.string.common_yes) { _, _ -> viewModel.onDeletePendingEmailClick() }
                .setNegativeButton(R.string.common_cancel, null)
                .create()
                .show()
        }

        // Fires on every edit to either name field and always sends both trimmed names, last name
        // first and first name second, so the view model sees the full pair each time.
        nameTextWatcher = object : TextWatcherCallbacks {
            override fun afterTextChanged(s: Editable) {
                viewModel.onUserTitleChanged(
                    binding.etLastName.text.toString().trim(),
                    binding.etFirstName.text.toString().trim()
                )
            }
        }

        // first name field goes before the last name field
        if (LocaleFlags.PL) {
            binding.llNameContainer.removeView(binding.tilLastName)
            binding.llNameContainer.removeView(binding.tilFirstName)
            binding.llNameContainer.addView(binding.tilFirstName)
            binding.llNameContainer.addView(binding.tilLastName)
        }

        binding.etFirstName.addTextChangedListener(ErrorClearingWatcher(binding.tilFirstName))
        binding.etLastName.addTextChangedListener(ErrorClearingWatcher(binding.tilLastName))

        // Row actions are routed three ways: delete asks for confirmation here first, while edit
        // and confirm go straight to the view model. The list takes no part in nested scrolling
        // and cannot take focus.
        binding.rvPhones.apply {
            layoutManager = LinearLayoutManager(safeContext())
            adapter = PersonalInfoPhonesEditAdapter(object : PersonalInfoPhonesEditAdapter.PhoneActionListener {
                override fun onPhoneDelete(phone: Phone) {
                    showDeletePhoneDialog(phone)
                }

                override fun onPhoneEdit(phone: Phone) {
                    viewModel.checkAuthPhone(phone)
                }

                override fun onPhoneConfirm(phone: Phone) {
                    viewModel.onPhoneClick(phone)
                }
            })
            isNestedScrollingEnabled = false
            isFocusable = false
        }

        // Text watchers run in the order they were added, so the new-phone error is cleared before
        // PhoneMaskWatcher sees the change.
        binding.etNewPhone.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                clearError(binding.tilNewPhone)
            }
        })

        binding.etNewPhone.addTextChangedListener(PhoneMaskWatcher(binding.etNewPhone))

        // A delete tap does not delete. The view model answers with ShowDeleteAddressDialog, and
        // the confirm callback, onDeleteAddressConfirmed, carries no address, so the view model
        // has to keep the pending address between those two calls.
        binding.rvAddresses.apply {
            layoutManager = LinearLayoutManager(safeContext())
            adapter =
                DeliveryAddressesAdapter(object :
                    DeliveryAddressesAdapter.OnDeleteListener {
                    override fun onDelete(deliveryAddress: DeliveryAddress) {
                        viewModel.onDeleteAddressClick(deliveryAddress)
                    }
                })
            isNestedScrollingEnabled = false
            isFocusable = false
        }

        binding.tvChooseMainAddress.onClick {
            viewModel.chooseMainAddress()
        }

        binding.bAddAddress.onClick {
            navigate(AddDeliveryAddressFragment.buildDirections())
        }

        // Each detail callback forwards the field's name with the new value, such as a position, a
        // date, a flag or the list of checked indices, and leaves all handling to the view model.
        binding.rvDetails.apply {
            layoutManager = LinearLayoutManager(safeContext())
            adapter = DetailsAdapter(true, object : DetailsAdapter.Listener {
                override fun onComboBoxClick(name: String, position: Int) {
                    viewModel.onComboBoxClick(name, position)
                }

                override fun onDateClick(name: String, date: UserInfo.Detail.Record.Date) {
                    viewModel.onDateFieldChanged(name, date)
                }

                override fun onCheckBoxClick(name: String, checked: Boolean) {
                    viewModel.onCheckBoxClick(name, checked)
                }

                override fun onCheckBoxGroupClick(name: String, checked: List<Int>) {
                    viewModel.onCheckBoxGroup(name, checked)
                }
            })
            isNestedScrollingEnabled = false
            isFocusable = false
        }
    }

    /**
     * The message is the prompt text, a space, the formatted phone, then "?". Only the phone sits
     * between pushSpan and popSpan, so only it is bold. The phone is deleted only on "yes".
     */
    private fun showDeletePhoneDialog(phone: Phone) {
        val title = SpannableBuilder()
            .append(getString(R.string.personal_info_delete_phone_message))
            .appendSpace()
            .pushSpan(StyleSpan(Typeface.BOLD))
            .append(phone.title.formatPhone())
            .popSpan()
            .append("?")
            .build()
        MaterialAlertDialogBuilder(safeContext())
            .setMessage(title)
            .setPositiveButton(R.string.common_yes) { _, _ -> viewModel.onDeletePhoneClick(phone) }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    /**
     * First step of the email change: show only the password part and label the button Continue.
     * Both the button and the IME action send the trimmed password to continueEmailChange.
     * ShowPasswordValid, ShowPasswordInvalid and ShowEmailPasswordPrompt are how this step gets
     * its outcome.
     */
    private fun showChangeEmailPasswordStep() {
        binding.ivEmailChange.isInvisible = true

        binding.llChangeEmailNewEmailContainer.isGone = true
        binding.llChangeEmailPasswordContainer.isVisible = true

        binding.llChangeEmailContainer.show()
        binding.tvChangeEmailAction.setText(R.string.common_continue)
        binding.tvChangeEmailAction.onClick {
            viewModel.continueEmailChange(binding.etChangeEmailPassword.textString().trim())
        }

        binding.etChangeEmailPassword.setOnEditorActionListener { _, _, _ ->
            viewModel.continueEmailChange(binding.etChangeEmailPassword.textString().trim())

            false
        }
    }

    /**
     * Despite the get prefix, this empties the new-email input and clears its error as a side
     * effect, then returns the layout.
     */
    private fun getChangeEmailNewEmailLayout(): TextInputLayout =
        binding.tilChangeEmailNewEmail.apply {
            setInputText("")
            clearError(this)
        }

    /**
     * Same pattern for the password input: text emptied and error cleared before the layout is
     * returned.
     */
    private fun getChangeEmailPasswordLayout(): TextInputLayout =
        binding.tilChangeEmailPassword.apply {
            setInputText("")
            clearError(this)
        }

    /**
     * Both getters are called only for their resets, so the next time the form opens it starts
     * with empty fields. Both step containers are hidden as well. The pencil's visibility is left
     * to each caller.
     */
    private fun hideChangeEmailForm() {
        getChangeEmailNewEmailLayout()
        getChangeEmailPasswordLayout()
        binding.llChangeEmailContainer.hide()
        binding.llChangeEmailPasswordContainer.isGone = true
        binding.llChangeEmailNewEmailContainer.isGone = true
    }

    override fun onEvent(event: BaseViewModel.ViewModelEvent) {
        // The base class handles the event first. This when has no else branch, so events not
        // listed here get no screen-specific handling.
        super.onEvent(event)
        when (event) {
            is ShowFirstLastName -> {
                // Each field's watcher is detached before setText and attached again after it, so
                // filling the names from code does not send them straight back through
                // onUserTitleChanged.
                binding.etFirstName.removeTextChangedListener(nameTextWatcher)
                binding.etFirstName.setText(event.firstName)
                binding.etFirstName.addTextChangedListener(nameTextWatcher)
                binding.etLastName.removeTextChangedListener(nameTextWatcher)
                binding.etLastName.setText(event.lastName)
                // The cursor goes to the end of the last name, or 0 when lastName is null. The
                // first name's cursor is left where setText puts it.
                binding.etLastName.setSelection(event.lastName?.length ?: 0)
                binding.etLastName.addTextChangedListener(nameTextWatcher)
            }
            is ShowFirstNameError -> {
                binding.tilFirstName.showError(event.resId)
            }
            is ShowLastNameError -> {
                // Any payload on this event is not read; the message is always
                // common_error_last_name.
                binding.tilLastName.showError(R.string.common_error_last_name)
            }
            is ShowEmail -> {
                // Showing an existing email closes the add-email form and shows the title row. The
                // pencil returns only when the change form is not open, and its click now leads to
                // the password step.
                if (binding.llAddEmailContainer.isVisible) {
                    binding.llAddEmailContainer.hide()
                }
                binding.rlEmailTitleContainer.isVisible = true

                if (!binding.llChangeEmailContainer.isVisible) {
                    binding.ivEmailChange.isVisible = true
                }
                binding.ivEmailChange.onClick {
                    showChangeEmailPasswordStep()
                }
                binding.tvEmail.isVisible = true
                binding.tvEmail.text = event.email
            }
            is ShowEmailChangeStarted -> {
                // Shows the add-email form instead of the title row. The Add button and the IME
                // action both send the trimmed address to addEmail.
                binding.llAddEmailContainer.isVisible = true
                binding.rlEmailTitleContainer.isGone = true
                binding.tvAddEmailAdd.onClick {
                    viewModel.addEmail(binding.etAddEmailEmail.textString().trim())
                }

                binding.etAddEmailEmail.setOnEditorActionListener { _, _, _ ->
                    viewModel.addEmail(binding.etAddEmailEmail.textString().trim())
                    false
                }
            }
            is ShowPasswordValid -> {
                // Second step: reveal the new-email part, focus it with the keyboard up, hide the
                // password part and relabel the button Save. Setting a new click on the button and
                // a new editor listener replaces the continue handlers from the password step.
                binding.llChangeEmailNewEmailContainer.isVisible = true
                binding.etChangeEmailNewEmail.requestFocus()
                binding.etChangeEmailNewEmail.showKeyboard()
                binding.llChangeEmailPasswordContainer.hide()
                binding.tvChangeEmailAction.setText(R.string.common_save)
                binding.tvChangeEmailAction.onClick {
                    viewModel.saveNewEmail(binding.etChangeEmailNewEmail.textString().trim())
                }
                binding.etChangeEmailNewEmail.setOnEditorActionListener { _, _, _ ->
                    viewModel.saveNewEmail(binding.etChangeEmailNewEmail.textString().trim())
                    false
                }
            }
            is BaseViewModel.ShowVerifyPhone -> {
                // The verify screen's outcome comes back through the fragment result registered in
                // initResults.
                navigate(
                    VerifyPhoneFragment.buildDirections(event.phone, event.type)
                )
            }
            is ShowEmailPasswordPrompt -> {
                binding.tilChangeEmailPassword.showError(R.string.required_field)
            }
            is ShowPasswordInvalid -> {
                binding.tilChangeEmailPassword.showError(R.string.personal_info_change_email_error_invalid_password)
            }
            is ShowChangeEmailNewEmailErrorRes -> {
                // One kind of error is a string resource shown on the layout.
                binding.tilChangeEmailNewEmail.showError(event.messageRes)
            }
            is ShowChangeEmailNewEmailError -> {
                // The other kind is a ready error value handed to the edit text through
                // showInputError.
                binding.etChangeEmailNewEmail.showInputError(event.newEmailError)
            }
            is ShowChangeEmailSuccessful -> {
                // On success the form is reset and the pencil stays hidden, then a dialog names
                // the pending address, which the user must still act on.
                hideChangeEmailForm()
                binding.ivEmailChange.isInvisible = true
                MaterialAlertDialogBuilder(safeContext())
                    .setMessage(getString(R.string.personal_info_change_email_successful, event.pendingEmail))
                    .setPositiveButton(R.string.common_ok, null)
                    .create()
                    .show()
            }
            is ShowPendingEmail -> {
                // show() runs only if the container is hidden. Texts are refreshed every time, and
                // the pencil and change form are hidden, so no second change can start while one
                // is pending.
                if (!binding.llPendingEmailContainer.isVisible) {
                    binding.llPendingEmailContainer.show()
                }
                binding.tvPendingEmail.text = event.pendingEmail
                binding.tvPendingEmailExpiration.text = getString(R.string.personal_info_pending_email_expiration, event.expirationDate)
                binding.ivEmailChange.isInvisible = true
                binding.llChangeEmailContainer.isGone = true
            }
            is ShowUserInfoRefreshed -> {
                // A refresh hides the pending block; ShowPendingEmail shows it again if the view
                // model still sends one.
                binding.llPendingEmailContainer.hide()
            }
            is ShowDeleteAddressDialog -> {
                // Same bold pattern as the phone dialog, but with a line break before the address.
                // The address is formatted with the apartment label string.
                val title = SpannableBuilder()
                    .append(getString(R.string.personal_info_delete_address_message))
                    .appendNewLine()
                    .pushSpan(StyleSpan(Typeface.BOLD))
                    .append(event.deliveryAddress.format(getString(R.string.apartment)))
                    .popSpan()
                    .append("?")
                    .build()

                MaterialAlertDialogBuilder(safeContext())
                    .setMessage(title)
                    .setPositiveButton(R.string.common_yes) { _, _ ->
                        viewModel.onDeleteAddressConfirmed()
                    }
                    .setNegativeButton(R.string.common_cancel, null)
                    .create()
                    .show()
            }
            is ShowPhoneFormatError -> {
                // Same layout as ShowAuthPhoneError; only the message differs.
                binding.tilNewPhone.showError(R.string.required_field)
            }
            is ShowAuthPhoneError -> {
                binding.tilNewPhone.showError(R.string.contact_data_invalid_phone)
            }
            is ShowUserInfoUpdated -> {
                // After an update the add-phone row closes and the button goes back to "one more
                // phone".
                binding.llAddPhone.hide()
                binding.tvOneMoreSavePhone.setText(R.string.personal_info_one_more_phone)
            }
            is ShowDatePicker -> {
                // The picker opens on event.selectionInMillis, and the selection in milliseconds
                // from the positive button goes to onDateSet. Using the picker's toString() as its
                // tag gives each instance its own tag.
                MaterialDatePicker.Builder
                    .datePicker()
                    .setTitleText(R.string.personal_info_date_of_birth)
                    .setSelection(event.selectionInMillis)
                    .build()
                    .also { date ->
                        date.addOnPositiveButtonClickListener { viewModel.onDateSet(it) }
                        date.show(childFragmentManager, date.toString())
                    }
            }
            is ShowAddEmailError -> {
                binding.tilAddEmailEmail.showError(event.resId)
            }
            is ShowChangeAuthPhoneFragment -> {
                // Hands event.phonesWithoutAuth to the change-auth-phone screen as its argument.
                navigate(ChangeAuthPhoneFragment.buildDirections(event.phonesWithoutAuth))
            }
            is ShowChooseMainAddress -> {
                val addresses = event.addresses
                // event.preChosenAddressIndex only marks a row as checked. chosenAddress is set
                // only from the row click listener, and getOrNull turns an out-of-range index into
                // null, so setMainAddress runs only after a row tap that resolves to an address.
                var chosenAddress: DeliveryAddress? = null
                MaterialAlertDialogBuilder(safeContext())
                    .setTitle(R.string.personal_info_edit_main_address)
                    .setSingleChoiceItems(
                        addresses.map { it.format(getString(R.string.apartment)) }.toTypedArray(),
                        event.preChosenAddressIndex
                    ) { _, i ->
                        chosenAddress = addresses.getOrNull(i)
                    }
                    .setPositiveButton(R.string.common_save) { _, _ ->
                        chosenAddress?.let {
                            viewModel.setMainAddress(it)
                        }
                    }
                    .setNegativeButton(R.string.common_cancel, null)
                    .create()
                    .show()
            }
        }
    }
}

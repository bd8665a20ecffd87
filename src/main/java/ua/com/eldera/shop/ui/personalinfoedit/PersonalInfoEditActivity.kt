/*
 * Edits a shopping account holder's personal data: names, email, phone numbers, addresses and
 * extra profile details. The activity is a passive view: it forwards every click, text change and
 * dialog answer to PersonalInfoEditPresenter, and the presenter calls back through the
 * PersonalInfoEditView methods to show data, errors and forms. The presenter outlives
 * configuration changes because onSaveInstanceState stores it through PresenterStateManager and
 * onCreate restores it. It is bound and loaded in onResume and unbound in onPause. The email
 * change runs in two steps, password first and then the new address, inside one container whose
 * button is rewired at each step.
 */
package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.ui.base.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Calendar
import java.util.TimeZone
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Address
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoPhonesEditAdapter
import ua.com.eldera.shop.ui.personalinfo.DetailsAdapter
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.profile.change_auth_phone.ChangeAuthPhoneFragment
import ua.com.eldera.shop.ui.verifycode.VerifyPhoneActivity
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.util.ext.formatPhone
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.hideView
import ua.com.eldera.shop.utils.exts.view.showError
import ua.com.eldera.shop.utils.exts.view.setErrorMessage
import app.ui.ext.showKeyboard
import ua.com.eldera.shop.utils.exts.view.showView
import ua.com.eldera.shop.utils.exts.view.textOf
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextWatcherCallbacks

/**
 * Each view property below is a getter, so every read runs findViewById again and nothing is
 * cached. They can only be read once the layout from getLayoutId is in place.
 */
class PersonalInfoEditActivity : BaseActivity(), PersonalInfoEditView {

    private val phoneInputLayout: TextInputLayout get() = findViewById(ViewIds.phoneInputLayout)
    private val progressLayout: FrameLayout get() = findViewById(ViewIds.progressLayout)
    private val addPhoneButton: Button get() = findViewById(ViewIds.addPhoneButton)
    private val emailText: TextView get() = findViewById(ViewIds.email)
    private val emailAddButton: Button get() = findViewById(ViewIds.emailAddButton)
    private val emailAddContainer: LinearLayout get() = findViewById(ViewIds.emailAddContainer)
    private val emailAddValue: TextInputEditText get() = findViewById(ViewIds.emailAddValue)
    private val emailAddValueInputLayout: TextInputLayout get() = findViewById(ViewIds.emailAddValueInputLayout)
    private val emailChange: ImageView get() = findViewById(ViewIds.emailChange)
    private val emailChangeContinueButton: Button get() = findViewById(ViewIds.emailChangeContinueButton)
    private val emailChangeCancelButton: Button get() = findViewById(ViewIds.emailChangeCancelButton)
    private val emailChangeContainer: LinearLayout get() = findViewById(ViewIds.emailChangeContainer)
    private val emailChangeNewEmail: TextInputEditText get() = findViewById(ViewIds.emailChangeNewEmail)
    private val emailChangeNewEmailContainer: LinearLayout get() = findViewById(ViewIds.emailChangeNewEmailContainer)
    private val emailChangeNewEmailInputLayout: TextInputLayout get() = findViewById(ViewIds.emailChangeNewEmailInputLayout)
    private val emailChangePassword: TextInputEditText get() = findViewById(ViewIds.emailChangePassword)
    private val emailChangePasswordContainer: LinearLayout get() = findViewById(ViewIds.emailChangePasswordContainer)
    private val emailChangePasswordInputLayout: TextInputLayout get() = findViewById(ViewIds.emailChangePasswordInputLayout)
    private val emailTitleContainer: LinearLayout get() = findViewById(ViewIds.emailTitleContainer)
    private val firstName: TextInputEditText get() = findViewById(ViewIds.firstName)
    private val firstNameInputLayout: TextInputLayout get() = findViewById(ViewIds.firstNameInputLayout)
    private val lastName: TextInputEditText get() = findViewById(ViewIds.lastName)
    private val lastNameInputLayout: TextInputLayout get() = findViewById(ViewIds.lastNameInputLayout)
    private val addPhoneLayout: LinearLayout get() = findViewById(ViewIds.layoutAddPhone)
    private val addressesList: RecyclerView get() = findViewById(ViewIds.listAddresses)
    private val addressesEmptyView: TextView get() = findViewById(ViewIds.listAddressesEmpty)
    private val detailsList: RecyclerView get() = findViewById(ViewIds.listNotFilledDetails)
    private val phonesList: RecyclerView get() = findViewById(ViewIds.listPhones)
    private val phonesEmptyView: TextView get() = findViewById(ViewIds.listPhonesEmpty)
    private val pendingEmailView: TextView get() = findViewById(ViewIds.pendingEmail)
    private val pendingEmailContainer: LinearLayout get() = findViewById(ViewIds.pendingEmailContainer)
    private val pendingEmailDelete: ImageView get() = findViewById(ViewIds.pendingEmailDelete)
    private val pendingExpirationView: TextView get() = findViewById(ViewIds.pendingExpiration)
    private val phoneInput: TextInputEditText get() = findViewById(ViewIds.phone)

    /**
     * Each of these casts the adapter that setupListeners installs. A read before setupListeners
     * has run finds no adapter, and the cast throws.
     */
    private val addressesAdapter: AddressesAdapter get() = addressesList.adapter as AddressesAdapter
    private val detailsAdapter: DetailsAdapter get() = detailsList.adapter as DetailsAdapter
    private val phonesAdapter: PersonalInfoPhonesEditAdapter get() = phonesList.adapter as PersonalInfoPhonesEditAdapter

    /**
     * Set once in onCreate, either restored from saved state or newly built. Every listener and
     * view callback reads it.
     */
    private lateinit var presenter: PersonalInfoEditPresenter

    /**
     * setupListeners only creates this watcher and does not attach it to the name fields. setNames
     * attaches it, so name edits reach the presenter only after the first setNames call.
     */
    private var nameWatcher: TextWatcher? = null

    override val screenName = SCREEN_NAME
    override fun getLayoutId() = R.layout.activity_personal_info_edit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.common_edit)

        // A restored presenter keeps its earlier data and skips the screen tracking below. Only a
        // fresh start tracks the screen and reads the UserInfo extra.
        presenter = PresenterStateManager.restore(savedInstanceState) as? PersonalInfoEditPresenter ?: run {
            analyticsManager.trackScreen(SCREEN_NAME)
            // A missing extra, or one of another type, gives null, and the presenter is built with
            // null.
            val userInfo = intent.getSerializableExtra(EXTRA_USER_INFO) as? UserInfo
            PersonalInfoEditPresenter(userInfo)
        }
        // Runs on every onCreate, including after recreation, because the new view objects need
        // their listeners and adapters again.
        setupListeners()
    }

    private fun setupListeners() {

        // Pressing the keyboard action in the phone field submits the trimmed number, as the
        // second click on the add button does. Returning false leaves the action unconsumed, so
        // the keyboard's default handling still runs.
        phoneInput.setOnEditorActionListener { v, _, _ ->
            presenter.onAddNewPhoneClick(v.text.trim().toString())
            false
        }

        addPhoneButton.setOnClickListener {

            // The button works in two steps. While the form is hidden, a click only opens it with
            // a prefilled prefix and the cursor at the end. While the form is visible, a click
            // submits the number.
            if (addPhoneLayout.visibility == View.GONE) {
                phoneInput.setText("+380 ")
                phoneInput.requestLayout()
                phoneInput.setSelection(phoneInput.length())
                showView(addPhoneLayout)
                addPhoneButton.setText(R.string.common_add)

            } else {
                // Trims the text and passes it to the presenter, which validates it and answers
                // through showPhoneRequiredError, showInvalidPhoneError or hideAddPhoneForm.
                presenter.onAddNewPhoneClick(phoneInput.text?.trim().toString())
            }
        }

        // Each email or password field gets a watcher bound to its own input layout.
        emailAddValue.addTextChangedListener(TextInputErrorWatcher(emailAddValueInputLayout))
        emailChangePassword.addTextChangedListener(TextInputErrorWatcher(emailChangePasswordInputLayout))
        emailChangeNewEmail.addTextChangedListener(TextInputErrorWatcher(emailChangeNewEmailInputLayout))

        // This listener holds only until showEmail replaces it with openEmailChange, which opens
        // the password step.
        emailChange.setOnClickListener {
            emailChange.visibility = View.INVISIBLE
            showView(emailChangeContainer)
        }

        // Clears both email-change steps and their errors, then shows the change icon again.
        emailChangeCancelButton.setOnClickListener {
            resetEmailChange()
            emailChange.visibility = View.VISIBLE
        }

        pendingEmailDelete.setOnClickListener {
            // The pending address is read from the view when the icon is clicked, so the dialog
            // names the address currently shown. The presenter is told only on the positive
            // answer.
            val pendingEmail = pendingEmailView.text
            MaterialAlertDialogBuilder(this)
                    .setMessage(getString(R.string.personal_info_delete_pending_email_message, pendingEmail))
                    .setPositiveButton(R.string.common_yes) { _, _ -> presenter.onDeletePendingEmailClick() }
                    .setNegativeButton(R.string.common_cancel, null)
                    .create()
                    .show()
        }

        // Sends both trimmed names on every edit, last name first, so the presenter can update the
        // displayed title.
        nameWatcher = object : TextWatcherCallbacks {
            override fun afterTextChanged(editable: Editable) {
                val lastName = lastName.text.toString().trim()
                val firstName = firstName.text.toString().trim()
                presenter.onUserTitleChanged(lastName, firstName)
            }
        }
        // These watchers are separate from nameWatcher and are attached at once.
        firstName.addTextChangedListener(TextInputErrorWatcher(firstNameInputLayout))
        lastName.addTextChangedListener(TextInputErrorWatcher(lastNameInputLayout))

        // The phone adapter reports three actions. Edit and delete go through the presenter or a
        // confirmation dialog first, while confirm opens the phone verification screen directly.
        phonesList.layoutManager = LinearLayoutManager(this)
        phonesList.adapter = PersonalInfoPhonesEditAdapter(object : PersonalInfoPhonesEditAdapter.PhoneActionListener {

            override fun onPhoneEdit(phone: Phone) {
                presenter.onChangeAuthPhoneClick(phone)
            }

            override fun onPhoneConfirm(phone: Phone) {
                VerifyPhoneActivity.start(this@PersonalInfoEditActivity, phone)
            }

            override fun onPhoneDelete(phone: Phone) {
                confirmDeletePhone(phone)
            }
        })
        // Nested scrolling and focus are turned off for each of the three lists, so they do not
        // take part in a parent's nested scroll or receive focus.
        phonesList.isNestedScrollingEnabled = false
        phonesList.isFocusable = false

        // Two watchers run on the phone field: one clears the layout's error on every change, and
        // then the mask watcher is added.
        phoneInput.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                clearError(phoneInputLayout)
            }
        })
        phoneInput.addTextChangedListener(PhoneMaskWatcher(phoneInput))

        addressesList.layoutManager = LinearLayoutManager(this)
        addressesList.adapter = AddressesAdapter(object : AddressesAdapter.AddressClickListener {
            override fun onAddressSelected(address: Address) {
                presenter.onAddressSelected(address)
            }
        })
        addressesList.isNestedScrollingEnabled = false
        addressesList.isFocusable = false

        detailsList.layoutManager = LinearLayoutManager(this)
        // Every detail control, whether combo box, date, single checkbox or checkbox group,
        // reports its change to the presenter by the detail's name.
        detailsList.adapter = DetailsAdapter(
                true,
                object : DetailsAdapter.DetailsListener {
                    override fun onComboBoxClick(name: String, selectedIndex: Int) {
                        presenter.onComboBoxClick(name, selectedIndex)
                    }

                    override fun onDateClick(name: String, date: UserInfo.Detail.Record.Date) {
                        presenter.onDateClick(name, date)
                    }

                    override fun onCheckBoxClick(name: String, value: Boolean) {
                        presenter.onCheckBoxClick(name, value)
                    }

                    override fun onCheckBoxGroupChanged(name: String, checkedValues: List<Int>) {
                        presenter.onCheckBoxGroupChanged(name, checkedValues)
                    }
                })
        detailsList.isNestedScrollingEnabled = false
        detailsList.isFocusable = false
    }

    /**
     * Opens the first step of the email change. The icon is hidden, only the password field is
     * shown, and the button reads "continue" and sends the trimmed password.
     */
    private fun openEmailChange() {
        emailChange.visibility = View.INVISIBLE
        emailChangeNewEmailContainer.visibility = View.GONE
        emailChangePasswordContainer.visibility = View.VISIBLE
        showView(emailChangeContainer)
        emailChangeContinueButton.setText(R.string.common_continue)
        emailChangeContinueButton.setOnClickListener { presenter.onChangeEmailContinueClick(emailChangePassword.textOf().trim()) }
        // Submitting the password from the keyboard behaves like the continue button. False keeps
        // the default keyboard handling.
        emailChangePassword.setOnEditorActionListener { _, _, _ ->
            presenter.onChangeEmailContinueClick(emailChangePassword.textOf().trim())
            false
        }
    }

    /**
     * The message shows the phone formatted by formatPhone. The phone is deleted only on "yes",
     * and cancel simply closes the dialog.
     */
    private fun confirmDeletePhone(phone: Phone) {
        MaterialAlertDialogBuilder(this)
                .setMessage(getString(R.string.personal_info_delete_phone_message, formatPhone(phone.title)))
                .setPositiveButton(R.string.common_yes) { _, _ -> presenter.onDeletePhoneClick(phone) }
                .setNegativeButton(R.string.common_cancel, null)
                .create()
                .show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.personal_info_edit, menu)
        return true
    }

    /**
     * The done action only closes the screen; nothing is sent to the presenter here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_done -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Unbinding while paused stops the presenter from calling into a view that is not in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        presenter.unbindView()
    }

    /**
     * Binding comes before load, so whatever load reports can reach this view. Each return to the
     * screen reloads the data.
     */
    override fun onResume() {
        super.onResume()
        presenter.bindView(this)
        presenter.load()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Unbinds before saving, so the saved presenter holds no reference to this activity
        // instance.
        presenter.unbindView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * The container is shown only when not already visible, so repeated calls just refresh the
     * texts. While an address is pending, the change icon and the change form are hidden.
     */
    override fun showPendingEmail(pendingEmail: String, expirationDate: String) {
        if (pendingEmailContainer.visibility != View.VISIBLE) {
            showView(pendingEmailContainer)
        }
        pendingEmailView.text = pendingEmail
        pendingExpirationView.text = getString(R.string.personal_info_pending_email_expiration, expirationDate)

        emailChange.visibility = View.INVISIBLE
        emailChangeContainer.visibility = View.GONE
    }

    override fun hidePendingEmail() {
        hideView(pendingEmailContainer)
    }

    override fun setNames(lastName: String?, firstName: String) {
        // Each watcher is removed before setText and attached again afterwards. Filling the fields
        // from code therefore does not report a title change, and repeated calls leave one watcher
        // per field rather than piling them up.
        nameWatcher.let {
            this.firstName.removeTextChangedListener(it)
            this.firstName.setText(firstName)
            this.firstName.addTextChangedListener(it)

            this.lastName.removeTextChangedListener(it)
            this.lastName.setText(lastName)
            // A null last name puts the cursor at 0, and otherwise it goes at the end of the text.
            this.lastName.setSelection(lastName?.length ?: 0)
            this.lastName.addTextChangedListener(it)
        }
    }

    /**
     * Switches from the add form to the display of the address. The change icon appears only if
     * the change form is not open, so a reload does not disturb a change in progress.
     */
    override fun showEmail(email: String) {
        if (emailAddContainer.visibility == View.VISIBLE) hideView(emailAddContainer)
        emailTitleContainer.visibility = View.VISIBLE
        if (emailChangeContainer.visibility != View.VISIBLE) {
            emailChange.visibility = View.VISIBLE
        }
        // Replaces the listener from setupListeners, so from now on the icon opens the password
        // step.
        emailChange.setOnClickListener {
            openEmailChange()
        }
        emailText.visibility = View.VISIBLE
        emailText.text = email
    }

    /**
     * Showing a list always hides its empty placeholder; hideAddresses does the reverse.
     */
    override fun showAddresses(addresses: List<Address>) {
        addressesList.visibility = View.VISIBLE
        addressesEmptyView.visibility = View.GONE
        addressesAdapter.items = addresses
    }

    /**
     * The button label is updated only while the add form is closed, because an open form keeps
     * its "add" label. For example, an empty list gives common_add and a list of two gives
     * personal_info_one_more_phone.
     */
    override fun showPhones(phones: List<Phone>) {
        phonesList.visibility = View.VISIBLE
        phonesEmptyView.visibility = View.GONE
        phonesAdapter.phones = phones
        if (addPhoneLayout.visibility == View.GONE) addPhoneButton.setText(
            if (phones.isEmpty()) {
                R.string.common_add
            } else {
                R.string.personal_info_one_more_phone
            }
        )
    }

    /**
     * Called after a successful add. The label assumes at least one phone now exists.
     */
    override fun hideAddPhoneForm() {
        hideView(addPhoneLayout)
        addPhoneButton.setText(R.string.personal_info_one_more_phone)
    }

    /**
     * The presenter supplies the detail list; the activity renders it without filtering.
     */
    override fun showDetails(details: List<UserInfo.Detail>) {
        detailsAdapter.items = details
    }

    /**
     * Shown when the account has no email yet: the add form replaces the title row, and both the
     * button and the keyboard action send the trimmed address.
     */
    override fun showEmailAdd() {
        emailAddContainer.visibility = View.VISIBLE
        emailTitleContainer.visibility = View.GONE
        emailAddButton.setOnClickListener { presenter.onAddEmailClick(emailAddValue.textOf().trim()) }
        emailAddValue.setOnEditorActionListener { _, _, _ ->
            presenter.onAddEmailClick(emailAddValue.textOf().trim())
            false
        }
    }

    /**
     * The error messages here use string resources chosen by the presenter; the fixed ones below
     * pick their resource themselves.
     */
    override fun showEmailAddError(messageResId: Int) {
        showError(emailAddValueInputLayout, messageResId)
    }

    override fun showPasswordRequiredError() {
        showError(emailChangePasswordInputLayout, R.string.required_field)
    }

    override fun showInvalidPasswordError() {
        showError(emailChangePasswordInputLayout, R.string.personal_info_change_email_error_invalid_password)
    }

    override fun showPhoneRequiredError() {
        showError(phoneInputLayout, R.string.required_field)
    }

    override fun showInvalidPhoneError() {
        showError(phoneInputLayout, R.string.contact_data_invalid_phone)
    }

    override fun showLastNameError() {
        showError(lastNameInputLayout, R.string.common_error_last_name)
    }

    override fun setFirstNameError(messageResId: Int) {
        showError(firstNameInputLayout, messageResId)
    }

    override fun showEmailChangeNewEmailForm() {
        // The container is shown first, so the field can take focus, and the keyboard is shown
        // for this field.
        emailChangeNewEmailContainer.visibility = View.VISIBLE
        emailChangeNewEmail.requestFocus()
        showKeyboard(emailChangeNewEmail)
        // The password step is hidden once the new-email field has focus. From here the button
        // reads "save" and sends the trimmed new address instead of the password.
        hideView(emailChangePasswordContainer)
        emailChangeContinueButton.setText(R.string.common_save)
        emailChangeContinueButton.setOnClickListener { presenter.onChangeEmailSaveClick(emailChangeNewEmail.textOf().trim()) }
        emailChangeNewEmail.setOnEditorActionListener { _, _, _ ->
            presenter.onChangeEmailSaveClick(emailChangeNewEmail.textOf().trim())
            false
        }
    }

    /**
     * Shows the presenter's error under the new-email field of the second step.
     */
    override fun setNewEmailError(messageResId: Int) {
        showError(emailChangeNewEmailInputLayout, messageResId)
    }

    /**
     * After a successful request the form is cleared and the icon stays hidden, since
     * showPendingEmail takes over that area. The dialog only confirms the request and asks nothing
     * of the presenter.
     */
    override fun showEmailChangeSuccess(pendingEmail: String) {
        resetEmailChange()
        emailChange.visibility = View.INVISIBLE
        MaterialAlertDialogBuilder(this)
                .setMessage(getString(R.string.personal_info_change_email_successful, pendingEmail))
                .setPositiveButton(R.string.common_ok, null)
                .create()
                .show()
    }

    /**
     * The address to delete is held by the presenter; the positive answer only tells it to go
     * ahead.
     */
    override fun showDeleteAddressDialog(address: String) {
        MaterialAlertDialogBuilder(this)
                .setMessage(getString(R.string.personal_info_delete_address_message, address))
                .setPositiveButton(R.string.common_yes) { _, _ -> presenter.onDeleteAddressPositiveClick() }
                .setNegativeButton(R.string.common_cancel, null)
                .create()
                .show()
    }

    /**
     * Clears the adapter as well as hiding the list, so stale rows are not kept.
     */
    override fun hideAddresses() {
        addressesList.visibility = View.GONE
        addressesEmptyView.visibility = View.VISIBLE
        addressesAdapter.items = emptyList()
    }

    override fun hidePhones() {
        phonesList.visibility = View.GONE
        phonesEmptyView.visibility = View.VISIBLE
        phonesAdapter.phones = emptyList()
    }

    /**
     * Toggles a full overlay; the presenter decides when.
     */
    override fun showProgress(show: Boolean) {
        progressLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Lets the presenter ask for a fresh load through the view.
     */
    override fun reload() {
        presenter.load()
    }

    /**
     * Clears errors on both step fields and collapses the whole change form, leaving both steps
     * hidden for the next openEmailChange.
     */
    private fun resetEmailChange() {
        resetNewEmailLayout()
        resetPasswordLayout()
        hideView(emailChangeContainer)
        emailChangePasswordContainer.visibility = View.GONE
        emailChangeNewEmailContainer.visibility = View.GONE
    }

    /**
     * Returns the same layout so calls can be chained; resetEmailChange does not use the result.
     */
    private fun resetNewEmailLayout(): TextInputLayout {
        emailChangeNewEmailInputLayout.apply {
            setErrorMessage(this, "")
            clearError(this)
        }
        return emailChangeNewEmailInputLayout
    }

    private fun resetPasswordLayout(): TextInputLayout {
        emailChangePasswordInputLayout.apply {
            setErrorMessage(this, "")
            clearError(this)
        }
        return emailChangePasswordInputLayout
    }

    /**
     * Calendar.MONTH is zero-based, so oldMonth must be 0–11. For example, (5, 0, 1990) gives 5
     * January 1990. The current time of day is kept in timeInMillis. The date is set in UTC, as the
     * picker reads its selection.
     */
    override fun showDatePicker(oldDay: Int, oldMonth: Int, oldYear: Int) {
        val oldDate = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            set(Calendar.DAY_OF_MONTH, oldDay)
            set(Calendar.MONTH, oldMonth)
            set(Calendar.YEAR, oldYear)
        }
        val picker = MaterialDatePicker.Builder.datePicker()
                .setTitleText(R.string.personal_info_date_of_birth)
                .setSelection(oldDate.timeInMillis)
                .build()
        // The picker returns its selection as UTC epoch milliseconds, which is passed to the
        // presenter unchanged.
        picker.addOnPositiveButtonClickListener { newDate -> presenter.onDateSet(newDate) }
        picker.show(supportFragmentManager, picker.toString())
    }

    override fun openChangeAuthPhone(phonesWithoutAuth: List<Phone>) {
        // The app's change screen lists the user's phones without sign-in itself.
        MainActivity.start(this, directions = ChangeAuthPhoneFragment.directions)
    }

    /**
     * Starts the screen with the user data as a serializable extra.
     */
    companion object Starter {

        fun start(context: Context, info: UserInfo?) {
            // CLEAR_TOP with SINGLE_TOP reuses a running instance instead of stacking a new one.
            // The class does not override onNewIntent, so a reused instance keeps its presenter,
            // and the new extra is read only when onCreate builds a fresh presenter.
            context.startActivity(Intent(context, PersonalInfoEditActivity::class.java)
                    .putExtra(EXTRA_USER_INFO, info)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }

        /**
         * The extra key is used by both start and onCreate, and the screen name by both screenName
         * and the tracking call.
         */
        private const val EXTRA_USER_INFO = "EXTRA_USER_INFO"
        private const val SCREEN_NAME = "PersonalInfoEdit"
    }
}

/*
 * Shows a form for adding or editing a delivery recipient, pushing every field edit and checkbox
 * change into RecipientViewModel and rendering what it sends back. The view model's uiState sets
 * the toolbar title, the delete action's visibility and the loading indicator. A RecipientLoaded
 * event fills the form, and a ValidationFailed event marks the invalid fields. initViews runs
 * before observeViewModel, so the menu item the observer toggles has already been inflated.
 */
package ua.com.eldera.shop.screen.recipients.recipient

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.section.TiresParamsViewModel
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.safeContext
import app.ui.ext.clearError
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.setOnClickWithDelay
import ua.com.eldera.shop.utils.exts.view.showError

class RecipientFragment :
    BaseViewModelFragment<RecipientViewModel>(R.layout.fragment_recipient, R.id.RecipientFragment, "Recipient") {

    companion object Directions {

        /**
         * Puts the recipient into the argument bundle under the key "recipient" for the global
         * recipient action; a null recipient is still stored under that key.
         */
        fun directions(recipient: DeliveryRecipient?): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_global_recipient,
                bundleOf("recipient" to recipient)
            )
    }

    override val viewModel by viewModels<RecipientViewModel>()
    override val isNavigationVisible = false

    /**
     * Each of these getters looks the view up again on every access and yields null once the
     * fragment's view is gone, so the !! uses below rely on being called while the view exists.
     */
    private val applyButton get() = view?.findViewById<Button>(ViewIds.recipient_apply)
    private val defaultCheckBox get() = view?.findViewById<CheckBox>(ViewIds.recipient_cb_default)
    private val firstNameEdit get() = view?.findViewById<TextInputEditText>(ViewIds.recipient_et_first_name)
    private val firstNameLayout get() = view?.findViewById<TextInputLayout>(ViewIds.recipient_til_first_name)
    private val lastNameEdit get() = view?.findViewById<TextInputEditText>(ViewIds.recipient_et_last_name)
    private val lastNameLayout get() = view?.findViewById<TextInputLayout>(ViewIds.recipient_til_last_name)
    /**
     * Stays null until initViews inflates R.menu.recipient into the toolbar.
     */
    private val deleteMenuItem get() = toolbar?.menu?.findItem(R.id.menu_item_delete)
    private val phoneView get() = view?.findViewById<MaterialAutoCompleteTextView>(ViewIds.recipient_et_phone)
    private val phoneLayout get() = view?.findViewById<TextInputLayout>(ViewIds.recipient_til_phone)
    private val secondNameEdit get() = view?.findViewById<TextInputEditText>(ViewIds.recipient_et_second_name)
    private val secondNameLayout get() = view?.findViewById<TextInputLayout>(ViewIds.recipient_til_second_name)

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) {
            // A recipient in the state means an existing entry is being edited, so the title reads
            // "edit" and delete is offered; with none, the screen is in add mode and delete is
            // hidden.
            setToolbarTitleRes(if (it.recipient != null) R.string.common_edit else R.string.recipients_add)
            deleteMenuItem?.isVisible = it.recipient != null
            showLoading(it.loadingType)
        }
    }

    private fun initViews() {
        toolbar?.run {
            inflateMenu(R.menu.recipient)
            setOnMenuItemClickListener {
                if (it.itemId == R.id.menu_item_delete) {
                    // Deletion only happens through the positive button; the negative button just
                    // dismisses the dialog.
                    MaterialAlertDialogBuilder(this@RecipientFragment.safeContext())
                        .setMessage(R.string.recipient_delete_confirmation_title)
                        .setPositiveButton(R.string.common_delete) { _, _ -> viewModel.onDeleteClick() }
                        .setNegativeButton(R.string.common_cancel) { _, _ -> }
                        .show()
                    // Returning true marks the delete click as handled, and any other item is
                    // reported as unhandled.
                    true
                } else
                    false
            }
        }

        lastNameEdit!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            // Each edit clears this field's error and sends the whole current text, so an error
            // from showErrors disappears as soon as the user types in that field. The programmatic
            // setText in the RecipientLoaded branch fires this too, so loaded values flow back
            // into the view model.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                lastNameLayout?.clearError()
                viewModel.setLastName(s.toString())
            }
        })
        firstNameEdit!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                firstNameLayout?.clearError()
                viewModel.setFirstName(s.toString())
            }
        })
        secondNameEdit!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                secondNameLayout?.clearError()
                viewModel.setSecondName(s.toString())
            }
        })
        phoneView!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                phoneLayout?.clearError()
                viewModel.setPhone(s.toString())
            }
        })
        // Watchers run in the order they were added, so the view model gets each edit before
        // PhoneMaskWatcher sees it. If the formatter rewrites the text, that rewrite fires the
        // first watcher again, so the last value sent is the text on screen.
        phoneView!!.addTextChangedListener(PhoneMaskWatcher(phoneView!!))

        // This also fires when the RecipientLoaded branch sets isChecked to a value that differs
        // from the current one, so the view model receives the loaded flag.
        defaultCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setDefault(isChecked)
        }

        // The keyboard is hidden before applying, so any field errors that come back are not
        // covered by it.
        applyButton!!.setOnClickWithDelay {
            hideKeyboard(it)
            viewModel.onApplyClick()
        }
    }

    /**
     * Maps each error key to its layout. Several errors can be shown at once, keys not checked
     * here are ignored, and each error stays visible until its field is edited.
     */
    private fun showErrors(errors: TiresParamsViewModel.ValidationErrors) {
        if (errors.hasError("last_name")) {
            lastNameLayout!!.showError(R.string.common_error_last_name)
        }
        if (errors.hasError("first_name")) {
            firstNameLayout!!.showError(R.string.common_error_first_name)
        }
        if (errors.hasError("second_name")) {
            secondNameLayout!!.showError(R.string.common_error_second_name)
        }
        if (errors.hasError("phone")) {
            phoneLayout!!.showError(R.string.contact_data_invalid_phone)
        }
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // RecipientLoaded and ValidationFailed are handled here, and every other event goes to the
        // base fragment.
        when (event) {

            is RecipientLoaded -> {
                lastNameEdit!!.setText(event.recipient.lastName)
                // Each field gets its text and then a cursor at the end of it. secondName can be
                // null, so its cursor falls back to position 0.
                lastNameEdit!!.setSelection(event.recipient.lastName.length)

                firstNameEdit!!.setText(event.recipient.firstName)
                firstNameEdit!!.setSelection(event.recipient.firstName.length)

                secondNameEdit!!.setText(event.recipient.secondName)
                secondNameEdit!!.setSelection(event.recipient.secondName?.length ?: 0)

                // The stored phone is formatted for display. Through the phone watchers, the view
                // model then receives the formatted text rather than the raw value.
                phoneView!!.setText(event.recipient.phone.formatPhone())
                phoneView!!.setSelection(event.recipient.phone.formatPhone().length)

                defaultCheckBox!!.isChecked = event.recipient.isDefault
            }

            is TiresParamsViewModel.ValidationFailed -> showErrors(event.errors)

            else -> super.onUnhandledEvent(event)
        }
    }

    /**
     * Listeners and the toolbar menu are set up before observing, so state updates can find the
     * delete item.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
    }
}

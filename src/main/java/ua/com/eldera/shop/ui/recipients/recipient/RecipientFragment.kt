/*
 * Add-or-edit screen for a delivery recipient. Each text field and the default checkbox push their
 * value into RecipientViewModel as it changes, and the apply button asks the view model to save.
 * The view model's uiState sets the title and the delete menu item's visibility. Events passed to
 * handleEvent either fill the form from a loaded recipient or mark invalid fields. onViewCreated
 * runs initViews before initData, so the toolbar menu is inflated before the uiState observer is
 * registered.
 */
package ua.com.eldera.shop.ui.recipients.recipient

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import viewbinding.viewBinding
import config.BuildConfig
import ua.com.eldera.shop.databinding.FragmentRecipientBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import app.ui.views.ValidationErrors
import app.ui.ext.clearError
import ua.com.eldera.shop.ui.util.ext.dialogContext
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick
import ua.com.eldera.shop.utils.exts.view.showError
import ua.com.eldera.shop.util.ext.formatPhone
import app.ui.listeners.PhoneMaskWatcher

class RecipientFragment : BaseRecipientFragment<RecipientViewModel>(R.layout.fragment_recipient, R.id.RecipientFragment, "Recipient") {

    override val viewModel: RecipientViewModel by viewModels()
    private val binding: FragmentRecipientBinding by viewBinding(FragmentRecipientBinding::bind)

    /**
     * Looked up on every access. It is null when there is no toolbar or the menu has not been
     * inflated, and the safe call in updateTitle then skips it.
     */
    private val menuItemDelete: MenuItem? get() = getToolbar()?.menu?.findItem(R.id.menu_item_delete)

    private fun initData() {
        viewModel.uiState.observe(viewLifecycleOwner) { updateTitle(it) }
    }

    private fun updateTitle(state: RecipientViewModel.UiState) {
        // A null recipient means add mode, so the title reads "add" and delete is hidden.
        setTitle(if (state.recipient != null) R.string.common_editing else R.string.recipients_add)
        menuItemDelete?.isVisible = state.recipient != null
    }

    private fun initViews() {
        getToolbar()?.apply {
            inflateMenu(R.menu.recipient)
            setOnMenuItemClickListener(this@RecipientFragment::onMenuItemClicked)
        }
        // Move the last name field right after the first name field
        if (BuildConfig.PL) with(binding) {
            val tilLastName = binding.tilLastName
            extraRow.removeView(tilLastName)
            val idxAfterFirstName = extraRow.indexOfChild(tilFirstName) + 1
            extraRow.addView(tilLastName, idxAfterFirstName)
        }
        // doOnTextChanged also fires on the programmatic setText in handleEvent, so a loaded
        // recipient's values reach the view model through these same listeners.
        binding.etLastName.doOnTextChanged { text, _, _, _ ->
            binding.tilLastName.clearError()
            viewModel.setLastName(text.toString())
        }
        binding.etFirstName.doOnTextChanged { text, _, _, _ ->
            binding.tilFirstName.clearError()
            viewModel.setFirstName(text.toString())
        }
        // The middle-name field is shown only when BuildConfig.UA is set, but its listener is
        // attached either way.
        binding.tilSecondName.isVisible = BuildConfig.UA
        binding.etSecondName.doOnTextChanged { text, _, _, _ ->
            binding.tilSecondName.clearError()
            viewModel.setSecondName(text.toString())
        }
        binding.etPhone.doOnTextChanged { text, _, _, _ ->
            binding.tilPhone.clearError()
            viewModel.setPhone(text.toString())
        }
        binding.etPhone.addTextChangedListener(PhoneMaskWatcher(binding.etPhone))
        binding.agreeCheckBox.setOnCheckedChangeListener(this::onDefaultChecked)
        // The keyboard is hidden before save so that any validation errors shown afterwards are
        // not covered by it.
        binding.bApply.onDebouncedClick {
            it.hideKeyboard()
            viewModel.save()
        }
    }

    private fun onMenuItemClicked(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_delete -> {
                MaterialAlertDialogBuilder(dialogContext())
                    .setMessage(R.string.recipient_delete_confirmation_title)
                    .setPositiveButton(R.string.common_delete, this::onDeleteConfirmed)
                    .setNegativeButton(R.string.common_cancel, this::onDeleteCancelled)
                    .show()
                // Returning true marks the click as handled; other item ids return false and are
                // left to default handling.
                true
            }
            else -> false
        }
    }

    private fun onDeleteConfirmed(dialogInterface: DialogInterface, i: Int) {
        viewModel.onDeleteConfirmClick()
    }

    /**
     * No action is needed on cancel; the dialog button closes the dialog and nothing changes.
     */
    private fun onDeleteCancelled(dialogInterface: DialogInterface, i: Int) {}

    private fun onDefaultChecked(button: CompoundButton, isDefault: Boolean) {
        viewModel.setDefault(isDefault)
    }

    /**
     * Each known error key maps to one input layout, so several fields can show errors at once.
     * Keys not listed here are ignored.
     */
    private fun showErrors(errors: ValidationErrors) {
        if (errors.hasError("last_name")) binding.tilLastName.showError(R.string.common_error_last_name)
        if (errors.hasError("first_name")) binding.tilFirstName.showError(R.string.common_error_first_name)
        if (errors.hasError("second_name")) binding.tilSecondName.showError(R.string.common_error_second_name)
        if (errors.hasError("phone")) binding.tilPhone.showError(R.string.contact_data_invalid_phone)
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is RecipientLoadedEvent -> {
                binding.etLastName.setText(event.recipient.lastName)
                // Moves the cursor to the end of the text just set, here the full last-name
                // length.
                binding.etLastName.setSelection(event.recipient.lastName.length)
                binding.etFirstName.setText(event.recipient.firstName)
                binding.etFirstName.setSelection(event.recipient.firstName.length)
                binding.etSecondName.setText(event.recipient.secondName)
                // secondName is nullable, so a missing value puts the cursor at position 0.
                binding.etSecondName.setSelection(event.recipient.secondName?.length ?: 0)
                binding.etPhone.setText(event.recipient.phone.formatPhone())
                // The selection uses the formatted phone's length because the formatted text is
                // what was set into the field.
                binding.etPhone.setSelection(event.recipient.phone.formatPhone().length)
                // Changing isChecked triggers onDefaultChecked, which also passes the default flag
                // to the view model.
                binding.agreeCheckBox.isChecked = event.recipient.isDefault
            }
            is BaseViewModel.ValidationErrorEvent -> showErrors(event.errors)
            else -> super.handleEvent(event)
        }
    }

    override fun isNavigationEnabled() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }

    companion object {
        /**
         * Wraps the global recipient action and puts the recipient, which may be null, into the
         * arguments under the key "recipient".
         */
        fun recipientDirections(recipient: DeliveryRecipient?): NavDirections =
            NavigationDirectionsWrapper(R.id.action_global_recipient, bundleOf("recipient" to recipient))
    }
}

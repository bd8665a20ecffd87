/*
 * Drives the screen for adding or editing one delivery recipient, and sends every user edit to
 * RecipientViewModel. Text watchers pass each field's text to the ViewModel setters and clear that
 * field's error. The checkbox and the debounced apply button call setDefault and save. The
 * ViewModel answers through uiState, which sets the title and the delete action, and through
 * events that fill the fields or mark invalid ones. setupViews must run before observeViewModel,
 * because the observer looks up a menu item that only exists after inflateMenu.
 */
package ua.com.eldera.shop.ui.profile.recipients.recipient

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.di.FeatureFlags
import viewbinding.viewBinding
import app.ui.ext.clearError
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentRecipientBinding
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatPhone
import app.ui.views.ValidationErrors

class RecipientFragment : RecipientFragmentBase(R.layout.fragment_recipient, R.id.screen_recipient, "recipient") {
  override fun isBottomBarShown() = false

  companion object {
    fun actionToRecipient(recipient: DeliveryRecipient?): NavDirections {
      // With a null recipient the bundle still holds the "recipient" key, mapped to null.
      val bundle = bundleOf("recipient" to recipient)
      return NavigationDirectionsWrapper(R.id.action_recipient, bundle)
    }
  }
  override val viewModel: RecipientViewModel by viewModels()
  private val binding: FragmentRecipientBinding by viewBinding(FragmentRecipientBinding::bind)

  /**
   * Returns null when there is no toolbar or the menu has not been inflated yet; callers use a
   * safe call, so nothing happens in that case.
   */
  private fun findDeleteItem() = toolbar?.menu?.findItem(R.id.action_delete)
  private fun observeViewModel() = viewModel.uiState.observe(viewLifecycleOwner) { state ->
    setTitle(if (state.recipient == null) R.string.title_add_recipient else R.string.title_edit_recipient)
    findDeleteItem()?.isVisible = state.recipient != null
  }

  private fun setupViews() {
    toolbar?.run {
      inflateMenu(R.menu.menu_delete)
      setOnMenuItemClickListener {
        when (it.itemId) {
          R.id.action_delete -> {
            MaterialAlertDialogBuilder(getRequiredContext())
              .setMessage(R.string.title_recipient_delete_confirm)
              .setPositiveButton(R.string.action_remove) { _, _ -> viewModel.onDeleteConfirmClick() }
              .setNegativeButton(R.string.action_cancel, null)
              .show()
              
            // Returning true marks the click as handled. Deletion happens only when the dialog's
            // positive button calls onDeleteConfirmClick.
            true
          }
          else -> false
        }
      }
    }
    
    if (!FeatureFlags.lastNameFirst) {
      val lastNameLayout = binding.tilLastName
      // The index of the first-name field is read before the last-name field is removed, and the
      // last-name field is then put back at that index plus one.
      val toIdx = binding.extraRow.indexOfChild(binding.tilFirstName)
      binding.extraRow.removeView(lastNameLayout)
      binding.extraRow.addView(lastNameLayout, toIdx + 1)
    }
    
    // Every change clears this field's error and sends the whole current text to the ViewModel, so
    // an error from the last save disappears as soon as the user edits.
    binding.etLastName.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.tilLastName.clearError()
        viewModel.setLastName(s.toString())
      }
      override fun afterTextChanged(s: Editable?) = Unit
    })
    
    binding.etFirstName.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.tilFirstName.clearError()
        viewModel.setFirstName(s.toString())
      }
      override fun afterTextChanged(s: Editable?) = Unit
    })
    
    // Only visibility depends on the flag; the watcher below is attached either way.
    binding.tilSecondName.isVisible = FeatureFlags.secondNameVisible
    
    binding.etSecondName.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.tilSecondName.clearError()
        viewModel.setSecondName(s.toString())
      }
      override fun afterTextChanged(s: Editable?) = Unit
    })
    
    binding.etPhone.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.tilPhone.clearError()
        viewModel.setPhone(s.toString())
      }
      override fun afterTextChanged(s: Editable?) = Unit
    })
    // This is added after the watcher above, so on each edit the ViewModel gets the text first.
    // Any text the mask writes back runs through both watchers again.
    binding.etPhone.addTextChangedListener(PhoneMaskWatcher(binding.etPhone))
    
    binding.agreeCheckBox.setOnCheckedChangeListener { _, isChecked -> viewModel.setDefault(isChecked) }
    binding.bApply.setOnDebouncedClickListener { view ->
      view.hideKeyboard()
      viewModel.save()
    }
  }
  /**
   * Only fields named in errors get a message. Other fields keep what they already show until
   * their watcher clears it on the next edit.
   */
  private fun showErrors(errors: ValidationErrors) {
    if (errors.hasError("last_name")) binding.tilLastName.setErrorRes(R.string.message_last_name_missing)
    if (errors.hasError("first_name")) binding.tilFirstName.setErrorRes(R.string.message_first_name_missing)
    if (errors.hasError("second_name")) binding.tilSecondName.setErrorRes(R.string.message_street_missing)
    if (errors.hasError("phone")) binding.tilPhone.setErrorRes(R.string.title_phone_invalid)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setupViews()
    // Must follow setupViews: the observer may run at once, and it needs the inflated delete item.
    observeViewModel()
  }
  /**
   * A RecipientEvent fills every field, ShowErrors marks the invalid fields, and any other event
   * goes to the base class.
   */
  override fun handleEvent(event: BaseViewModel.Event) =
    if (event is RecipientViewModel.RecipientEvent) event.recipient.run {
      // setText fires this field's watcher, so each filled value is also sent to the ViewModel
      // setter and clears the field's error. setSelection puts the cursor at the end of the text.
      binding.etLastName.setText(lastName)
      binding.etLastName.setSelection(lastName.length)
      binding.etFirstName.setText(firstName)
      binding.etFirstName.setSelection(firstName.length)
      binding.etSecondName.setText(secondName)
      // secondName can be null, and then the cursor goes to position 0.
      binding.etSecondName.setSelection(secondName?.length ?: 0)
      binding.etPhone.setText(phone.formatPhone())
      // The cursor position is the length of the formatted text, not of the raw phone, so the
      // cursor sits at the end of what is shown.
      binding.etPhone.setSelection(phone.formatPhone().length)
      // Setting isChecked here also calls the checked listener, which passes the value on to
      // setDefault.
      binding.agreeCheckBox.isChecked = isDefault
    } else if (event is BaseViewModel.ShowErrors) showErrors(event.errors)
    else super.handleEvent(event)
}

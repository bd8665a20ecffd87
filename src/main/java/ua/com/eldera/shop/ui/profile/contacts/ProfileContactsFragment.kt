/*
 * Shows the user's contact phones and email on a profile screen and passes the user's edits to
 * ProfileContactsViewModel. onViewCreated sets up the views, then observes uiStateLiveData so that
 * renderState redraws the phone list and the email rows on each new state, then listens for the
 * "VERIFY_PHONE_FRAGMENT" result. One-off events from the view model arrive in onUnhandledEvent,
 * which sets field errors, collapses the add-phone form, opens dialogs or navigates. Deleting a
 * phone needs a confirm dialog first, and a successful email change ends in a pending-change
 * dialog.
 */
package ua.com.eldera.shop.ui.profile.contacts

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import app.ui.ext.collapse
import app.ui.ext.expand
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorAndAnnounce
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.showKeyboard
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextInputErrorWatcher
import app.ui.views.SpannedTextBuilder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentProfileContactsBinding
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.profile.change_auth_phone.ChangeAuthPhoneFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.verify_phone.VerifyPhoneFragment
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.toPlainText

class ProfileContactsFragment :
    ProfileContactsFragmentBase(R.layout.fragment_profile_contacts, R.id.navigationProfileContacts, "my_profile_contacts") {

    override val viewModel: ProfileContactsViewModel by viewModels()

    private val binding: FragmentProfileContactsBinding by viewBinding(FragmentProfileContactsBinding::bind)

    private var hasUnsavedChanges = false

    private fun observeViewModel() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner, ::renderState)
    }

    private fun renderState(state: ProfileContactsViewModel.UiState) {
        // The empty label shows only when there are no phone items.
        binding.tvPhonesEmpty.isGone = state.phoneItems.isNotEmpty()
        (binding.rvPhones.adapter as PhoneContactsAdapter).submitList(state.phoneItems)
        // The add-phone button is hidden once any phone exists, so this screen only adds a phone
        // to an empty list.
        binding.bAddNewPhone.isGone = state.phoneItems.isNotEmpty()
        binding.llAddPhone.isGone = !state.showNewPhone
        binding.tvEmail.text = state.email.ifEmpty { "-" }
        binding.llEmail.isVisible = state.email.isNotEmpty()
        // The edit icon needs a current email and no pending one, so a new change cannot start
        // while an earlier one awaits confirmation.
        binding.ivEmailEdit.isVisible = state.email.isNotEmpty() && state.pendingEmail.isEmpty()
        binding.llAddEmail.isGone = state.email.isNotEmpty()
        binding.tvPendingEmail.isVisible = state.pendingEmail.isNotEmpty()
        // The pending text is formatted even when pendingEmail is empty, but tvPendingEmail is
        // hidden in that case.
        binding.tvPendingEmail.text = getString(R.string.profile_contacts_action_change_pending, state.pendingEmail).parseHtml()
    }

    private fun registerResultListener() {
        setFragmentResultListener("VERIFY_PHONE_FRAGMENT", ::onPhoneVerified)
    }

    /**
     * Any result under this key hides the add-phone form, whatever the bundle holds.
     */
    private fun onPhoneVerified(requestKey: String, result: Bundle) {
        viewModel.hideAddPhone()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerResultListener()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is ProfileContactsViewModel.InvalidPhoneError -> if (binding.etNewPhone.text?.toString() == "+380 ")
                binding.tilNewPhone.setErrorRes(R.string.common_error_required_field)
            else
                binding.tilNewPhone.setErrorRes(R.string.common_error_phone_wrong)

            is ProfileContactsViewModel.HideAddPhone -> binding.llAddPhone.collapse()
            is ProfileContactsViewModel.ShowDeletePhoneDialog -> showDeletePhoneDialog(event.phone)
            is ProfileContactsViewModel.ShowChangeAuthPhoneFragment -> navigate(ChangeAuthPhoneFragment.directions)
            is BaseViewModel.ShowVerifyPhoneFragment -> navigate(VerifyPhoneFragment.createDirections(event.phone, event.phoneId))
            is ProfileContactsViewModel.ShowAddEmailError -> when {
                // An error text from the view model wins and is announced as plain text. With no
                // such text, an empty field gives the required-field error, and for example "abc"
                // gives the format error.
                event.error.isNotEmpty() -> binding.tilAddEmailEmail.setErrorAndAnnounce(event.error.toPlainText())
                binding.etAddEmailEmail.length() == 0 -> binding.tilAddEmailEmail.setErrorRes(R.string.common_error_required_field)
                else -> binding.tilAddEmailEmail.setErrorRes(R.string.common_error_format)
            }

            is ProfileContactsViewModel.ShowChangeEmailError -> when {
                // Same choice as for the add-email field, applied to the change-email field.
                event.error.isNotEmpty() -> binding.tilChangeEmailNewEmail.setErrorAndAnnounce(event.error.toPlainText())
                binding.etChangeEmailNewEmail.length() == 0 -> binding.tilChangeEmailNewEmail.setErrorRes(R.string.common_error_required_field)
                else -> binding.tilChangeEmailNewEmail.setErrorRes(R.string.common_error_format)
            }

            is ProfileContactsViewModel.ShowChangeEmailSuccessfulDialog -> showEmailPendingDialog(event.email)
        }
    }

    fun hasChanges(): Boolean = hasUnsavedChanges

    private fun setupViews() {
        setTitle(R.string.my_profile_contacts)
        binding.rvPhones.apply {
            layoutManager = LinearLayoutManager(getRequiredContext())
            // Adapter list events go straight to the view model without any handling here.
            adapter = PhoneContactsAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(listEvent: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(listEvent)
            })
            // Turning off nested scrolling stops the list from dispatching nested scroll events to
            // a scrolling parent.
            isNestedScrollingEnabled = false
            isFocusable = false
        }

        // Both watchers run on each text change, in the order they are added.
        binding.etNewPhone.addTextChangedListener(PhoneMaskWatcher(binding.etNewPhone))
        binding.etNewPhone.addTextChangedListener(TextInputErrorWatcher(binding.tilNewPhone))

        // The button acts in two steps. The first click opens the form with the country prefix,
        // and a later click while the form is open submits the trimmed text.
        binding.bAddNewPhone.setOnDebouncedClickListener {
            if (binding.llAddPhone.isGone) {
                // Prefill the country code before showing the new phone field
                binding.etNewPhone.setText("+380 ")
                binding.etNewPhone.requestLayout()
                // Moving the cursor past the prefix means typed digits are appended after it.
                binding.etNewPhone.setSelection(binding.etNewPhone.length())
                binding.llAddPhone.expand()
            } else {
                viewModel.onAddPhoneClick(binding.etNewPhone.text?.trim().toString())
            }
        }

        binding.etAddEmailEmail.addTextChangedListener(TextInputErrorWatcher(binding.tilAddEmailEmail))
        // The add-email field's keyboard action runs onNewPhoneEditorAction, which clicks
        // bAddEmail.
        binding.etAddEmailEmail.setOnEditorActionListener(::onNewPhoneEditorAction)

        binding.bAddEmail.setOnDebouncedClickListener {
            viewModel.onAddEmailClick(binding.etAddEmailEmail.getTextOrEmpty().trim().toString())
        }

        // Opening the change-email form clears old input, focuses the field and raises the
        // keyboard, ready for typing.
        binding.ivEmailEdit.setOnDebouncedClickListener {
            binding.llChangeEmailNewEmail.isVisible = true
            binding.etChangeEmailNewEmail.setText("")
            binding.etChangeEmailNewEmail.requestFocus()
            binding.etChangeEmailNewEmail.setSelection(binding.etChangeEmailNewEmail.length())
            binding.etChangeEmailNewEmail.showKeyboard()
        }

        binding.bChangeEmailCancel.setOnDebouncedClickListener {
            binding.llChangeEmailNewEmail.isGone = true
            binding.bChangeEmailCancel.hideKeyboard()
        }

        binding.etChangeEmailNewEmail.addTextChangedListener(TextInputErrorWatcher(binding.tilChangeEmailNewEmail))
        binding.etChangeEmailNewEmail.setOnEditorActionListener(::onNewEmailEditorAction)

        binding.bChangeEmailSave.setOnDebouncedClickListener {
            viewModel.onChangeEmailNewSaveClick(binding.etChangeEmailNewEmail.getTextOrEmpty().trim().toString())
        }
    }

    /**
     * Whatever actionId or key event arrives, the handler clicks bAddEmail. Returning false leaves
     * the editor's default action handling in place.
     */
    private fun onNewPhoneEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        binding.bAddEmail.performClick()
        return false
    }

    /**
     * Clicks the save button for any editor action, then returns false so default handling still
     * runs.
     */
    private fun onNewEmailEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        binding.bChangeEmailSave.performClick()
        return false
    }

    /**
     * Called only after a successful change. It hides the keyboard and closes the form before the
     * dialog repeats the pending-change text.
     */
    private fun showEmailPendingDialog(email: String) {
        binding.etChangeEmailNewEmail.hideKeyboard()
        binding.llChangeEmailNewEmail.isGone = true

        MaterialAlertDialogBuilder(getRequiredContext())
            .setMessage(getString(R.string.profile_contacts_action_change_pending, email).parseHtml())
            .setPositiveButton(R.string.common_ok, null)
            .create().show()
    }

    private fun showDeletePhoneDialog(phone: Phone) {
        // Builds "<delete text>\n<phone>?". pushSpan and popSpan make only the formatted phone
        // number bold.
        val message = SpannedTextBuilder()
            .appendString(getString(R.string.profile_contacts_delete_contact))
            .appendNewline()
            .pushSpan(StyleSpan(Typeface.BOLD))
            .appendString(phone.title.formatPhone())
            .popSpan()
            .appendString("?")
            .build()

        MaterialAlertDialogBuilder(getRequiredContext())
            .setMessage(message)
            .setPositiveButton(R.string.common_delete) { dialog, which -> onDeletePhoneConfirmed(phone, dialog, which) }
            .setNegativeButton(R.string.common_cancel, null)
            .create().show()
    }

    /**
     * The dialog and which arguments are ignored. Only the phone is passed on.
     */
    private fun onDeletePhoneConfirmed(phone: Phone, dialog: DialogInterface, which: Int) {
        viewModel.onDeletePhoneClick(phone)
    }

    companion object {
        /**
         * Each access builds a new wrapper holding the global action id and an empty bundle.
         */
        val navigationDirections: NavigationDirectionsWrapper
            get() = NavigationDirectionsWrapper(R.id.action_global_profileContactsFragment, bundleOf())
    }
}

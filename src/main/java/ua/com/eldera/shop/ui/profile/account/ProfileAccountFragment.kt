/*
 * Shows an account form with first, last and second name fields, the authorisation phone, and
 * buttons that open the phone change, password change and account deletion screens. Each edit is
 * trimmed and sent to ProfileAccountViewModel, and every UiState it emits is written back into the
 * fields by bindState. Validation errors and the account-deleted signal come back as events
 * through onUnhandledEvent. Results from the password dialog and the delete screen arrive through
 * fragment result listeners and become password change or deletion calls on the view model.
 */
package ua.com.eldera.shop.ui.profile.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import app.di.FeatureFlags
import viewbinding.viewBinding
import app.ui.ext.clearError
import app.ui.ext.getRequiredContext
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentProfileAccountBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.dialogs.profile.ChangePasswordDialog
import ua.com.eldera.shop.ui.profile.change_auth_phone.ChangeAuthPhoneFragment
import ua.com.eldera.shop.ui.profile.delete_account.DeleteAccountFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatPhone

@AndroidEntryPoint
class ProfileAccountFragment :
    ProfileAccountFragmentBase(
        R.layout.fragment_profile_account,
        R.id.profile_account_fragment,
        "my_profile_account"
    ) {

    /**
     * Returns the field below, which starts false and is not changed anywhere in this class.
     */
    override fun isBottomBarShown(): Boolean = bottomNavVisible
    private var bottomNavVisible = false

    override val viewModel: ProfileAccountViewModel by viewModels()
    private val binding by viewBinding(FragmentProfileAccountBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeState()
        registerResultListeners()
    }

    /**
     * Only the first matching branch of the inner when runs, so if first_name and last_name both
     * fail, only the first name field is marked for that event. Each field shows the
     * required-field message when it is empty and its own invalid message otherwise.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is BaseViewModel.ShowErrors ->
                when {
                    event.errors.hasError("first_name") ->
                        if (binding.etFirstName.length() == 0) {
                            binding.tilFirstName.setErrorRes(R.string.error_required_field)
                        } else {
                            binding.tilFirstName.setErrorRes(R.string.error_invalid_first_name)
                        }
                    event.errors.hasError("last_name") ->
                        if (binding.etLastName.length() == 0) {
                            binding.tilLastName.setErrorRes(R.string.error_required_field)
                        } else {
                            binding.tilLastName.setErrorRes(R.string.error_invalid_last_name)
                        }
                    event.errors.hasError("second_name") -> {
                        if (binding.etSecondName.length() == 0) {
                            binding.tilSecondName.setErrorRes(R.string.error_required_field)
                        } else {
                            binding.tilSecondName.setErrorRes(R.string.error_invalid_second_name)
                        }
                    }
                }
            is ProfileAccountViewModel.AccountDeleted -> {
                // The result is set before leaving, so a listener on PROFILE_ACCOUNT_FRAGMENT
                // receives ACCOUNT_DELETED = true once this screen is popped.
                setFragmentResult("PROFILE_ACCOUNT_FRAGMENT", bundleOf("ACCOUNT_DELETED" to true))
                navigateBack()
            }
        }
    }

    private fun observeState() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) { bindState(it) }
    }

    private fun setupViews() {
        setTitle(R.string.user_profile)
        binding.etFirstName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Every keystroke clears the field's error and sends the trimmed text, so "  Ann "
            // reaches onFirstNameChanged as "Ann", and a null sequence becomes an empty string.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tilFirstName.clearError()
                viewModel.onFirstNameChanged(s?.toString().orEmpty().trim())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.etLastName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tilLastName.clearError()
                viewModel.onLastNameChanged(s?.toString().orEmpty().trim())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // The second name field is hidden when the flag is off, but its watcher below is still
        // attached.
        binding.tilSecondName.isVisible = FeatureFlags.secondNameVisible
        binding.etSecondName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                binding.tilSecondName.clearError()
                viewModel.onSecondNameChanged(s?.toString().orEmpty().trim())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Builds "<mobile phone> (<authorisation phone in lower case>)". With the strings "Phone"
        // and "Login Phone", the hint reads "Phone (login phone)".
        binding.hintText.text =
            String.format("%s (%s)", getRequiredContext().getString(R.string.mobile_phone), getRequiredContext().getString(R.string.authorisation_phone).lowercase())
        // Each of these buttons only navigates. The password and delete outcomes come back through
        // the listeners in registerResultListeners.
        binding.ivPhoneEdit.setOnDebouncedClickListener { navigate(ChangeAuthPhoneFragment.directions) }
        binding.bChangePassword.setOnDebouncedClickListener { navigate(ChangePasswordDialog.createDirections()) }
        binding.bDeleteAccount.setOnDebouncedClickListener { navigate(DeleteAccountFragment.getDirections()) }
    }

    private fun registerResultListeners() {
        setFragmentResultListener("CHANGE_PASSWORD_DIALOG") { _, bundle ->
            val oldPassword = bundle.getString("ARG_OLD_PASSWORD")
            val newPassword = bundle.getString("ARG_NEW_PASSWORD")
            // A dialog result that lacks either password is dropped without calling the view
            // model.
            if (oldPassword != null && newPassword != null) {
                viewModel.changePassword(oldPassword, newPassword)
            }
        }
        setFragmentResultListener("DELETE_ACCOUNT_FRAGMENT") { _, bundle ->
            val reason = bundle.getString("RESULT_REASON")
            // The reason is forwarded as it is, and it is null when the bundle holds no
            // RESULT_REASON.
            viewModel.deleteAccount(reason)
        }
    }

    /**
     * setText fires the watchers from setupViews, so each bind also sends the same trimmed values
     * back to the view model. Moving the selection to the text's length puts the cursor at the
     * end, and that index is always in range because it equals the length of the text just set.
     */
    private fun bindState(state: ProfileAccountViewModel.UiState) {
        binding.etFirstName.setText(state.firstName)
        binding.etFirstName.setSelection(state.firstName.length)
        binding.etLastName.setText(state.lastName)
        binding.etLastName.setSelection(state.lastName.length)
        binding.etSecondName.setText(state.secondName)
        binding.etSecondName.setSelection(state.secondName.length)
        // An empty phone shows a dash. Any other value is shown as formatPhone returns it.
        if (state.phone.isEmpty()) binding.titleText.text = "-"
        else binding.titleText.text = state.phone.formatPhone()
    }

    companion object {
        /**
         * Each read builds a new wrapper for the profile account action with an empty argument
         * bundle.
         */
        val directions: NavDirections
            get() = NavigationDirectionsWrapper(R.id.action_to_profile_account, bundleOf())
    }
}

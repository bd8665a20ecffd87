/*
 * A screen that changes the phone used for login, either by picking one of the phones in a list or
 * by typing a new number. Result listeners are registered in onCreate. The list, the input field
 * and the state observer are set up in onViewCreated. User actions go to ChangeAuthPhoneViewModel,
 * which answers with events that handleEvent turns into dialogs, navigation to the code, captcha
 * or verify screens, or field errors. Code-dialog and captcha results come back through fragment
 * results and are passed to the view model, and a successful change posts
 * CHANGE_AUTH_PHONE_FRAGMENT and closes the screen.
 */
package ua.com.eldera.shop.ui.personal_info_edit.change_auth_phone

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import textwatcher.ErrorClearingWatcher
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentChangeAuthPhoneBinding
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseFragment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.captcha.CaptchaFragment
import ua.com.eldera.shop.ui.dialogs.auth.NeedCodeDialog
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.requireAppContext
import app.ui.ext.setErrorRes
import ua.com.eldera.shop.utils.exts.view.setErrorText
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener
import ua.com.eldera.shop.ui.verify_phone.VerifyPhoneFragment
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.showAlert
import ua.com.eldera.shop.utils.exts.showAlertRes
import ua.com.eldera.shop.util.ext.toHtmlSpanned

@AndroidEntryPoint
class ChangeAuthPhoneFragment : BaseFragment<ChangeAuthPhoneViewModel>(R.layout.fragment_change_auth_phone,
    R.id.ChangeAuthPhoneFragment,
    "ChangeAuthPhone") {

    companion object {
        fun directionsFor(phones: List<Phone>): NavDirections {
            // The phones travel as an array under ARG_PHONES and are wrapped with the action that
            // leads here from the personal info edit screen.
            val args = bundleOf("ARG_PHONES" to phones.toTypedArray())
            return NavigationDirectionsWrapper(R.id.action_PersonalInfoEditFragment_to_changeAuthPhoneFragment,
                args)
        }
    }

    /**
     * Returns the flag below, which starts false.
     */
    override fun isHandlingBack() = shouldHandleBack

    private var shouldHandleBack: Boolean = false

    private val viewModelDelegate = viewModels<ChangeAuthPhoneViewModel>()
    override val viewModel: ChangeAuthPhoneViewModel by viewModelDelegate

    private val binding by viewBinding(FragmentChangeAuthPhoneBinding::bind)

    /**
     * Casts on every access, so it only works after initViews has installed the adapter and while
     * the view binding is alive.
     */
    private val adapter: ChangeAuthPhoneAdapter
        get() = binding.rvPhones.adapter as ChangeAuthPhoneAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initResults()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }

    private fun initData() = viewModel.state.observe(viewLifecycleOwner) {
        with(binding) {
            // With no phones, both the list and the "or" separator are hidden, leaving only the
            // new-phone input.
            if (it.phones.isEmpty()) {
                tvOr.isVisible = false
                rvPhones.isVisible = false
            } else {
                tvOr.isVisible = true
                rvPhones.isVisible = true
                adapter.phones = it.phones
            }
        }
    }

    private fun initResults() {
        // A stored result is delivered as soon as a listener is registered, so clearing first
        // stops an old auth outcome from closing the screen at once.
        clearFragmentResult("AUTH_FRAGMENT")
        setFragmentResultListener("AUTH_FRAGMENT") { _, bundle ->
            val isSuccess = bundle.getBoolean("success")
            // Only failure closes the screen; a successful auth result is left for the view
            // model's own flow.
            if (!isSuccess) {
                close()
            }
        }

        setFragmentResultListener("NEED_CODE_DIALOG") { _, bundle ->
            val code = bundle.getString("code").orEmpty()
            // The dialog sends code_resend to ask for a new code; any other value, including an
            // empty string when the key is absent, is submitted as the code.
            if (code == "code_resend") {
                viewModel.resendCode()
            } else {
                viewModel.submitCode(code)
            }
        }

        // Cleared for the same reason as AUTH_FRAGMENT, so a stale captcha token is not
        // resubmitted.
        clearFragmentResult("CAPTCHA_FRAGMENT")
        setFragmentResultListener("CAPTCHA_FRAGMENT") { _, bundle ->
            val token = bundle.getString("RESULT_TOKEN").orEmpty()
            val client = bundle.getString("RESULT_CLIENT").orEmpty()
            viewModel.submitTokenAuth(token, client)
        }
    }

    private fun initViews() = with(binding) {
        setTitle(R.string.change_auth_phone_title)

        // Lets the list scroll together with its enclosing container instead of on its own.
        rvPhones.isNestedScrollingEnabled = false
        rvPhones.adapter = ChangeAuthPhoneAdapter(object : ChangeAuthPhoneAdapter.ChangeAuthPhoneListener {
            override fun onPhoneSelected(phone: String) {
                viewModel.selectPhone(phone)
            }
        })
        rvPhones.layoutManager = LinearLayoutManager(requireAppContext())

        etNewPhone.addTextChangedListener(ErrorClearingWatcher(tilNewPhone))
        etNewPhone.addTextChangedListener(PhoneMaskWatcher(etNewPhone))
        // The text is set after both watchers are attached, so the prefilled country code passes
        // through the mask watcher.
        etNewPhone.setText("+380 ")
        bNewPhoneChoose.setOnSafeClickListener {
            // The masked text is sent as typed; validation and the error events come from the view
            // model.
            viewModel.checkAndSubmitPhone(etNewPhone.text.toString())
        }
    }

    /**
     * The seconds are formatted into the message, so an event carrying 30 shows a wait of 30
     * seconds.
     */
    private fun showNextTryAfter(seconds: Int) {
        MaterialAlertDialogBuilder(requireAppContext())
            .setMessage(getString(R.string.auth_next_try_after, seconds))
            .setPositiveButton(R.string.common_ok, null)
            .create()
            .show()
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        // Shared events are handled by the base class first; events not matched below fall through
        // with no action.
        super.handleEvent(event)
        when (event) {
            is BaseViewModel.NavigateToVerifyPhone -> {
                navigate(VerifyPhoneFragment.directions(event.phone, event.code))
            }
            is ChangeAuthPhoneViewModel.ShowPhoneNotFound -> {
                binding.tilNewPhone.setErrorRes(R.string.contact_data_invalid_phone)
            }
            is ChangeAuthPhoneViewModel.ShowPhoneError -> {
                binding.tilNewPhone.setErrorText(event.errorMessage)
            }
            is AuthViewModel.NeedCode -> {
                // The SMS retriever is started before the code dialog opens, so an incoming
                // verification SMS can be caught while the dialog is shown.
                SmsRetriever.getClient(requireAppContext()).startSmsRetriever()
                navigate(NeedCodeDialog.newInstance(event.phone, event.token, event.resendIn, event.hint))
            }
            is AuthViewModel.PhoneAlreadyRegistered -> {
                MaterialAlertDialogBuilder(requireAppContext())
                    .setMessage(getString(R.string.auth_phone_already_registered, event.phone.formatPhone()).toHtmlSpanned())
                    .setNegativeButton(R.string.common_ok, null)
                    .create().show()
            }
            is ChangeAuthPhoneViewModel.ShowResendCodeTimeout -> {
                showNextTryAfter(event.nextTryAfter)
            }
            is AuthViewModel.InvalidCode -> {
                MaterialAlertDialogBuilder(requireAppContext())
                    .setMessage(R.string.auth_invalid_code)
                    .setPositiveButton(R.string.common_ok, null)
                    .setNegativeButton(R.string.auth_try_another_code) { _, _ -> viewModel.refreshCodeScreen() }
                    .create().show()
            }
            is AuthViewModel.NeedCaptcha -> {
                MaterialAlertDialogBuilder(requireAppContext())
                    .setTitle(R.string.auth_need_captcha)
                    .setMessage(R.string.auth_pass_captcha)
                    .setPositiveButton(R.string.common_ok) { _, _ -> viewModel.showAuthScreen() }
                    .create()
                    .show()
            }
            is AuthViewModel.OpenCaptcha -> {
                navigate(CaptchaFragment.newInstance())
            }
            is AuthViewModel.ShowErrorHtml -> {
                requireAppContext().showAlert(message = event.message.toHtmlSpanned())
            }
            is AuthViewModel.ShowErrorRes -> {
                requireAppContext().showAlertRes(messageRes = event.messageRes)
            }
            is ChangeAuthPhoneViewModel.ShowChangeSuccess -> {
                Toast.makeText(requireAppContext(), R.string.change_auth_phone_success_title, Toast.LENGTH_LONG).show()
                // The empty bundle only signals that the change succeeded. It is posted before
                // close so the listener on the previous screen receives it.
                setFragmentResult("CHANGE_AUTH_PHONE_FRAGMENT", bundleOf())
                close()
            }
        }
    }
}

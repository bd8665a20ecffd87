/*
 * Dialog and captcha results come back through listeners registered in onCreate and go straight to
 * the view model. setupViews wires the other-phones list and the new-phone field to the view
 * model's request calls. The view model answers through uiState, which fills the list, and through
 * events that handleEvent turns into dialogs, navigation or the closing result. The phones adapter
 * is read back from the RecyclerView, so setupViews must run before observeViewModel.
 */
package ua.com.eldera.shop.ui.profile.change_auth_phone

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextInputErrorWatcher
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentChangeAuthPhoneBinding
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.captcha.CaptchaFragment
import ua.com.eldera.shop.ui.dialogs.auth.NeedCodeDialog
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.showDialog
import viewbinding.viewBinding

/**
 * Changes the phone the user signs in with: one of the user's other phones or a new one, confirmed
 * with an SMS code (and a captcha when the server asks for it). On success the screen closes with
 * the "CHANGE_AUTH_PHONE_FRAGMENT" result.
 */
@AndroidEntryPoint
class ChangeAuthPhoneFragment : ChangeAuthPhoneFragmentBase(
    R.layout.fragment_change_auth_phone,
    R.id.toolbar,
    "ChangeAuthPhone"
) {

    override val viewModel: ChangeAuthPhoneViewModel by viewModels()
    private val binding by viewBinding(FragmentChangeAuthPhoneBinding::bind)

    /**
     * Casts whatever adapter rvPhones holds, so it only works after setupViews has set one.
     */
    private val adapter: ChangeAuthPhoneAdapter
        get() = binding.rvPhones.adapter as ChangeAuthPhoneAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, so each listener is set once per fragment instance and not again
        // each time the view is rebuilt.
        registerResultListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    private fun registerResultListeners() {
        setFragmentResultListener("NEED_CODE_DIALOG") { _, bundle ->
            // "CODE_RESEND" asks for another code under the same key as a typed code.
            val code = bundle.getString("RESULT_CODE") ?: ""
            // A bundle without a code reaches verifyCode as an empty string.
            if (code == "CODE_RESEND") viewModel.resendCode() else viewModel.verifyCode(code)
        }
        // A missing token or client is passed on as an empty string.
        setFragmentResultListener("CAPTCHA_FRAGMENT") { _, bundle ->
            viewModel.verifyWithToken(bundle.getString("RESULT_TOKEN") ?: "", bundle.getString("RESULT_CLIENT") ?: "")
        }
    }

    private fun setupViews() = with(binding) {
        setTitle(R.string.change_auth_phone_title)
        rvPhones.isNestedScrollingEnabled = false
        rvPhones.layoutManager = LinearLayoutManager(getRequiredContext())
        // Tapping an existing phone asks for a code to that phone right away, without touching the
        // new-phone field.
        rvPhones.adapter = ChangeAuthPhoneAdapter(object : ChangeAuthPhoneAdapter.OnPhoneSelectedListener {
            override fun onPhoneSelected(phone: String) = viewModel.requestCode(phone)
        })
        etNewPhone.addTextChangedListener(TextInputErrorWatcher(tilNewPhone))
        etNewPhone.addTextChangedListener(PhoneMaskWatcher(etNewPhone))
        // Set after both watchers are added, so the prefix passes through them like typed text.
        etNewPhone.setText("+380 ")
        bNewPhoneChoose.setOnDebouncedClickListener { viewModel.changePhone(etNewPhone.getTextOrEmpty()) }
    }

    private fun observeViewModel() {
        // Tied to the view's lifecycle, so updates stop when the view is destroyed and resume with
        // the next one.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            // Without other phones only the new-phone input is left.
            binding.tvOr.isVisible = state.phones.isNotEmpty()
            binding.rvPhones.isVisible = state.phones.isNotEmpty()
            // Each state replaces the whole phone list. An empty list leaves the adapter empty
            // while both views are hidden.
            adapter.phones = state.phones
        }
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        // The base class handles its own events first. Events that neither level knows fall
        // through to the else branch unchanged.
        super.handleEvent(event)
        when (event) {
            is ChangeAuthPhoneViewModel.SuccessEvent -> {
                Toast.makeText(getRequiredContext(), R.string.change_auth_phone_success_title, Toast.LENGTH_LONG).show()
                // The bundle is empty, so only the key tells the caller that the change succeeded.
                setFragmentResult("CHANGE_AUTH_PHONE_FRAGMENT", bundleOf())
                // The code dialog may still be on top of this screen, so this screen's own entry is popped.
                findNavController().popBackStack(R.id.dest_change_auth_phone_fragment_2, true)
            }
            is ChangeAuthPhoneViewModel.PhoneNotFoundEvent ->
                binding.tilNewPhone.setErrorRes(R.string.contact_data_invalid_phone)
            is ChangeAuthPhoneViewModel.ShowTimeoutResendCodeDialog -> MaterialAlertDialogBuilder(getRequiredContext())
                .setMessage(getString(R.string.auth_next_try_after, event.nextTryAfter))
                .setPositiveButton(R.string.common_ok, null)
                .create()
                .show()
            is AuthViewModel.ShowNeedCodeDialog -> {
                // Started before the dialog opens, so an SMS that comes at once is still read.
                SmsRetriever.getClient(getRequiredContext()).startSmsRetriever()
                // Passes the dialog its title, the phone, the tries left and the time of the next
                // try.
                navigate(NeedCodeDialog.actionNeedCode(event.titleResId, event.phone, event.triesLeft, event.nextTryAfterTime))
            }
            is AuthViewModel.ShowInvalidCode -> MaterialAlertDialogBuilder(getRequiredContext())
                .setMessage(R.string.auth_invalid_code)
                .setPositiveButton(R.string.common_ok, null)
                .setNegativeButton(R.string.auth_try_another_code) { _, _ -> viewModel.resumeCodeScreen() }
                .create()
                .show()
            is AuthViewModel.ShowNeedCaptchaDialog -> MaterialAlertDialogBuilder(getRequiredContext())
                .setTitle(R.string.auth_need_captcha)
                .setMessage(R.string.auth_pass_captcha)
                .setPositiveButton(R.string.common_ok) { _, _ -> viewModel.showCaptcha() }
                .create()
                .show()
            is AuthViewModel.ShowCaptcha -> navigate(CaptchaFragment.toNavDirections())
            is AuthViewModel.ShowAlert -> getRequiredContext().showDialog(message = event.message.parseHtml())
            else -> Unit
        }
    }

    companion object {
        /**
         * Each read builds a new directions object for the action that opens this screen from the
         * personal info editing screen.
         */
        val directions: NavDirections
            get() = NavigationDirectionsWrapper(R.id.action_PersonalInfoEditFragment_to_changeAuthPhoneFragment)
    }
}

/*
 * Drives a phone login screen that switches between an SMS request form, an SMS code entry form
 * and a password form, based on the form string in the view model's UI state. Button and
 * editor-action handlers check input locally and pass it to the view model. The view model's state
 * emissions then redraw the visible section, the titles and the resend countdown. One-off events
 * fill in an SMS code, show field errors, ask for a captcha or finish the flow. A captcha screen
 * reports back through a fragment result that is passed to submitCaptcha.
 */
package ua.com.eldera.shop.ui.login.login_by_phone

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import viewbinding.viewBinding
import app.ui.ext.clearError
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorAndAnnounce
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.showKeyboard
import app.ui.listeners.TextInputErrorWatcher
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentLoginByPhoneBinding
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.captcha.CaptchaFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.verify_phone.VerifyPhoneViewModel
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.millisToSeconds
import ua.com.eldera.shop.util.ext.showAlert
import ua.com.eldera.shop.util.ext.parseHtml

@AndroidEntryPoint
class LoginByPhoneFragment :
    HiltLoginByPhoneFragment(
        R.layout.fragment_login_by_phone,
        R.id.loginByPhoneFragment,
        "",
    ) {
    /**
     * Scoped to this fragment through viewModels, so state outlives view recreation and
     * observeViewModel can redraw from it whenever a new view is created.
     */
    override val viewModel by viewModels<LoginByPhoneViewModel>()
    private val binding by viewBinding(FragmentLoginByPhoneBinding::bind)

    /**
     * Holds the running countdown; non-null means one is active for the current view, which is why
     * observeViewModel checks it and onDestroyView cancels and clears it.
     */
    private var resendTimer: CountDownTimer? = null

    private var enablePassword = false
    fun isPasswordEnabled() = enablePassword

    // Shows the countdown until the SMS code may be requested again.
    private class ResendCountDownTimer(
        private val fragment: LoginByPhoneFragment,
        millisInFuture: Long,
        countDownInterval: Long,
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            // Clearing the reference lets a later state with a new nextTryAfterTime start another
            // countdown.
            fragment.resendTimer = null
            // Restores the hint color, since a ShowCooldown event may have turned this text red
            // while the countdown ran.
            fragment.binding.tvSmsNextResendAfter.setTextColor(fragment.getRequiredContext().getColorCompat(R.color.gray_hint))
            fragment.binding.tvSmsNextResendAfter.isVisible = false
        }

        /**
         * Rewrites the label on every tick and re-shows it, because onFinish of an earlier timer
         * may have hidden it.
         */
        override fun onTick(millisUntilFinished: Long) {
            fragment.binding.tvSmsNextResendAfter.isVisible = true
            fragment.binding.tvSmsNextResendAfter.text = fragment.getString(
                R.string.login_button_resend_title_format,
                millisUntilFinished.millisToSeconds(),
            )
        }
    }

    private fun observeViewModel() {
        // Observed with viewLifecycleOwner so updates stop once the view is destroyed, and the
        // latest state is delivered again to a newly created view.
        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            binding.llBySms.isVisible = uiState.form == "FORM_BY_SMS"
            binding.llConfirmSms.isVisible = uiState.form == "FORM_SMS_SENT"
            binding.llByPassword.isVisible = uiState.form == "FORM_BY_PASSWORD"
            // For a known form value exactly one of the three sections is visible; any other value
            // hides all three and skips every branch below.
            when (uiState.form) {
                "FORM_BY_SMS" -> {
                    binding.errorView.text =
                        getString(
                            R.string.modal_sms_form_description,
                            uiState.phone.formatPhone(),
                        ).parseHtml()
                    // The switch to the password form appears only when the state allows it.
                    binding.bByPassword.isVisible = uiState.enablePassword
                }
                "FORM_SMS_SENT" -> {
                    setTitle(R.string.modal_sms_enter_code_title)
                    binding.titleView.text =
                        getString(
                            R.string.modal_sms_sent_format,
                            uiState.phone.formatPhone(),
                        ).parseHtml()
                    // Focuses the field and raises the keyboard only while it is empty, so
                    // repeated emissions don't grab focus after a code has been typed or filled
                    // in.
                    if (binding.etSmsCode.length() == 0) {
                        binding.etSmsCode.showKeyboard()
                        binding.etSmsCode.requestFocus()
                    }
                    // The timer is created only once per view; later state emissions skip this
                    // block so the countdown isn't restarted. nextTryAfterTime is an absolute wall-clock
                    // moment, and 0 means no cooldown. For example, nextTryAfterTime = now + 45000 gives
                    // timeLeft 45000, so onTick fires every 1000 ms and shows 45, 44, and so on.
                    // If the moment has already passed, no timer is started.
                    if (resendTimer == null && uiState.nextTryAfterTime != 0L) {
                        val timeLeft = uiState.nextTryAfterTime - System.currentTimeMillis()
                        if (timeLeft > 0) {
                            resendTimer = ResendCountDownTimer(this, timeLeft, TimeUnit.SECONDS.toMillis(1)).start()
                        }
                    }
                    // A triesLeft of -1 hides the label, though the text is still formatted with
                    // that value.
                    binding.tvSmsTriesLeft.isVisible = uiState.triesLeft != -1
                    binding.tvSmsTriesLeft.text = getString(R.string.login_tries_title_format, uiState.triesLeft)
                }
                "FORM_BY_PASSWORD" -> {
                    binding.hintView.text =
                        getString(
                            R.string.modal_password_form_description,
                            uiState.phone.formatPhone(),
                        ).parseHtml()
                }
            }
        }
    }

    private fun registerCaptchaResultListener() {
        // Missing token or client values fall back to empty strings and are still submitted to the
        // view model.
        setFragmentResultListener("CAPTCHA_FRAGMENT") { _, bundle ->
            val captchaToken = bundle.getString("RESULT_TOKEN") ?: ""
            val captchaClient = bundle.getString("RESULT_CLIENT") ?: ""
            viewModel.submitCaptcha(captchaToken, captchaClient)
        }
    }

    private fun setupListeners() {
        setTitle(R.string.append_cart_to_profile_verify_phone_title)
        binding.bEnterBySms.setOnDebouncedClickListener { viewModel.getTempPassword() }
        binding.etSmsCode.requestFocus()
        binding.etSmsCode.addTextChangedListener(TextInputErrorWatcher(binding.tilSmsCode))
        // Any editor action, whatever its id, runs the confirm button's handler, so the check
        // lives in one place; returning true consumes the action.
        binding.etSmsCode.setOnEditorActionListener { _, _, _ ->
            binding.bSmsConfirmCode.performClick()
            true
        }
        binding.bSmsConfirmCode.setOnDebouncedClickListener {
            // Trimmed before the check, so a code of only spaces counts as empty and shows the
            // required error without reaching the view model.
            val code = binding.etSmsCode.getTextOrEmpty().trim().toString()
            if (code.isEmpty()) {
                binding.tilSmsCode.setErrorRes(R.string.validation_field_required_error)
                return@setOnDebouncedClickListener
            }
            binding.tilSmsCode.clearError()
            binding.tilSmsCode.hideKeyboard()
            viewModel.submitCode(code)
        }
        binding.bSmsResendCode.setOnDebouncedClickListener { viewModel.resendCode() }
        binding.llSmsInfo.setOnDebouncedClickListener {
            requireContext().showAlert(
                R.string.modal_sms_attempts_fail_alert_title,
                R.string.modal_sms_attempts_fail_alert_description,
                R.string.common_ok,
            )
        }
        binding.bByPassword.setOnDebouncedClickListener {
            viewModel.showPasswordForm()
            // Focus and keyboard are set here directly, right after asking the view model to
            // switch to the password form.
            binding.etPassword.requestFocus()
            binding.etPassword.showKeyboard()
        }
        binding.etPassword.addTextChangedListener(TextInputErrorWatcher(binding.tilPassword))
        binding.etPassword.setOnEditorActionListener { _, _, _ ->
            binding.bEnterByPassword.performClick()
            true
        }
        // Clears a shown password error once the field regains focus; the submit handler clears
        // focus first, so this can fire again on the next tap.
        binding.etPassword.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && binding.tilPassword.error != null) {
                binding.tilPassword.clearError()
            }
        }
        binding.bEnterByPassword.setOnDebouncedClickListener {
            val password = binding.etPassword.getTextOrEmpty().trim().toString()
            binding.etPassword.clearFocus()
            if (password.isEmpty()) {
                binding.tilPassword.setErrorRes(R.string.validation_field_required_error)
                return@setOnDebouncedClickListener
            }
            binding.tilPassword.hideKeyboard()
            viewModel.submitPassword(password)
        }
        binding.bBySms.setOnDebouncedClickListener {
            viewModel.showSmsForm()
            binding.etPassword.hideKeyboard()
        }
    }

    /**
     * Cancels the countdown along with the view, since its callbacks write to the binding;
     * clearing the field lets the next view start a fresh timer.
     */
    override fun onDestroyView() = super.onDestroyView().also {
        resendTimer?.cancel()
        resendTimer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation; a new listener for the same result key replaces the earlier
        // one.
        registerCaptchaResultListener()
        setupListeners()
        observeViewModel()
        // Lets the incoming verification SMS be picked up automatically.
        SmsRetriever.getClient(getRequiredContext()).startSmsRetriever()
    }

    /**
     * Handles events that the base class passes on; event types not matched here are ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is VerifyPhoneViewModel.ShowSmsCode -> {
                binding.etSmsCode.setText(event.smsCode)
                // Moves the cursor to the end of the filled-in code.
                binding.etSmsCode.setSelection(event.smsCode.length)
            }
            is VerifyPhoneViewModel.ShowMessage -> binding.tilSmsCode.setErrorAndAnnounce(event.message)
            is LoginByPhoneViewModel.PasswordError -> binding.tilPassword.setErrorAndAnnounce(event.message)
            is VerifyPhoneViewModel.ShowCooldown -> binding.tvSmsNextResendAfter.setTextColor(getRequiredContext().getColorCompat(R.color.red_500))
            is AuthViewModel.ShowNeedCaptchaDialog -> MaterialAlertDialogBuilder(getRequiredContext())
                .setTitle(R.string.check_your_connection)
                .setMessage(R.string.captcha_login_error)
                .setPositiveButton(R.string.common_continue) { _, _ ->
                    navigate(CaptchaFragment.toNavDirections())
                }
                .create()
                .show()
            is AuthViewModel.NavigateToMain -> {
                // Publishes success under this key for whoever listens, before canNavigateUp is
                // called.
                setFragmentResult("LOGIN_BY_PHONE_FRAGMENT", bundleOf("success" to true))
                canNavigateUp()
            }
        }
    }

    companion object {
        /**
         * Packs the phone and password flag as arguments for the global action, so this screen can
         * be opened from any destination that uses it.
         */
        fun toNavigationDirections(
            phone: String,
            enablePassword: Boolean,
        ) = NavigationDirectionsWrapper(
            R.id.action_global_loginByPhoneFragment,
            bundleOf(
                "ARG_PHONE" to phone,
                "ARG_ENABLE_PASSWORD" to enablePassword,
            ),
        )
    }
}

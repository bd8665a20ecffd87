/*
 * Runs a two-step phone sign-up screen: first a registration form with links to the privacy and
 * legal terms pages, then a form for entering the SMS code. Each UiState from the view model
 * decides which form is shown and whether a resend countdown starts. One-off events fill in the
 * code, show errors, ask for a captcha or report success to the caller through the
 * "LOGIN_REGISTRATION_FRAGMENT" fragment result. A captcha result comes back through the
 * "CAPTCHA_FRAGMENT" listener and goes to signUpWithCaptcha, and the nested timer counts down the
 * wait before a resend.
 */
package ua.com.eldera.shop.ui.login.login_registration

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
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
import app.ui.views.SpannedTextBuilder
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentLoginRegistrationBinding
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.captcha.CaptchaFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.verify_phone.VerifyPhoneViewModel
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.millisToSeconds
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.showAlert

@AndroidEntryPoint
class LoginRegistrationFragment : HiltLoginRegistrationFragment(R.layout.fragment_login_registration, R.id.logInFragment, "") {
    companion object {
        private const val ARG_PHONE = "ARG_PHONE"
        /**
         * Builds navigation to this screen with the phone number in the arguments bundle under
         * ARG_PHONE.
         */
        fun toDirections(phone: String) = NavigationDirectionsWrapper(R.id.login_registration_fragment, bundleOf(ARG_PHONE to phone))
    }

    override val viewModel: LoginRegistrationViewModel by viewModels()
    private val binding: FragmentLoginRegistrationBinding by viewBinding(FragmentLoginRegistrationBinding::bind)

    /**
     * Holds at most one running countdown, and null means none is running. updateForm starts a
     * timer only while this is null, so repeated state updates do not stack timers. onFinish and
     * onDestroyView set it back to null.
     */
    private var resendTimer: CountDownTimer? = null
    private var locked: Boolean = false
    val isLocked: Boolean
        get() = locked

    /**
     * Cancels the countdown when the view goes away so its callbacks stop touching the binding.
     * Clearing the field lets a recreated view start a new countdown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        resendTimer?.cancel()
        resendTimer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The captcha listener is registered before state is observed, so a captcha result that is
        // waiting is delivered to this fragment.
        registerCaptchaResultListener()
        setupViews()
        observeViewModel()
        // Listen for the incoming SMS with the confirmation code
        SmsRetriever.getClient(getRequiredContext()).startSmsRetriever()
    }

    private fun observeViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            updateForm(it)
        }
    }

    /**
     * The form value chooses the visible layout. A value other than the two known ones hides both
     * layouts and leaves the title and texts unchanged.
     */
    private fun updateForm(state: LoginRegistrationViewModel.UiState) {
        with(binding) {
            llRegister.isVisible = state.form == "FORM_REGISTER"
            llConfirmSms.isVisible = state.form == "FORM_SMS_SENT"
            when (state.form) {
                "FORM_REGISTER" -> {
                    setTitle(R.string.register_title)
                    textThird.text = getString(R.string.confirm_code_message, state.phone.formatPhone()).parseHtml()
                }
                "FORM_SMS_SENT" -> {
                    setTitle(R.string.log_in_to_account)
                    textFirst.text = getString(R.string.sms_code_sent_message, state.phone.formatPhone()).parseHtml()
                    // Focuses the field and opens the keyboard only while it is empty, so later
                    // state updates do not take focus again after the user has started typing.
                    if (etCode.length() == 0) with(etCode) {
                        showKeyboard()
                        requestFocus()
                    }
                    // nextTryAfterTime is an absolute wall-clock time in milliseconds, and 0 means
                    // there is no wait. For example, a value 30000 ms ahead of now starts a 30 s
                    // timer that ticks every second. A value already in the past starts no timer.
                    if (resendTimer == null && state.nextTryAfterTime != 0L) {
                        val nowTime = System.currentTimeMillis()
                        if (state.nextTryAfterTime > nowTime) {
                            resendTimer = ResendTimer(
                                state.nextTryAfterTime - nowTime,
                                this@LoginRegistrationFragment,
                                TimeUnit.SECONDS.toMillis(1)
                            ).start()
                        }
                    }
                }
            }
        }
    }

    private fun registerCaptchaResultListener() {
        setFragmentResultListener(
            "CAPTCHA_FRAGMENT",
            ::onCaptchaResult
        )
    }

    private fun onCaptchaResult(requestKey: String, result: Bundle) {
        // A missing key becomes an empty string, and the call to the view model still goes ahead.
        val token = result.getString("RESULT_TOKEN") ?: ""
        val clientId = result.getString("RESULT_CLIENT") ?: ""
        viewModel.signUpWithCaptcha(token, clientId)
    }

    private fun setupViews() {

        binding.bRegister.setOnDebouncedClickListener(::onRegisterClick)

        val privacyPolicyClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.navigateToPage("privacy")
            }
        }
        val legalTermsClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.navigateToPage("legal_terms")
            }
        }
        // Each link text is wrapped in three pushed spans (colour, underline, click), and three
        // pops close them right after that text, so the separating " and " keeps the default
        // style.
        val spanned = SpannedTextBuilder()
            .appendString(getString(R.string.register_rules_pre))
            .appendNewline()
            .pushSpan(ForegroundColorSpan(getRequiredContext().getColorCompat(R.color.colorBlack500)))
            .pushSpan(UnderlineSpan())
            .pushSpan(privacyPolicyClickable)
            .appendString(getString(R.string.register_rules_terms))
            .popSpan()
            .popSpan()
            .popSpan()
            .appendSpace()
            .appendString(getString(R.string.and))
            .appendSpace()
            .pushSpan(ForegroundColorSpan(getRequiredContext().getColorCompat(R.color.colorBlack500)))
            .pushSpan(UnderlineSpan())
            .pushSpan(legalTermsClickable)
            .appendString(getString(R.string.const_legal_terms))
            .popSpan()
            .popSpan()
            .popSpan()
            .build()
        // ClickableSpan only gets clicks while LinkMovementMethod is set as the TextView's
        // movement method.
        binding.textFifth.movementMethod = LinkMovementMethod.getInstance()
        binding.textFifth.text = spanned

        binding.bConfirmCode.setOnDebouncedClickListener(::onConfirmCodeClick)
        binding.bResendCode.setOnDebouncedClickListener(::onResendCodeClick)
        binding.llSmsInfo.setOnDebouncedClickListener(::onSmsInfoClick)
    }

    private fun onRegisterClick(view: View) {
        viewModel.onRegistrationFormClicked()
    }

    /**
     * The code is trimmed first, so input made only of spaces counts as empty. An empty code shows
     * the required-field error and sends nothing. Otherwise the error is cleared and the keyboard
     * hidden before the code is sent.
     */
    private fun onConfirmCodeClick(view: View) {
        val code = binding.etCode.getTextOrEmpty().trim()
        if (code.isEmpty()) {
            binding.tilCode.setErrorRes(R.string.error_field_is_required)
        } else {
            binding.tilCode.clearError()
            binding.tilCode.hideKeyboard()
            viewModel.signUpWithCode(code)
        }
    }

    private fun onResendCodeClick(view: View) {
        viewModel.resendCode()
    }

    private fun onSmsInfoClick(view: View) {
        requireContext().showAlert(R.string.const_sms, R.string.const_sms_informer, R.string.btn_close)
    }

    /**
     * Listener for the dialog's positive button. Both arguments are ignored, and the captcha
     * screen's answer comes back through registerCaptchaResultListener.
     */
    private fun onCaptchaRequested(dialogInterface: DialogInterface, clickId: Int) {
        navigate(CaptchaFragment.toNavDirections())
    }

    /**
     * Event types not listed here are ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is VerifyPhoneViewModel.ShowSmsCode -> binding.etCode.run {
                setText(event.smsCode)
                // Moves the cursor to the end of the code that was filled in.
                setSelection(event.smsCode.length)
            }
            is VerifyPhoneViewModel.ShowCooldown -> {
                binding.tvNextResendAfter.setTextColor(getRequiredContext().getColorCompat(R.color.colorBlack300))
            }
            is VerifyPhoneViewModel.ShowMessage -> binding.tilCode.setErrorAndAnnounce(event.message)
            is AuthViewModel.NavigateToMain -> {
                // Reports success to the screen that opened this one before leaving.
                setFragmentResult("LOGIN_REGISTRATION_FRAGMENT", bundleOf("success" to true))
                canNavigateUp()
            }
            is AuthViewModel.ShowNeedCaptchaDialog -> MaterialAlertDialogBuilder(getRequiredContext())
                .setTitle(R.string.const_register)
                .setMessage(R.string.need_captcha)
                .setPositiveButton(R.string.btn_next, ::onCaptchaRequested)
                .create()
                .show()
        }
    }

    /**
     * Keeps a reference to the fragment and writes to its binding on every tick. time and interval
     * are in milliseconds, and updateForm passes a 1000 ms interval.
     */
    class ResendTimer(
        time: Long,
        private val fragment: LoginRegistrationFragment,
        interval: Long
    ) : CountDownTimer(time, interval) {

        /**
         * Clearing the fragment's reference lets the next state update start a new countdown. The
         * label is recoloured and then hidden until the next countdown shows it.
         */
        override fun onFinish() {
            fragment.resendTimer = null
            fragment.binding.tvNextResendAfter.setTextColor(fragment.getRequiredContext().getColorCompat(R.color.colorGreen))
            fragment.binding.tvNextResendAfter.isVisible = false
        }

        /**
         * Shows the label on each tick with the time left converted by millisToSeconds.
         */
        override fun onTick(millisUntilFinished: Long) {
            fragment.binding.tvNextResendAfter.isVisible = true
            fragment.binding.tvNextResendAfter.text = fragment.getString(R.string.resend_wait_code, millisUntilFinished.millisToSeconds())
        }
    }
}

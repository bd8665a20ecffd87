/*
 * Drives SMS code entry: view model state fills the sent-to message, a resend countdown and a
 * tries-left counter. One-off events open the error dialog, start the SMS retriever, flag an empty
 * code or finish with a result. Codes are typed or filled in from an SmsReceivedEvent. A confirmed
 * code posts "VERIFY_PHONE_FRAGMENT" and presses back, and an acknowledged error dialog also
 * presses back. The countdown timer is tied to the view: at most one runs at a time, and it is
 * cancelled in onDestroyView.
 */
package ua.com.eldera.shop.ui.verifyphone

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.events.SmsReceivedEvent
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.getColorRes
import ua.com.eldera.shop.utils.exts.navigateSafely
import ua.com.eldera.shop.utils.exts.toSpannable
import app.ui.ext.clearError
import app.ui.ext.hideKeyboard
import app.ui.ext.setError
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener
import ua.com.eldera.shop.utils.exts.view.textOf

class VerifyPhoneFragment : BaseScreenFragment(R.layout.fragment_verify_code, R.id.verifyPhoneFragment, "PersonalInfoEdit") {
    override val viewModel by viewModels<VerifyPhoneViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerErrorDialogResult()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops onTick and onFinish from calling requireView after the view is gone,
        // which would throw; nulling lets the next view start a fresh countdown.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        when (event) {
            is VerifyPhoneViewModel.VerifyPhoneError -> {
                // Blank messages are replaced here as well, so the dialog always receives readable
                // text.
                val message = event.errorMessage.ifBlank { getString(R.string.request_failure) }
                with(ErrorDialogDirections.toErrorDialog(message)) {
                    findNavController().navigateSafely(this)
                }
            }
            is VerifyPhoneViewModel.RetryTooSoon -> {
                // Only recolours the countdown text red; a timer that is already running keeps
                // going.
                resendAfterView.setTextColor(fragmentContext.getColorRes(R.color.red))
            }
            is VerifyPhoneViewModel.CodeSent -> {
                // Starts the Play services SMS retriever once the view model reports that the code
                // was sent.
                SmsRetriever.getClient(fragmentContext).startSmsRetriever()
            }
            is VerifyPhoneViewModel.ConfirmSuccess -> {
                // The result is posted before the back press so the previous destination's
                // listener gets it; the press goes through the activity callback, which pops the
                // graph or finishes.
                setFragmentResult("VERIFY_PHONE_FRAGMENT", bundleOf())
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            is VerifyPhoneViewModel.EmptyCode -> codeInputLayout.setError(R.string.required_field)
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    fun onEvent(event: SmsReceivedEvent) {
        // Fills the field with the message text and moves the cursor to its end, so a 6-character
        // message puts the selection at 6. Nothing is submitted here.
        codeEditText.run {
            val code = event.message
            setText(code)
            setSelection(code.length)
        }
    }

    private fun observeViewModel() {
        viewModel.state.observe(viewLifecycleOwner) { state ->
            messageView.text = getString(R.string.common_sms_sent, state.phoneTitle.formatPhone()).toSpannable()
            // Skipped while a timer already runs or when nextTryAfterTime is 0, which is treated
            // as no wait being set.
            if (countDownTimer == null && state.nextTryAfterTime != 0L) {
                val now = System.currentTimeMillis()
                // A deadline already in the past starts nothing and leaves resendAfterView as it
                // was.
                if (state.nextTryAfterTime > now) {
                    // For a deadline 30 500 ms ahead, the timer runs 30 500 ms with 1000 ms ticks,
                    // and tick / 1000 shows 30 on the first tick.
                    val millisInFuture = state.nextTryAfterTime - now
                    val countDownInterval = TimeUnit.SECONDS.toMillis(1L)
                    countDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                        override fun onFinish() {
                            // Clearing the field lets a later state with a new deadline start
                            // another countdown; the colour reset undoes the red set by
                            // RetryTooSoon.
                            countDownTimer = null
                            resendAfterView.run {
                                setTextColor(fragmentContext.getColorRes(R.color.rozetka_black))
                                isVisible = false
                            }
                        }

                        override fun onTick(tick: Long) {
                            resendAfterView.run {
                                isVisible = true
                                text = getString(R.string.auth_next_try_after, tick / 1000L)
                            }
                        }
                    }
                    countDownTimer?.start()
                }
            }

            triesLeftView.run {
                // A value of -1 hides the counter, but the text is still formatted with it.
                isVisible = state.triesLeft != -1
                text = getString(R.string.auth_tries_left, state.triesLeft)
            }
        }
    }

    private fun setupViews() {
        setToolbarTitleRes(R.string.common_sms_code_input)
        setupToolbarNavigation()
        requestAgainButton.setOnSafeClickListener { viewModel.onRequestAgainClick() }
        confirmButton.setOnSafeClickListener { submitCode() }
        codeEditText.run {
            requestFocus()
            addTextChangedListener(TextInputErrorWatcher(codeInputLayout))
            // Any editor action, whatever its id, submits the code and is reported as consumed.
            setOnEditorActionListener { _, _, _ ->
                submitCode()
                true
            }
        }
    }

    private fun registerErrorDialogResult() {
        // Fires after the dialog has already navigated up, so this back press leaves the verify
        // screen itself.
        setFragmentResultListener("VERIFY_PHONE_ERROR_DIALOG") { _, _ -> requireActivity().onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Each access looks the view up again through requireView, so these getters only work between
     * onViewCreated and onDestroyView.
     */
    private val codeEditText get() = requireView().findViewById<TextInputEditText>(R.id.vCode)
    private val codeInputLayout get() = requireView().findViewById<TextInputLayout>(R.id.vCodeInputLayout)
    private val confirmButton get() = requireView().findViewById<Button>(R.id.vConfirm)
    private val messageView get() = requireView().findViewById<TextView>(R.id.messageView)
    private val resendAfterView get() = requireView().findViewById<TextView>(R.id.vNextResendAfter)
    private val requestAgainButton get() = requireView().findViewById<Button>(R.id.vRequestAgain)
    private val triesLeftView get() = requireView().findViewById<TextView>(R.id.vTriesLeft)

    /**
     * Cleared by onFinish and onDestroyView; the null check in the observer relies on this to
     * allow a new countdown.
     */
    private var countDownTimer: CountDownTimer? = null

    private fun submitCode() {
        // Clears an earlier error and hides the keyboard, then passes the raw field text on;
        // results return as events such as EmptyCode.
        codeInputLayout.clearError()
        codeInputLayout.hideKeyboard()
        viewModel.onConfirmClick(codeEditText.textOf())
    }

    companion object {
        /**
         * Builds the global action to this screen, with the phone and setAsLogin (false unless
         * given) as arguments.
         */
        fun toVerifyPhoneDirections(phone: Phone, setAsLogin: Boolean = false): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_verifyPhoneFragment,
            bundleOf(
                "phone" to phone,
                "setAsLogin" to setAsLogin
            )
        )
    }
}

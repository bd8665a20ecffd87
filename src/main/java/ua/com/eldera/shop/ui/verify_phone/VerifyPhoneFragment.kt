/*
 * Screen where the user types the confirmation code sent by SMS to a phone number. The view
 * model's UiState stream is rendered into the description, the tries-left label and a resend
 * countdown. Its events fill the code field, show inline errors or a closing dialog, or report
 * success through a fragment result before closing. Both the confirm button and the keyboard
 * action go through submitCode, which passes the typed text to the view model. The countdown lives
 * in a field shared with the nested timer class: the timer clears it when it finishes, and
 * onDestroyView cancels it.
 */
package ua.com.eldera.shop.ui.verify_phone

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import app.ui.ext.clearError
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorAndAnnounce
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.TextInputErrorWatcher
import viewbinding.viewBinding
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.concurrent.TimeUnit
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentVerifyPhoneBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.millisToSeconds
import ua.com.eldera.shop.util.ext.parseHtml

class VerifyPhoneFragment : VerifyPhoneFragmentBase(
    R.layout.fragment_verify_phone,
    R.id.VerifyPhoneFragment,
    "verify_code"
) {

    override val viewModel: VerifyPhoneViewModel by viewModels()
    private val binding by viewBinding(FragmentVerifyPhoneBinding::bind)
    val isCodeSent: Boolean = false
    /**
     * Null means no countdown is running. renderState starts a timer only while this is null, and
     * ResendTimer.onFinish and onDestroyView reset it to null.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * Navigates from the login screen and carries the phone title and phone id under their
         * argument keys. The id may be null.
         */
        fun createDirections(phone: String, phoneId: Int?): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_LoginFragment_to_VerifyPhoneFragment, bundleOf(
                    "ARG_PHONE_TITLE" to phone,
                    "ARG_PHONE_ID" to phoneId,
                )
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeViewModel()

        // for retreaving code from sms
        SmsRetriever.getClient(getRequiredContext()).startSmsRetriever()
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        super.handleEvent(event)

        when (event) {
            is VerifyPhoneViewModel.ShowSmsCode ->
                binding.etCode.apply {
                    setText(event.smsCode)
                    // Puts the cursor after the inserted code so that further typing or deleting
                    // starts from its end.
                    setSelection(event.smsCode.length)
                }

            is VerifyPhoneViewModel.ShowEmptyCodeError ->
                binding.tilCode.setErrorRes(R.string.error_empty_confirm_phone)

            is VerifyPhoneViewModel.ShowMessage ->
                binding.tilCode.setErrorAndAnnounce(event.message)

            is VerifyPhoneViewModel.ShowMessageCloseDialog ->
                showErrorDialog(event.errorMessage.ifBlank { getString(R.string.error_phone_too_many_tries_code) })

            is VerifyPhoneViewModel.ConfirmSuccess -> {
                // The empty bundle only signals, under this key, that verification succeeded. The
                // result is set before close() so the caller can react to it.
                setFragmentResult("VERIFY_PHONE_FRAGMENT", bundleOf())
                close()
            }

            is VerifyPhoneViewModel.ShowCooldown ->
                binding.tvNextResendAfter.setTextColor(getRequiredContext().getColorCompat(R.color.colorGrey60PercentLogin))
        }
    }

    private fun setupViews() {
        setTitleRes(R.string.title_verify_phone)

        setupToolbarNavigation()

        with(binding) {

            bRequestAgain.setOnDebouncedClickListener {
                viewModel.onResendClick()
            }

            bConfirm.setOnDebouncedClickListener {
                submitCode()
            }

            with(etCode) {
                requestFocus()

                addTextChangedListener(TextInputErrorWatcher(tilCode))

                // Returns true for every action id, so any editor action submits and the event is
                // consumed.
                setOnEditorActionListener { _, _, _ ->
                    submitCode()
                    true
                }
            }
        }
    }

    private fun observeViewModel() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) {
            renderState(it)
        }
    }

    private fun renderState(state: VerifyPhoneViewModel.UiState) {
        with(binding) {

            tvDescription.text = parseHtml(getString(R.string.title_verify_code, state.phoneTitle.formatPhone()))

            // renderState runs on every state emission, so the null check keeps an already running
            // countdown from being restarted. A deadline of 0 means no cooldown. For example, a
            // deadline 30000 ms after now starts a 30 s timer that ticks each second. A deadline
            // already in the past starts nothing.
            if (countDownTimer == null && state.nextTryAfterTime != 0L) {
                val curTime = System.currentTimeMillis()
                if (state.nextTryAfterTime > curTime) {
                    countDownTimer = ResendTimer(
                        millisInFuture = state.nextTryAfterTime - curTime,
                        fragment = this@VerifyPhoneFragment,
                        countDownInterval = TimeUnit.SECONDS.toMillis(1)
                    ).apply { start() }
                }
            }

            // A tries count of -1 hides the label, though its text is still set.
            tvTriesLeft.isVisible = state.triesLeft != -1
            tvTriesLeft.text = getString(R.string.template_verify_code_tries, state.triesLeft)
        }
    }


    /**
     * Acknowledging or dismissing the error leaves this screen.
     */
    private fun showErrorDialog(message: String) {
        MaterialAlertDialogBuilder(getRequiredContext())
            .setMessage(message)
            .setPositiveButton(R.string.button_ok, null)
            .setOnDismissListener { close() }
            .show()
    }

    private fun submitCode() {
        with(binding) {
            // The old error is cleared before submitting so only the result of this attempt can
            // show a new one.
            tilCode.clearError()
            tilCode.hideKeyboard()

            viewModel.onConfirmClick(etCode.getTextOrEmpty())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancelling stops ticks from touching the binding after the view is gone. Resetting to
        // null lets a recreated view start a fresh countdown.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Keeps a reference to the fragment so its callbacks can reach the private binding and the
     * countDownTimer field.
     */
    private class ResendTimer(
        millisInFuture: Long,
        private val fragment: VerifyPhoneFragment,
        countDownInterval: Long,
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            with(fragment) {
                countDownTimer = null
                // Undoes the grey color applied by the ShowCooldown event before hiding the label,
                // so the next countdown starts in the primary color.
                binding.tvNextResendAfter.setTextColor(getRequiredContext().getColorCompat(R.color.colorPrimary))
                binding.tvNextResendAfter.isVisible = false
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            with(fragment) {
                binding.tvNextResendAfter.isVisible = true
                // Shows the remaining time, converted from milliseconds to seconds, and makes the
                // label visible again on each tick.
                binding.tvNextResendAfter.text = getString(R.string.template_verify_resend_timer, millisUntilFinished.millisToSeconds())
            }
        }
    }
}

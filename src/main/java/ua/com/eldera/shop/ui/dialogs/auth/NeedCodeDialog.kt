/*
 * Asks the user for the verification code sent to a phone number. actionNeedCode packs the title,
 * phone, tries left and next-try time into arguments, onCreate reads them back, and onCreateDialog
 * builds the form from them. A non-empty code is posted as a fragment result under
 * "NEED_CODE_DIALOG", and the secondary button posts "CODE_RESEND" under the same key once the
 * wait is over. An SMS event fills the field on its own, while ResendCountdown shows the remaining
 * wait until nextTryAfterTime; onDestroy cancels it.
 */
package ua.com.eldera.shop.ui.dialogs.auth

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import app.ui.binding.ScrollFormBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import kotlinx.coroutines.flow.filterIsInstance
import ua.com.eldera.shop.R
import ua.com.eldera.shop.repository.AppEvents
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.millisToSeconds
import ua.com.eldera.shop.util.ext.parseHtml
import java.util.concurrent.TimeUnit

class NeedCodeDialog : NeedCodeDialogBase() {

    /**
     * Kept so that a running countdown can be cancelled before a new one starts and when the
     * dialog is destroyed.
     */
    private var countDownTimer: CountDownTimer? = null

    @Inject lateinit var appEvents: AppEvents

    private var titleResId = 0
    private var phone = ""
    private var triesLeft = 0
    /**
     * An absolute wall-clock time in milliseconds, because it is compared directly with
     * System.currentTimeMillis().
     */
    private var nextTryAfterTime = 0L

    companion object {
        fun actionNeedCode(
            titleResId: Int,
            phone: String,
            triesLeft: Int,
            nextTryAfterTime: Long
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_auth_entry_need_code_dialog,
            bundleOf(
                "ARG_TITLE_RES_ID" to titleResId,
                "ARG_PHONE" to phone,
                "ARG_TRIES_LEFT" to triesLeft,
                "ARG_NEXT_TRY_AFTER_TIME" to nextTryAfterTime
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { titleResId = it.getInt("ARG_TITLE_RES_ID") }
        arguments?.getString("ARG_PHONE")?.let { phone = it }
        arguments?.let { triesLeft = it.getInt("ARG_TRIES_LEFT") }
        arguments?.let { nextTryAfterTime = it.getLong("ARG_NEXT_TRY_AFTER_TIME") }
        // A zero title, an empty phone or a zero next-try time closes the dialog. A triesLeft of 0
        // is accepted.
        if (titleResId == 0 || phone.isEmpty() || nextTryAfterTime == 0L) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bsb = ScrollFormBinding.inflate(layoutInflater)

        // Put a received code into the input field
        appEvents.events
            .flowWithLifecycle(lifecycle)
            .filterIsInstance<AppEvents.Event.SmsReceivedEvent>()
            .launchAndCollect(lifecycleScope) {
                // The cursor is then moved to the end, so further typing appends to the received
                // code.
                bsb.inputEditText.setText(it.code)
                bsb.inputEditText.setSelection(bsb.inputEditText.length())
            }

        val formattedPhone = phone.formatPhone()

        bsb.hintText.text = getString(R.string.message_need_code, formattedPhone).parseHtml()

        bsb.primaryButton.setOnClickListener {
            val code = bsb.inputEditText.getTextOrEmpty()
            // Nothing is posted for an empty field. The error is shown and the dialog stays open.
            if (code.isEmpty()) {
                bsb.inputLayout.setErrorRes(R.string.common_error_empty)
            } else {
                bsb.primaryButton.hideKeyboard()
                setFragmentResult("NEED_CODE_DIALOG", bundleOf("RESULT_CODE" to code))
                dismiss()
            }
        }
        // The countdown runs only while the deadline is in the future. For example, with
        // nextTryAfterTime 30 000 ms ahead it is started for 30 000 ms and ticks every 1 000 ms.
        if (nextTryAfterTime > System.currentTimeMillis()) {
            // Cancels any earlier timer so that two countdowns never update the same label.
            countDownTimer?.cancel()
            countDownTimer = ResendCountdown(
                nextTryAfterTime - System.currentTimeMillis(),
                bsb,
                this,
                TimeUnit.SECONDS.toMillis(1)
            ).start()
        }

        bsb.errorText.text = getString(R.string.message_need_code_tries_left, triesLeft)
        // The tries-left message is hidden when triesLeft is 0 or below.
        bsb.errorText.isVisible = triesLeft > 0

        // Resending is only allowed once the waiting time is over
        bsb.secondaryButton.setOnClickListener {
            if (nextTryAfterTime < System.currentTimeMillis()) {
                setFragmentResult(
                    "NEED_CODE_DIALOG",
                    bundleOf("RESULT_CODE" to "CODE_RESEND")
                )
                dismiss()
            } else {
                // When resend is pressed too early, the countdown label turns red and the dialog
                // stays open.
                bsb.labelText.setTextColor(ContextCompat.getColor(getRequiredContext(), R.color.red))
            }
        }

        return MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(titleResId)
            .setView(bsb.root)
            .create()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * Holds the binding and the dialog so that each tick can rewrite labelText with the remaining
     * seconds.
     */
    class ResendCountdown internal constructor(
        millisInFuture: Long,
        private val binding: ScrollFormBinding,
        private val dialog: NeedCodeDialog,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            // Hides the countdown once the wait is over.
            binding.labelText.visibility = View.GONE
        }

        override fun onTick(millisUntilFinished: Long) {
            binding.labelText.visibility = View.VISIBLE
            // Converted with millisToSeconds before being formatted into the resend message.
            val seconds = millisToSeconds(millisUntilFinished)
            binding.labelText.text = dialog.getString(R.string.message_need_code_resend, seconds)
        }
    }
}

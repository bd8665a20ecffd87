/*
 * Listens for SMS Retriever broadcasts. When the retrieval status is success, it pulls a run of
 * digits out of the message text and publishes it as an SMS-received app event.
 */
package ua.com.eldera.shop.broadcastreceiver

import android.content.Context
import android.content.Intent
import base.BaseSmsReceiver
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import javax.inject.Inject
import ua.com.eldera.shop.repository.AppEvents

class SmsReceiver : BaseSmsReceiver() {
    @Inject lateinit var appEvents: AppEvents

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Any other action is ignored.
        when (intent.action) {
            SmsRetriever.SMS_RETRIEVED_ACTION -> {
                val extras = intent.extras
                // The safe cast yields null when the status extra is missing or is not a Status,
                // and then no event is sent.
                val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status
                if (smsRetrieverStatus?.statusCode == CommonStatusCodes.SUCCESS) {
                    // Get SMS message contents
                    val message = extras?.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                    // Extract the numeric one-time code from the message
                    val codeResult = message?.let {
                        // The greedy prefix makes the capture the last digit run that follows a
                        // space. "Your code 1234 ok" gives "1234", "a 12 b 34" gives "34", and
                        // digits with no space before them give no match and no event.
                        Regex(".* ([0-9]+).*").find(it)
                    }?.groups?.get(1)?.value
                    codeResult?.let {
                        appEvents.sendEvent(AppEvents.AppEvent.SmsReceivedEvent(it))
                    }
                }
            }
        }
    }

    @Suppress("unused")
    companion object
}

/*
 * Handles the dismissal of a push notification. After base receiver handling, it extracts the push
 * data from the intent and reports the cancellation to both trackers.
 */
package ua.com.eldera.shop.broadcastreceiver

import android.content.Context
import android.content.Intent
import base.BaseReceiver
import javax.inject.Inject
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.RozetkaPushClient
import ua.com.eldera.shop.manager.PushIntentUtils

class NotificationDismissedReceiver : BaseReceiver() {
    @Inject lateinit var dorsalinClient: DorsalinTracker
    @Inject lateinit var rozetkaPushClient: RozetkaPushClient

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // The same map goes to both trackers; the push client reads its message_id and source keys
        // and sends nothing without a message id.
        PushIntentUtils.getPushData(intent).let { pushIntentData ->
            dorsalinClient.onPushCanceled(pushIntentData)
            rozetkaPushClient.trackCanceledNotification(pushIntentData)
        }
    }
}

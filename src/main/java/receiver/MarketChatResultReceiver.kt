package receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import ua.com.eldera.shop.manager.NotificationsManager
import ua.com.eldera.shop.model.database.Notification

/**
 * The last receiver of a chat-message push (PushManager sends it as an ordered broadcast): an
 * open chat screen that shows the message sets RESULT_CANCELED; otherwise the result is still
 * RESULT_OK here and the message is shown as a notification.
 */
class MarketChatResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (resultCode != Activity.RESULT_OK) return
        val notification = intent.getParcelableExtra<Notification>("market_chat_notification") ?: return
        EntryPointAccessors.fromApplication(context, Injector::class.java).notificationsManager().show(notification)
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Injector {
        fun notificationsManager(): NotificationsManager
    }
}

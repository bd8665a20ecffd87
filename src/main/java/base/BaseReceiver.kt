package base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.annotation.CallSuper
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import ua.com.eldera.shop.broadcastreceiver.NotificationDismissedReceiver
import ua.com.eldera.shop.broadcastreceiver.SmsReceiver

/**
 * Base of the app's broadcast receivers with injected members: the system creates a receiver
 * itself, so its members are injected from the application's graph when onReceive starts.
 */
abstract class BaseReceiver : BroadcastReceiver() {

    @CallSuper
    override fun onReceive(context: Context, intent: Intent) {
        val injector = EntryPointAccessors.fromApplication(context, ReceiverInjector::class.java)
        when (this) {
            is NotificationDismissedReceiver -> injector.inject(this)
            is SmsReceiver -> injector.inject(this)
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ReceiverInjector {
        fun inject(receiver: NotificationDismissedReceiver)
        fun inject(receiver: SmsReceiver)
    }
}

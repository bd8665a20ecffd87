/*
 * Huawei Mobile Services counterpart of the Firebase service, with the same message and token
 * handling through injected managers. Messages go to pushManager. A new token is used only when
 * Google services are unavailable and the token is non-empty, so devices that have both platforms
 * keep the Firebase token path.
 */
package ua.com.eldera.shop.service

import com.huawei.hms.push.HmsMessaging
import com.huawei.hms.push.RemoteMessage
import javax.inject.Inject
import kotlinx.coroutines.I_2
import logging.Logger
import push.BaseHmsMessageService
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.PushManager
import ua.com.eldera.shop.util.ext.isGmsAvailable

class RozetkaHmsMessageService : BaseHmsMessageService() {

    companion object {
        private val DEFAULT_TOPICS = arrayOf(
            "global"
        )
    }

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var pushManager: PushManager

    @Inject
    lateinit var dorsalinClient: DorsalinTracker

    @Inject
    lateinit var coroutineScope: I_2

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        // A null message is skipped entirely, so pushManager is not called.
        message?.run {
            pushManager.onNewMessage(
                sender = from!!,
                data = dataOfMap!!
            )
        }
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // Both conditions must hold: for example, a valid token on a device where GMS is available
        // is ignored here, and a null or "" token is ignored everywhere.
        if (!isGmsAvailable() && !token.isNullOrEmpty()) {
            Logger.i("##= onNewHuaweiToken")
            // The key differs from the Firebase token key, so both tokens can be kept side by
            // side.
            preferencesManager.storeString("huawei_token", token)
            dorsalinClient.sendHmsToken(token)
            subscribeToGlobalTopics()
        }
    }

    private fun subscribeToGlobalTopics() {
        // The client is obtained with this service as its Context, once per call, and then reused
        // for each topic.
        val instance = HmsMessaging.getInstance(this@RozetkaHmsMessageService)
        DEFAULT_TOPICS.forEach { topic ->
            instance.subscribe(topic)
        }
    }
}

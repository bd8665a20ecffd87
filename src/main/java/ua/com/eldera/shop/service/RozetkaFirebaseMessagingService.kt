/*
 * Receives Firebase Cloud Messaging callbacks and hands them to injected managers. Each incoming
 * message goes to pushManager with its sender and data map. Each new token is stored locally,
 * reported through dorsalinClient and followed by topic subscription. The lateinit fields must be
 * injected before any callback runs.
 */
package ua.com.eldera.shop.service

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import logging.Logger
import push.BaseFirebaseMessagingService
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.PushManager

class RozetkaFirebaseMessagingService : BaseFirebaseMessagingService() {

    companion object {
        private val DEFAULT_TOPICS = arrayOf(
            "global"
        )
    }

    @Inject
    lateinit var dorsalinClient: DorsalinTracker

    @Inject
    lateinit var pushManager: PushManager

    @Inject
    lateinit var preferencesManager: PreferencesManager

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        pushManager.onNewMessage(
            from = remoteMessage.from ?: "",
            data = remoteMessage.data
        )
    }

    override fun onNewToken(instanceIdToken: String) {
        super.onNewToken(instanceIdToken)
        Logger.i("##= onNewToken")
        preferencesManager.storeString("firebase_token", instanceIdToken)
        dorsalinClient.sendPushToken(instanceIdToken)
        // This runs on every token refresh, so subscription is re-requested for the new token and
        // not only once per install.
        subscribeToGlobalTopics()
    }

    private fun subscribeToGlobalTopics() {
        DEFAULT_TOPICS.forEach { topic ->
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
        }
    }
}

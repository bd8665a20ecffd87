/*
 * Reports the push notification lifecycle (delivered, visited, canceled) and the device push token
 * to the backend through ApiRepository. The three track methods read message_id and source from
 * the push data and share one private sender, which launches the request on the application scope.
 * Nothing is sent while the Firebase token is empty, and a status report also needs a non-empty
 * message id. ApiRepository is Lazy, so it is first obtained inside the coroutine.
 */
package ua.com.eldera.shop.client

import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.provider.TokenIdProvider

class RozetkaPushClient(
    private val tokenIdProvider: TokenIdProvider,
    private val apiRepository: Lazy<ApiRepository>,
    private val contextUtilsProvider: DeviceInfoProvider,
    private val applicationScope: CoroutineScope
) {
    fun trackCanceledNotification(data: Map<String, Any?>) {
        // A missing or null message_id or source becomes an empty string. A non-String value under
        // either key throws ClassCastException here.
        trackPushNotification(
                pushMessageId = data["message_id"] as String? ?: "",
                source = data["source"] as String? ?: "",
                trackEvent = "canceled"
        )
    }

    fun trackDeliveredNotification(data: Map<String, Any?>) {
        trackPushNotification(
                pushMessageId = data["message_id"] as String? ?: "",
                source = data["source"] as String? ?: "",
                trackEvent = "delivered"
        )
    }

    fun trackPushToken(userId: Int, language: String, phone: String?) {
        tokenIdProvider.firebaseToken.run {
            // An empty token skips the request. this@run is the token string itself.
            if (length > 0) applicationScope.launch {
                // The notification-enabled flag is read when the coroutine runs, not when this
                // method is called.
                apiRepository.get().pushToken(
                        token = this@run,
                        enabledPush = contextUtilsProvider.areNotificationsEnabled,
                        userId = userId,
                        language = language,
                        phone = phone
                )
            }
        }
    }

    fun trackVisitedNotification(data: Map<String, Any?>) {
        trackPushNotification(
                pushMessageId = data["message_id"] as String? ?: "",
                source = data["source"] as String? ?: "",
                trackEvent = "visited"
        )
    }

    private fun trackPushNotification(pushMessageId: String, source: String, trackEvent: String) {
        tokenIdProvider.firebaseToken.run {
            // Only the token and the message id must be non-empty, and an empty source is still
            // sent. For example, data without message_id sends nothing.
            if (length > 0 && pushMessageId.length > 0)
                applicationScope.launch {
                    apiRepository.get().pushNotification(
                            token = this@run,
                            messageId = pushMessageId,
                            source = source,
                            status = trackEvent
                    )
                }
        }
    }
}

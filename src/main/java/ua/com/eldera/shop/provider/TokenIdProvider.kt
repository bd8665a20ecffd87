/*
 * Collects advertising, push and analytics identifiers. Each property starts from its last value
 * in PreferencesManager, so readers get the cached id at once. The init block then refreshes the
 * ids in the background on ioDispatcher. The advertising and Huawei ids are fetched inline in that
 * coroutine, while the Firebase token and app instance id arrive through task listeners, so
 * readers may see the older values until those complete.
 */
package ua.com.eldera.shop.provider

import timber.log.Timber
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.hms.aaid.HmsInstanceId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.huawei.agconnect.config.AGConnectServicesConfig
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.util.ext.isGmsAvailable
import ua.com.eldera.shop.util.ext.isHuaweiServicesAvailable

class TokenIdProvider(
    context: Context,
    private val preferencesManager: PreferencesManager,
    private val applicationScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Setters are private, so only the refresh in init changes these values. The empty default
     * stands for no stored id.
     */
    var advertisingId: String = preferencesManager.getStringOrDefault("last_advertising_id", "")
        private set
        get() = field
    var firebaseToken: String = preferencesManager.getStringOrDefault("firebase_token", "")
        private set
        get() = field
    var huaweiToken: String = preferencesManager.getStringOrDefault("huawei_token", "")
        private set
        get() = field
    var appInstanceId: String = preferencesManager.getStringOrDefault("last_app_instance_id", "")
        private set
        get() = field

    init {
        applicationScope.launch(ioDispatcher) {
            // A failure here is only logged, and advertisingId keeps its cached value.
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)

                // The id is dropped when ad tracking is limited
                advertisingId = adInfo.id.takeUnless { adInfo.isLimitAdTrackingEnabled }
                    ?: ""
                Timber.d("##= advertisingId: $advertisingId")
                preferencesManager.storeString("last_advertising_id", advertisingId)
            } catch (e: Exception) {
                Timber.e(e)
            }

            // The Firebase token is requested only when Google services are present, and it is
            // stored only when the task succeeds.
            if (context.isGmsAvailable())
                FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                    Timber.d("##= firebaseMessagingToken: $token")
                    firebaseToken = token
                    preferencesManager.storeString("firebase_token", firebaseToken)
                }

            if (context.isHuaweiServicesAvailable())
                // getToken is called here, inside the coroutine on ioDispatcher. A null token is
                // stored as an empty string, and an exception leaves the cached value in place.
                try {
                    val appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id")
                    huaweiToken = HmsInstanceId.getInstance(context).getToken(appId, "HCM")
                        ?: ""
                    Timber.d("##= huaweiMessagingToken: $huaweiToken")
                    preferencesManager.storeString("huawei_token", huaweiToken)
                } catch (e: Exception) {
                    Timber.d("##= Huawei token error: $e")
                }

            // Only a successful task updates appInstanceId, and a null result becomes an empty
            // string. This value is kept in memory and not written to preferences.
            FirebaseAnalytics.getInstance(context).appInstanceId.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Timber.d("##= appInstanceId: ${task.result}")
                    appInstanceId = task.result ?: ""
                }
            }
        }
    }
}

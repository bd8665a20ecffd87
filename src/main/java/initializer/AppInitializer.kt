package initializer

import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.PostbacksClient

/**
 * The app's start-up work, run once from App.onCreate after injection: the log tree that Logger
 * writes to, the attribution SDK, and the affiliate postback still pending from an earlier start.
 */
@Singleton
class AppInitializer @Inject constructor(
    private val appsFlyerClient: AppsFlyerClient,
    private val postbacksClient: PostbacksClient,
) {

    fun initialize() {
        Timber.plant(Timber.DebugTree())
        appsFlyerClient.init()
        postbacksClient.checkPostbacks()
    }
}

/*
 * Fetches the advertising ID once, on the injected dispatcher inside the application scope, when
 * this singleton is built, and exposes it as a property only this class can set. Readers get an
 * empty string until the fetch completes, and keep getting it if the lookup throws.
 */
package ua.com.eldera.shop.provider

import timber.log.Timber
import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Singleton
class AdvertisingIdProvider @Inject constructor(
    @ApplicationContext context: Context,
    private val applicationScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher,
) {
    var advertisingId: String = ""
        private set

    init {
        // Stays empty when the user has limited ad tracking
        applicationScope.launch(ioDispatcher) {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                if (adInfo != null && !adInfo.isLimitAdTrackingEnabled) {
                    // A null id makes this throw, and the catch below logs that like any other
                    // failure, leaving the empty string.
                    advertisingId = adInfo.id!!
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }
}

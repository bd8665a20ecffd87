/*
 * Looks up the device advertising id once, in the background, and keeps it for callers to read
 * through getId.
 */
package ua.com.eldera.shop.managers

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
class AdvertisingIdManager @Inject constructor(
    @ApplicationContext context: Context,
    private val applicationScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Stays "" until the lookup finishes, and stays "" if tracking is limited or the lookup fails.
     */
    var advertisingId: String = ""
        private set

    /** The advertising id, or "" while it is unknown. */
    fun getId() = advertisingId

    init {
        // The lookup blocks, so it runs on the IO dispatcher, and construction returns before the
        // id is known.
        applicationScope.launch(ioDispatcher) {
            try {
                AdvertisingIdClient.getAdvertisingIdInfo(context).let {
                    if (it != null && !it.isLimitAdTrackingEnabled) {
                        advertisingId = it.id!!
                    }
                }
            } catch (e: Exception) {
                // Failures are only logged.
                Timber.e(e)
            }
        }
    }
}

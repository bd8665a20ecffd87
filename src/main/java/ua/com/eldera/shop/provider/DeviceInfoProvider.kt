/*
 * Exposes device capability checks: Huawei and Google mobile services, notification permission and
 * a device Fingerprint. Every property is a getter, so each read re-queries the system or builds a
 * new Fingerprint from the context, and nothing is cached.
 */
package ua.com.eldera.shop.provider

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.huawei.hms.api.HuaweiApiAvailability
import kotlinx.coroutines.CoroutineScope
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.util.ext.isGmsAvailable

class DeviceInfoProvider(private val context: Context, private val applicationScope: CoroutineScope) {
    val isHuaweiAvailable
        get() = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == com.huawei.hms.api.ConnectionResult.SUCCESS
    val isGmsAvailable: Boolean
        get() = context.isGmsAvailable()

    val areNotificationsEnabled
        get() = NotificationManagerCompat.from(context).areNotificationsEnabled()

    val fingerprint: Fingerprint
        get() = Fingerprint(context)

}

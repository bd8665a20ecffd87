/*
 * Captures a snapshot of the app build, device model, system release, language, user agent and
 * current user into one object, then renders it as a framed plain-text block. Every field defaults
 * to a value read at the moment the object is constructed, so each new instance reflects the user
 * and locale at that time.
 */
package ua.com.eldera.shop.model

import android.os.Build
import java.util.Locale
import ua.com.eldera.shop.api.interceptors.HeaderInterceptor
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.util.ext.deviceModel

class DeviceInfo(
    val version: String = "5.53.1",
    val code: Int = 55301,
    val device: String = deviceModel(),
    val system: String = Build.VERSION.RELEASE,
    // a user id of 0 means no signed-in user
    val userId: String = UserManager.getUser().id.takeIf { it != 0 }?.toString() ?: "",
    val userAgent: String = HeaderInterceptor.userAgent,
    val language: String = Locale.getDefault().language,
    val locality: String = UserManager.getUser().localityAddress?.title ?: "",
) {

    // trimMargin drops the blank first and last lines and strips each line up to its pipe, so the
    // two bare pipes become two empty lines that separate the block from any text placed before
    // it.
    override fun toString(): String = """
            |
            |
            |----------------------------
            |Техническая информация:
            |Version: $version ($code)
            |Model: $device
            |System: $system
            |Language: $language
            |UserId: $userId
            |AppLocality: $locality
            |UserAgent: $userAgent
            |----------------------------
            """.trimMargin()

}

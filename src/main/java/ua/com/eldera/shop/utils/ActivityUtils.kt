package ua.com.eldera.shop.utils

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.text.Spanned
import androidx.core.text.HtmlCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ua.com.eldera.shop.App
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.getGridColumns
import ua.com.eldera.shop.utils.exts.ExtUtils
import ua.com.eldera.shop.utils.exts.wrapHtml

/** Helpers for showing data: the locale numbers are formatted in, and text that comes as HTML. */
object ActivityUtils {

    @JvmStatic
    fun getLocale(): Locale = Locale.getDefault()

    @JvmStatic
    fun locale(): Locale = getLocale()

    @JvmStatic
    fun fromHtml(html: String?): Spanned = HtmlCompat.fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** The html in the app's styles and font, for a WebView. */
    @JvmStatic
    fun wrapHtml(html: String?): String = html.wrapHtml()

    /** A time of day, such as a status change's, as "14:05". */
    @JvmStatic
    fun formatTime(date: Date): String = SimpleDateFormat("HH:mm", getLocale()).format(date)

    @JvmStatic
    fun formatPhone(phone: String): String = phone.formatPhone()

    /** What a new wish list's suggested title ends with: today's date. */
    @JvmStatic
    fun getDefaultTitleArgument(): String = ExtUtils.currentDateTitle()

    @JvmStatic
    fun versionName(): String = Utils.getVersionName(App.instance)

    @JvmStatic
    fun hideKeyboard(activity: Activity) = Utils.hideKeyboard(activity)

    @JvmStatic
    fun isTablet(): Boolean = Utils.isTablet()

    @JvmStatic
    fun isPhone(): Boolean = Utils.isPhone()

    @JvmStatic
    fun isLandscape(): Boolean = Utils.isLandscapeOrientation()

    @JvmStatic
    fun isPortrait(): Boolean = Utils.isPortraitOrientation()

    /** A large screen or bigger, in the platform's screen size classes. */
    @JvmStatic
    fun isLargeScreen(): Boolean =
        Resources.getSystem().configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)

    /** How many columns a grid of cells takes on this device, in its current orientation. */
    @JvmStatic
    fun spanCount(): Int = App.instance.getGridColumns()
}

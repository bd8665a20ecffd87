package ua.com.eldera.shop.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.text.HtmlCompat
import java.math.BigInteger
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import app.ui.ext.collapse as collapseView
import app.ui.ext.expand as expandView
import ua.com.eldera.shop.App
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.dto.Goods
import ua.com.eldera.shop.model.dto.UtmTags
import ua.com.eldera.shop.util.ext.getDeviceName as deviceName
import ua.com.eldera.shop.utils.exts.view.loadImage as loadUrl

/**
 * The first app's helpers: text, dates, screen measures, keyboard, validation and device details.
 */
object Utils {

    private const val DATE_PATTERN = "d MMMM yyyy"

    private val IP_ADDRESS = Regex("""^((25[0-5]|2[0-4]\d|1?\d?\d)\.){3}(25[0-5]|2[0-4]\d|1?\d?\d)(:\d{1,5})?$""")

    @JvmStatic
    fun fromHtml(text: String?): Spanned = HtmlCompat.fromHtml(text.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)

    @JvmStatic
    fun hideKeyboard(activity: Activity) = hideKeyboard(activity.currentFocus ?: activity.window.decorView)

    @JvmStatic
    fun hideKeyboard(activity: Activity, view: View) = hideKeyboard(activity.currentFocus ?: view)

    @JvmStatic
    fun hideKeyboard(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Checks the value against the configuration's input pattern of that name ("email", "password", …). */
    @JvmStatic
    fun isValid(patternName: String, value: String): Boolean =
        ConfigurationsManager.instance.validatePattern(patternName, value)

    @JvmStatic
    fun isValidPassword(password: String): Boolean = isValid("password", password)

    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?) = imageView.loadUrl(url)

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun isTablet(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun isPhone(): Boolean = !isTablet()

    @JvmStatic
    fun isLandscapeOrientation(): Boolean =
        Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun isPortraitOrientation(): Boolean = !isLandscapeOrientation()

    @JvmStatic
    fun dpToPx(dp: Int): Int = convertDpToPixel(dp.toFloat(), App.instance)

    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    @JvmStatic
    fun expand(view: View) = view.expandView()

    @JvmStatic
    fun collapse(view: View) = view.collapseView()

    /** The date as the lists show it, e.g. "5 March 2024". */
    @JvmStatic
    fun getDate(date: Date?): String =
        date?.let { SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(it) }.orEmpty()

    /** A "dd-MM-yyyy" date as the lists show it; text in another form is given back as it is. */
    @JvmStatic
    fun formatStringDate(date: String): String = try {
        getDate(SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).apply { isLenient = false }.parse(date))
    } catch (e: java.text.ParseException) {
        date
    }

    /**
     * Whether the notification token is to be registered with the shop: not since its last send
     * time was cleared (0, as sign-out and the developer screen leave it).
     */
    @JvmStatic
    fun isTimeToSendInstanceIdToken(): Boolean =
        App.instance.preferenceManager.restoreLastDateSendInstanceIdToken() == 0L

    /** When a token that lives expiresIn seconds from now runs out. */
    @JvmStatic
    fun getTokenDeadTime(expiresIn: Long): Calendar =
        Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() + expiresIn * 1000 }

    /** An id of one analytics hit: the client's id with the time of the hit, or a random id without a client. */
    @JvmStatic
    fun getHitId(clientId: String?): String =
        clientId?.let { "$it.${System.currentTimeMillis()}" } ?: UUID.randomUUID().toString()

    @JvmStatic
    fun md5(text: String): ByteArray = MessageDigest.getInstance("MD5").digest(text.toByteArray())

    @JvmStatic
    fun hexMd5(text: String): String = String.format("%032x", BigInteger(1, md5(text)))

    /**
     * The campaign tags that the screen was opened with (the extra that ActivityMediator puts under the
     * class's name), as the tracker's parameters; null without them.
     */
    @JvmStatic
    fun getUtmParamsFromIntent(intent: Intent): Map<String, Any?>? =
        (intent.getSerializableExtra(UtmTags::class.java.simpleName) as? UtmTags)?.toMap()?.let { HashMap<String, Any?>(it) }

    /** Whether other sellers offer the goods too, so that their price range can be shown. */
    @JvmStatic
    fun isSellersOffersInfoAvailable(info: Goods.SellersOffersInfo?): Boolean = info != null && info.otherOffersCount > 0

    /**
     * A link that the app shares, tagged as the app's: "p?a=1" gives
     * "p?a=1&utm_source=application&utm_medium=android&utm_campaign=<Android release>".
     */
    @JvmStatic
    fun buildUrlWithAnalytics(href: String): String = Uri.parse(href).buildUpon()
        .appendQueryParameter("utm_source", "application")
        .appendQueryParameter("utm_medium", "android")
        .appendQueryParameter("utm_campaign", android.os.Build.VERSION.RELEASE)
        .build().toString()

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    @JvmStatic
    fun getDeviceName(): String = deviceName()

    @JvmStatic
    fun openPlayMarket(activity: Activity) {
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }

    /** The key of a delivery address, built from its parts. */
    @JvmStatic
    fun getAddressId(street: String?, house: String?, flat: String?): String =
        listOf(street, house, flat).joinToString("_") { it.orEmpty().trim() }

    /** The key of a phone number, its digits only. */
    @JvmStatic
    fun getPhoneId(phone: String): String = phone.filter { it.isDigit() }

    @JvmStatic
    fun isIpAddressValid(address: String): Boolean = IP_ADDRESS.matches(address)

    @JvmStatic
    fun isGoodsAvailableToBuy(status: String?): Boolean =
        "available".equals(status, true) || "call".equals(status, true) || "limited".equals(status, true)

    @JvmStatic
    fun isKitAvailableToBuy(status: String?): Boolean = isGoodsAvailableToBuy(status)

    /** From the 20th of December to the 14th of January. */
    @JvmStatic
    fun isNewYearTime(): Boolean {
        val calendar = Calendar.getInstance()
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return when (calendar.get(Calendar.MONTH)) {
            Calendar.DECEMBER -> day >= 20
            Calendar.JANUARY -> day <= 14
            else -> false
        }
    }

    /** "#RRGGBB" or "RRGGBB"; a value that is no colour gives transparent. */
    @JvmStatic
    fun stringToColor(color: String?): Int = try {
        Color.parseColor(if (color.orEmpty().startsWith("#")) color else "#$color")
    } catch (e: IllegalArgumentException) {
        Color.TRANSPARENT
    }

    @JvmStatic
    fun readFromAssetFile(fileName: String): String =
        App.instance.assets.open(fileName).bufferedReader().use { it.readText() }

    @JvmStatic
    fun createRadioButton(context: Context, title: String?, id: Int): AppCompatRadioButton =
        AppCompatRadioButton(context).apply {
            this.id = id
            text = title
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
}

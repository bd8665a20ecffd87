/*
 * Each function forwards its arguments unchanged to the extension of the same name, with no checks
 * of its own, so the results and failures are those of the extension. Each JvmName gives the
 * static method a distinct name ending in "Of" (or "OfContext").
 */
package ua.com.eldera.shop.util.ext

import android.content.Context
import android.content.Intent
import android.text.Spannable
import androidx.fragment.app.Fragment
import ua.com.eldera.shop.model.dto.Offer

// The helpers of this package with their receiver passed as the first argument, as some callers
// write them.

@JvmName("getScreenWidthOf")
fun getScreenWidth(context: Context): Int = context.getScreenWidth()

@JvmName("getGridColumnCountOf")
fun getGridColumnCount(context: Context): Int = context.getGridColumnCount()

@JvmName("getGridColumnsOf")
fun getGridColumns(context: Context): Int = context.getGridColumns()

@JvmName("getListSpanCountOf")
fun getListSpanCount(context: Context): Int = context.getListSpanCount()

@JvmName("getSpanCountOf")
fun getSpanCount(context: Context, layoutType: Int): Int = context.getSpanCount(layoutType)

@JvmName("isPortraitOf")
fun isPortrait(context: Context): Boolean = context.isPortrait

@JvmName("appSettingsIntentOf")
fun appSettingsIntent(context: Context): Intent = context.appSettingsIntent()

@JvmName("isHuaweiServicesAvailableOf")
fun isHuaweiServicesAvailable(context: Context): Boolean = context.isHuaweiServicesAvailable()

/**
 * The spread operator is needed to pass the received array on as the extension's vararg. Without
 * it the call does not compile.
 */
@JvmName("hasPermissionsOf")
fun hasPermissions(context: Context, vararg permissions: String): Boolean = context.hasPermissions(*permissions)

@JvmName("readAssetTextOf")
fun readAssetText(context: Context, fileName: String): String? = context.readAssetText(fileName)

@JvmName("showDialogOfContext")
fun showDialog(context: Context, title: String?, message: CharSequence?, button: String) =
    context.showDialog(title, message, button)

/**
 * This takes a Fragment, not a Context, because the extension it forwards to is defined on
 * Fragment.
 */
@JvmName("openYouTubeVideoOf")
fun openYouTubeVideo(fragment: Fragment, videoId: String) = fragment.openYouTubeVideo(videoId)

@JvmName("buildLinkedTextOf")
fun buildLinkedText(context: Context, text: String, positive: String, negative: String, onLinkClick: (String) -> Unit): Spannable =
    context.buildLinkedText(text, positive, negative, onLinkClick)

/**
 * The receiver is a nullable String, so a null icon type is passed straight on to the extension.
 */
@JvmName("getDeliveryLogoOf")
fun getDeliveryLogo(iconType: String?): Int = iconType.getDeliveryLogo()

/**
 * Returns a drawable id. Statuses 0 to 2 map to icons, and any other status gives 0.
 */
@JvmName("getStatusIconOf")
fun getStatusIcon(status: Int): Int = status.getStatusIcon()

/**
 * downPayment becomes the receiver, and the other three arguments keep their order.
 */
@JvmName("calculateMonthlyPaymentOf")
fun calculateMonthlyPayment(downPayment: Double, numberOfPayments: Int, monthlyPayment: Double, margin: Float): Double =
    downPayment.calculateMonthlyPayment(numberOfPayments, monthlyPayment, margin)

@JvmName("fullTitleOf")
fun fullTitle(offer: Offer): String = offer.fullTitle()

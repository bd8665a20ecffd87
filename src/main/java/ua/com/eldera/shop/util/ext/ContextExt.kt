/*
 * Context and Fragment extension helpers that open other screens and apps, show feedback, and read
 * device state. The navigation helpers build implicit intents and fall back when nothing handles
 * them. openUrl and chooseAndOpenUrl are the shared exits, and failures go through
 * showErrorAndLog, which shows a toast and reports the exception to the analytics tracker. The
 * layout helpers derive column and span counts from two flags read from boolean resources, device
 * size and orientation, and from the window size measured by getScreenWidth and getScreenHeight.
 * The remaining functions are stateless queries over system services, permissions and the
 * installed service frameworks.
 */
package ua.com.eldera.shop.util.ext

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.VectorDrawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.huawei.hms.api.HuaweiApiAvailability
import java.io.IOException
import ua.com.eldera.shop.R
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.ui.video_player.YouTubePlayerActivity

/**
 * Both size and orientation flags come from boolean resources, so resource qualifiers decide them
 * rather than a runtime measurement.
 */
val Context.isPhone get() = !isTablet

val Context.isPortrait get() = !isLandscape

val Context.isTablet get() = resources.getBoolean(R.bool.is_tablet)

fun Context.dialPhone(number: String) {
    // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
    // needed, and the number goes into the tel: URI unchanged.
    val intent = Intent(Intent.ACTION_DIAL, "tel:$number".toUri())
    try {
        startActivity(intent)
    } catch (e: Exception) {
        showErrorAndLog(e, R.string.err_msg_no_app_2)
    }
}

fun Context.openMap(latitude: Double, longitude: Double) {
    // The 0,0 centre with a q query asks the map app to search for the given coordinates, and the
    // chooser lets the user pick the map app each time.
    chooseAndOpenUrl("geo:0,0?q=$latitude,$longitude")
}

fun Context.openNotificationSettings() {
    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
    intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
    // The same package is also passed under plain string keys, and the uid as well, so settings
    // screens that read those keys get the values too.
    intent.putExtra("app_package", packageName)
    intent.putExtra("app_uid", applicationInfo.uid)
    // If no settings screen resolves, the function returns without any feedback.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}

fun Context.openAppInStore() {
    val uri = Uri.parse("market://details?id=ua.com.eldera.shop")
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // When no app handles the market scheme, the store page opens on the web through openUrl
    // instead.
    if (intent.resolveActivity(packageManager) == null) {
        val url = "https://play.google.com/store/apps/details?id=ua.com.eldera.shop"
        openUrl(url)
    } else {
        startActivity(intent)
    }
}

fun Context.openSellerApp(url: String) {
    val sellerAppPackage = "ua.com.eldera.marketplacesellersapp"
    val launchIntent = packageManager.getLaunchIntentForPackage(sellerAppPackage)

    if (launchIntent == null) {
        openUrl(url)
    } else {
        // The seller app's launch intent carries the url as its data, so the launched app can read
        // which page to open.
        launchIntent.data = Uri.parse(url)
        startActivity(launchIntent)
    }
}

// Opens the url in another app: directly if the default handler is another app, otherwise via a chooser without this app
@SuppressLint("QueryPermissionsNeeded")
fun Context.openUrl(url: String, mimeType: String? = null) {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        val uri = url.toUri()
        if (mimeType == null) setData(uri) else setDataAndType(uri, mimeType)
    }
    val otherApps = arrayListOf<Intent>()
    // Every activity that can handle the intent is collected, except this app's own, each as a
    // copy of the intent pinned to that package.
    packageManager.queryIntentActivities(intent, 0).forEach { info ->
        val otherPkgName = info.activityInfo.packageName
        if (otherPkgName != packageName) {
            otherApps.add(Intent(intent).apply { `package` = otherPkgName })
        }
    }
    // resolveActivity gives the default handler, or the system resolver when no default is set, so
    // its package tells whether a default other app exists.
    val info = packageManager.resolveActivity(intent, 0)
    val packageNameInfo = info?.activityInfo?.packageName
    if ((info != null && packageNameInfo != packageName) || otherApps.isNotEmpty()) {
        // If the default handler is one of the other apps, the plain intent starts it; otherwise
        // the chooser lists only the other apps, which keeps this app out of the choice.
        if (otherApps.isNotEmpty() && otherApps.any { it.`package` == packageNameInfo }) {
            startActivity(intent)
        } else {
            Intent.createChooser(otherApps.first(), getString(R.string.intent_chooser_title))
                .apply { putExtra(Intent.EXTRA_INITIAL_INTENTS, otherApps.toTypedArray()) }
                .also { startActivity(it) }
        }
    } else {
        // Reached when nothing but this app, or nothing at all, can open the url.
        showErrorAndLog(ActivityNotFoundException(), R.string.err_msg_no_app)
    }
}

fun Context.openCustomTab(url: String) {
    val builder: CustomTabsIntent = CustomTabsIntent.Builder()
        .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
        .build()
    try {
        builder.launchUrl(this, Uri.parse(url))
    } catch (e: Exception) {
        showErrorAndLog(e, R.string.err_msg_no_app)
    }
}

fun Context.chooseAndOpenUrl(url: String) {
    val chooserTitle = getString(R.string.intent_chooser_title)
    // Unlike openUrl, a chooser is always shown and this app is not filtered out.
    val chooser = Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), chooserTitle)
    try {
        startActivity(chooser)
    } catch (e: Exception) {
        showErrorAndLog(e, R.string.err_msg_no_app)
    }
}

fun Fragment.openYouTubeVideo(videoId: String) {
    // With the YouTube app installed, the video plays in the app's own player screen; without it,
    // the watch page opens through openUrl.
    if (requireContext().packageManager.getLaunchIntentForPackage("com.google.android.youtube") == null) {
        requireContext().openUrl("https://www.youtube.com/watch?v=$videoId")
    } else {
        YouTubePlayerActivity.start(requireContext(), videoId)
    }
}

fun Context.showAlert(
    @StringRes title: Int? = null,
    @StringRes message: Int? = null,
    @StringRes button: Int = R.string.button_ok
) {
    // Resource ids are resolved to strings here; a null title or message stays null, so the dialog
    // omits that part.
    showDialog(title?.let { getString(it) }, message?.let { getString(it) }, getString(button))
}

fun Context.showDialog(title: String? = null, message: CharSequence? = null, button: String = getString(R.string.button_ok)) {
    MaterialAlertDialogBuilder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(button, null)
        .create()
        .show()
}

fun Context.showErrorAndLog(ex: Exception, @StringRes message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    // The toast shows the given message, while the exception itself is only reported to analytics.
    FirebaseAnalyticsTracker.getInstance().logException(ex)
}

fun Context.appSettingsIntent(): Intent {
    // Only builds the intent for this app's details screen; the caller must start it.
    return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:$packageName"))
}

fun Context.copyToClipboard(label: String, text: String, onSuccess: (isSuccess: Boolean) -> Unit) {
    // The callback runs only with true after the clip is set; on a missing manager, a null clip or
    // a SecurityException it is never called, and the exception is only logged.
    val manager = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    if (manager != null) {
        val clip: ClipData? = ClipData.newPlainText(label, text)
        if (clip != null) {
            try {
                manager.setPrimaryClip(clip)
                onSuccess(true)
            } catch (e: SecurityException) {
                FirebaseAnalyticsTracker.getInstance().logException(e)
            }
        }
    }
}

/* --- videoplayer --- */
fun Context.buildExoPlayer(url: String) = ExoPlayer.Builder(this).build().apply {
    setMediaItem(MediaItem.fromUri(url))
    // The single media item loops, and prepare starts loading, so the caller gets a ready player
    // it owns and must release.
    repeatMode = Player.REPEAT_MODE_ONE
    prepare()
}

/* --- maps --- */
fun Context.vectorToBitmapDescriptor(@DrawableRes vectorResId: Int): BitmapDescriptor {
    // The cast throws if the resource is not a platform VectorDrawable.
    return (ContextCompat.getDrawable(this, vectorResId) as VectorDrawable).run {
        val h = intrinsicHeight
        val w = intrinsicWidth
        // Bounds must match the bitmap so draw fills the whole canvas at the drawable's intrinsic
        // pixel size.
        setBounds(0, 0, w, h)
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            .also { draw(Canvas(it)) }
            .let(BitmapDescriptorFactory::fromBitmap)
    }
}

/* --- utils --- */
fun Context.dpToPx(dp: Int): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    dp.toFloat(),
    resources.displayMetrics
).toInt()

fun Context.getColor(@ColorRes colorIdRes: Int): Int = ContextCompat.getColor(this, colorIdRes)

fun Context.getColorStateList(@ColorRes colorIdRes: Int): ColorStateList? {
    return ContextCompat.getColorStateList(this, colorIdRes)
}

/**
 * For example, width 1080, padding 40, count 2 and margin 8 give 1032 / 2 = 516.
 */
fun Context.calculateColumnWidth(
    count: Int,
    marginItemDp: Int,
    paddingEndStartDp: Int
): Int = (getScreenWidth() - paddingEndStartDp - marginItemDp * (count - 1)) / count

fun Context.getPhoneColumnCount(): Int {
    return if (this.isPortrait) 1 else 2
}

fun Context.getGridColumnCount(): Int {
    // Phone portrait gives 1, phone landscape and tablet portrait give 2, and tablet landscape
    // gives 3.
    return if ((isPhone && isLandscape) || (isTablet && isPortrait)) 2 else if (isTablet && isLandscape) 3 else 1
}

fun Context.getSpanCount(layoutType: Int): Int {
    return when (layoutType) {
        // Layout type 2 gives 2 in portrait, 3 on a landscape phone and 4 on a landscape tablet;
        // any other type gives 1 in portrait and 2 in landscape.
        2 -> when {
            isPortrait -> 2
            isPhone -> 3
            else -> 4
        }

        else -> when {
            isPortrait -> 1
            else -> 2
        }
    }
}

fun Context.getListSpanCount(): Int {
    return if (this.isPortrait) 2 else 3
}

fun Context.getGridColumns(): Int {
    // Follows the same device and orientation cases as getGridColumnCount, one column higher in
    // each case: 2, 3, 3 and 4.
    return if ((isPhone && isLandscape) || (isTablet && isPortrait)) 3 else if (isTablet && isLandscape) 4 else 2
}

fun Context.getWideGridColumns(): Int {
    return if ((isPhone && isLandscape) || (isTablet && isPortrait)) 4 else if (isTablet && isLandscape) 5 else 3
}

fun Context.getMaxColumns(): Int {
    // Phone portrait gives 3, tablet portrait 5, phone landscape 5 and tablet landscape 7.
    return if (isLandscape) (if (this.isPhone) 5 else 7) else if (isPhone) 3 else 5
}

fun Context.getScreenHeight(ignoreTopInset: Boolean = false, ignoreBottomInset: Boolean = false): Int {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = windowManager.currentWindowMetrics
        val windowInsets = windowMetrics.windowInsets
        // Navigation bar and cutout insets are read even while hidden, so the result does not
        // change as system bars show or hide.
        val insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout())
        windowMetrics.bounds.height().let { height ->
            val topInset = insets.top.takeUnless { ignoreTopInset } ?: 0
            val bottomInset = insets.bottom.takeUnless { ignoreBottomInset } ?: 0
            // For example, bounds of 2400 with insets of 100 at the top and 50 at the bottom give
            // 2400 - 0 - 50 = 2350 when ignoreTopInset is true.
            height - topInset - bottomInset
        }
    } else {
        val point = Point()
        // On older versions the display size is returned as reported, and both ignore flags have
        // no effect.
        windowManager.defaultDisplay.getSize(point)
        point.y
    }
}

fun Context.getScreenWidth(): Int {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = windowManager.currentWindowMetrics
        val windowInsets = windowMetrics.windowInsets
        val insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout())
        val insetsWidth = insets.right + insets.left
        val bounds = windowMetrics.bounds
        // For example, a landscape window 2400 wide with a 126 navigation bar on the right gives
        // 2274.
        bounds.width() - insetsWidth
    } else {
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        point.x
    }
}

fun Context.readAssetText(fileName: String): String? {
    return try {
        // The stream is read whole as text and closed by use; an IOException is logged and yields
        // null.
        assets.open(fileName).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        FirebaseAnalyticsTracker.getInstance().logException(e)
        null
    }
}

/**
 * With no permissions passed, all is true for the empty array, so the result is true.
 */
fun Context.hasPermissions(vararg permissions: String) = permissions.all {
    ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
}

fun Context.hasCamera(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

fun Context.isGmsAvailable(): Boolean {
    return GoogleApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
}

fun Context.isHuaweiServicesAvailable(): Boolean {
    return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(this) ==
            com.huawei.hms.api.ConnectionResult.SUCCESS
}

fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return connectivityManager
        ?.getNetworkCapabilities(connectivityManager.activeNetwork)
        ?.let { it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) }
        ?: false
}

val Context.isLandscape get() = resources.getBoolean(R.bool.is_landscape)

fun Context.isLocationEnabled(): Boolean {
    return (getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.run {
        // Either the GPS or the network provider being on is enough; a missing location service
        // gives false.
        isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    } ?: false
}

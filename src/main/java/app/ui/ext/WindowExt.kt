/*
 * Activity window helpers for immersive display, orientation and brightness. hideSystemBars and
 * showSystemBars work as a pair: hiding lets content fill the display cutout area on API 28 and
 * newer, and showing sets the cutout mode back to default. Both control status and navigation bars
 * through WindowInsetsControllerCompat for the given view. setWindowBrightness returns the
 * brightness it replaced, so the caller can pass that value back later to restore it.
 */
package app.ui.ext

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

internal fun Activity.hideSystemBars(view: View) {
    // Cutout modes exist only from API 28; older devices skip this step and only hide the bars.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window.attributes = window.attributes.apply {
            layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
    WindowInsetsControllerCompat(window, view).let { controller ->
        controller.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        // Bars hidden this way come back briefly when the user swipes from an edge, then hide
        // again.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

internal fun Activity.showSystemBars(view: View) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window.attributes = window.attributes.apply {
            layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
        }
    }
    WindowInsetsControllerCompat(window, view).let { controller ->
        controller.show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
    }
}

/**
 * SCREEN_ORIENTATION_LOCKED keeps whatever orientation the screen has now.
 */
internal fun Activity.lockOrientation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
}

internal fun Activity.setPortrait() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

internal fun Activity.unlockOrientation() {
    // FULL_SENSOR follows the sensor in all four orientations, even if the user has turned off
    // auto-rotate.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
}

/**
 * screenBrightness runs from 0 to 1, and -1 means the window follows the system brightness; the
 * previous value is returned so it can be restored later.
 */
internal fun Activity.setWindowBrightness(screenBrightness: Float): Float {
    val attributes = window.attributes
    val originalBrightness = attributes.screenBrightness
    attributes.screenBrightness = screenBrightness
    // The attributes are assigned back to the window because changing the copy alone does not
    // apply the new brightness.
    window.attributes = attributes
    return originalBrightness
}

/*
 * Most functions here are argument-first or renamed forms of view, layout, activity and map
 * extensions, and each one calls that extension directly. Two have logic of their own. One is a
 * typed layout inflation. The other is a camera animation that hands the map's end callbacks to
 * two lambdas, each defaulting to a no-op.
 */
package app.ui.ext

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.snackbar.BaseTransientBottomBar.Duration
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout

/**
 * Same as [ViewGroup.inflateView], with the parent passed in.
 */
fun inflateView(parent: ViewGroup, @LayoutRes resource: Int): View = parent.inflateView(resource)

/**
 * With attachToParent the inflater returns the parent itself, so T must be a type the parent has.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> inflateView(parent: ViewGroup, @LayoutRes resource: Int, attachToParent: Boolean): T =
    LayoutInflater.from(parent.context).inflate(resource, parent, attachToParent) as T

/**
 * Argument-first forms of the keyboard, input-error and system-bar extensions. Each calls the
 * extension on its first parameter.
 */
fun hideKeyboard(view: View) = view.hideKeyboard()

fun showKeyboard(view: View) = view.showKeyboard()

fun clearError(layout: TextInputLayout) = layout.clearError()

fun TextInputLayout.setErrorRes(@StringRes errorResId: Int) = setError(errorResId)

val EditText.textOrEmpty: String
    get() = getTextOrEmpty()

fun EditText.textOrEmpty(): String = getTextOrEmpty()

fun hideSystemBars(activity: Activity, view: View) = activity.hideSystemBars(view)

fun showSystemBars(activity: Activity, view: View) = activity.showSystemBars(view)

/**
 * Same as [View.setOnDebouncedClickListener] with the default delay.
 */
fun View.onDebouncedClick(doClick: (View) -> Unit) = setOnDebouncedClickListener(doClick = doClick)

/**
 * Same as [MaterialRadioButton.setupRadioButton] with the default layout params.
 */
fun MaterialRadioButton.setupRadioButtonWithDefaults(
    radioButtonId: Int,
    text: CharSequence,
    init: MaterialRadioButton.() -> Unit,
): MaterialRadioButton = setupRadioButton(radioButtonId, text, configBlock = init)

fun CoordinatorLayout.showActionSnackbar(
    @StringRes message: Int,
    @StringRes actionButtonTitle: Int,
    @Duration duration: Int,
    action: () -> Unit = { },
): Snackbar = showSnackbar(message, actionButtonTitle, duration, action)

/**
 * Moves the camera over durationMs; each callback defaults to doing nothing.
 */
fun GoogleMap.startUpdate(
    update: CameraUpdate,
    durationMs: Int,
    onFinish: () -> Unit = {},
    onCancel: () -> Unit = {},
) {
    // The anonymous CancelableCallback forwards the map's two end events. onFinish fires when the
    // move completes. onCancel fires when a stop or another camera move interrupts it.
    animateCamera(update, durationMs, object : GoogleMap.CancelableCallback {
        // Each override calls the lambda captured from the parameter of the same name, so a caller
        // that gave none gets the empty default.
        override fun onFinish() = onFinish.invoke()

        override fun onCancel() = onCancel.invoke()
    })
}

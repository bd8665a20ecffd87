/*
 * General View helpers: layout-param edits, collapse and expand height animations, debounced click
 * listeners for views and menu items, keyboard control, and a styled Snackbar. Both animations
 * change the height through layoutParams on each frame. Each runs for one millisecond per dp of
 * height.
 */
package app.ui.ext

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.view.inputmethod.InputMethodManager
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.ui.listeners.MenuItemSingleClickListener
import app.ui.listeners.SingleClickListener
import com.google.android.material.snackbar.BaseTransientBottomBar.Duration
import com.google.android.material.snackbar.Snackbar
import ua.com.eldera.shop.R

fun View.updateLayoutParams(block: ViewGroup.LayoutParams.() -> Unit) {
    val params = layoutParams
    if (params != null) block(params)
    // Assigning layoutParams back makes the view request a layout, so the edits made in block take
    // effect.
    layoutParams = params
}

fun View.collapse() {
    val viewHeight = measuredHeight

    with(object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (interpolatedTime == 1f) {
                // On the last frame the view is hidden rather than set to height 0, so its
                // layoutParams height stays at the last animated value.
                visibility = View.GONE
            } else {
                layoutParams.height =
                    viewHeight - (viewHeight.toFloat() * interpolatedTime).toInt()
                requestLayout()
            }
        }

        override fun willChangeBounds() = true
    }) {
        // Pixel height divided by density is the height in dp, so 300 px at density 2 animates for
        // 150 ms.
        duration = (viewHeight / resources.displayMetrics.density).toLong()
        startAnimation(this)
    }
}

fun View.expand() {
    // The view is measured at the parent's exact width with free height to find the full height it
    // will grow to.
    val matchParentMeasureSpec =
        View.MeasureSpec.makeMeasureSpec((parent as View).width, View.MeasureSpec.EXACTLY)
    val wrapContentMeasureSpec =
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    measure(matchParentMeasureSpec, wrapContentMeasureSpec)
    val viewHeight = measuredHeight

    // Starting from 1 px keeps the view from showing at full height before the first animation
    // frame.
    layoutParams.height = 1
    visibility = View.VISIBLE
    with(object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            layoutParams.height = if (interpolatedTime == 1f) {
                // The final frame switches to WRAP_CONTENT so the view can resize with its content
                // afterwards.
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                (viewHeight * interpolatedTime).toInt()
            }
            requestLayout()
        }

        override fun willChangeBounds() = true
    }) {
        duration = (viewHeight / resources.displayMetrics.density).toLong()
        startAnimation(this)
    }
}

inline fun <reified T : View> View.findView(@IdRes res: Int): T {
    // Throws if no view with that id exists under this view.
    return findViewById<T>(res)!!
}

fun View.setForegroundRes(@DrawableRes resId: Int) {
    foreground = ContextCompat.getDrawable(context, resId)
}

fun View.setOnDebouncedClickListener(
    delayMillis: Long = 300,
    doClick: (View) -> Unit
) {
    setOnClickListener(SingleClickListener(delayMillis, doClick))
}

fun MenuItem.setOnDebouncedMenuItemClickListener(
    parentView: View,
    delayMillis: Long = 300,
    doClick: (MenuItem) -> Unit
): MenuItem {
    // Returns the MenuItem so the call can be chained.
    return setOnMenuItemClickListener(MenuItemSingleClickListener(parentView, delayMillis, doClick))
}

fun View.hideKeyboard() {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The keyboard is hidden through this view's window token, so any view in the window can be
    // used.
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The soft keyboard generally opens only for a view that has focus.
    inputMethodManager.showSoftInput(this, 0)
}

fun CoordinatorLayout.showSnackbar(
    @StringRes message: Int,
    @StringRes actionButtonTitle: Int,
    @Duration duration: Int,
    action: () -> Unit = { }
): Snackbar {
    // The Snackbar is returned after it is shown, so callers can dismiss it.
    return Snackbar.make(this, message, duration)
        .setBackgroundTint(ContextCompat.getColor(context, R.color.gray_two))
        .setActionTextColor(ContextCompat.getColor(context, R.color.token_blue))
        .apply {
            // Removing the button's listener before running the action makes later taps on the
            // same Snackbar do nothing, so the action runs at most once.
            setAction(actionButtonTitle) { v ->
                v.setOnClickListener(null)
                action()
            }
            show()
        }
}

package ua.com.eldera.shop.utils.exts.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The parent's layout params apply to the inflated view even when it is not attached.
 */
fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

fun inflate(parent: ViewGroup, @LayoutRes layout: Int): View = parent.inflate(layout)

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

@JvmName("hideOf")
fun hide(view: View) = view.hide()

fun View.gone() = hide()

fun View.hideView() = hide()

@JvmName("hideViewOf")
fun hideView(view: View) = view.hide()

fun View.showView() = show()

@JvmName("showViewOf")
fun showView(view: View) = view.show()

fun View.disable() {
    isEnabled = false
}

fun disableView(view: View) = view.disable()

fun View.disableFocus() {
    isFocusable = false
    isFocusableInTouchMode = false
}

/**
 * The block edits the view's params as margin params, and assigning them back lays the view out
 * again. Throws ClassCastException for params without margins.
 */
inline fun View.mutateLayoutParams(block: ViewGroup.MarginLayoutParams.() -> Unit) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.block()
    layoutParams = params
}

/**
 * Like [mutateLayoutParams] for the params type the parent gives its children.
 */
inline fun <reified T : ViewGroup.LayoutParams> View.editLayoutParams(block: T.() -> Unit) {
    val params = layoutParams as T
    params.block()
    layoutParams = params
}

fun View.clearBackground() {
    background = null
}

fun View.removeHighlight() = clearBackground()

fun View.resetBackground() = clearBackground()

fun View.setBackgroundRes(@DrawableRes resId: Int) = setBackgroundResource(resId)

fun View.setSelectorBackground(@DrawableRes resId: Int) = setBackgroundResource(resId)

fun View.setHighlightBackground(@DrawableRes resId: Int) = setBackgroundResource(resId)

/**
 * Hides the button with its animation; once hidden it is INVISIBLE, so it keeps its place.
 */
fun FloatingActionButton.hideWithAnimation() {
    hide(object : FloatingActionButton.OnVisibilityChangedListener() {
        override fun onHidden(fab: FloatingActionButton) {
            fab.visibility = View.INVISIBLE
        }
    })
}

fun FloatingActionButton.hideAnimated() = hideWithAnimation()

fun FloatingActionButton.hideButton() = hideWithAnimation()

fun FloatingActionButton.animateView() = hideWithAnimation()

fun FloatingActionButton.animateVisibility() = hideWithAnimation()


/**
 * VISIBLE when visible is true, otherwise GONE.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.showIf(condition: Boolean) = setVisible(condition)

fun View.invisible() {
    visibility = View.INVISIBLE
}

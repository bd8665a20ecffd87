/*
 * Adds helper extensions to views, menu items and coordinator layouts. They animate a view's
 * height for hiding and showing, show and hide the keyboard, edit layout params, set click
 * listeners with a delay, and show a snackbar whose action can run only once.
 */
package ua.com.eldera.shop.ui.util.ext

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
import com.google.android.material.snackbar.Snackbar
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.listener.DebouncingOnClickListener
import ua.com.eldera.shop.ui.base.listener.DebouncingOnMenuItemClickListener

fun View.animateHide() {
  val height = measuredHeight
  val animation = object : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
      // On the final frame the view becomes GONE instead of being given a height of 0.
      if (interpolatedTime == 1f) {
        visibility = View.GONE
      } else {
        // The height shrinks in a straight line. For example, a 200 px view at 0.25 of the way
        // through is 200 - 50 = 150 px.
        layoutParams.height = height - (height * interpolatedTime).toInt()
        requestLayout()
      }
    }

    override fun willChangeBounds(): Boolean = true
  }

  // Dividing pixels by density gives about 1 ms per dp. For example, 300 px at density 2.0 lasts
  // 150 ms.
  animation.duration = (height / resources.displayMetrics.density).toLong()
  startAnimation(animation)
}

fun View.animateShow() {
  // Measure self using parent's current width so the target height is known.
  val parentWidth = (parent as View).width
  // The view must have a View parent, because the cast throws otherwise.
  measure(
    View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
  )

  val height = measuredHeight

  // The height drops to 1 px before the view becomes visible, so the full height is not shown on
  // the first frame.
  layoutParams.height = 1
  visibility = View.VISIBLE

  val animation = object : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
      // The last frame restores WRAP_CONTENT so the view can later follow its content. Earlier
      // frames grow in a straight line, so 0.5 of 120 px gives 60 px.
      layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT
      else (height * interpolatedTime).toInt()
      requestLayout()
    }

    override fun willChangeBounds(): Boolean = true
  }

  animation.duration = (height / resources.displayMetrics.density).toLong()
  startAnimation(animation)
}

/**
 * When no view has this id, findViewById returns null and the !! throws.
 */
fun View.requireViewById(@IdRes id: Int): View = findViewById<View>(id)!!

fun View.hideKeyboard() {
  val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
  imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.updateLayoutParams(block: ViewGroup.LayoutParams.() -> Unit) {
  // When the layout params are null, the block is skipped. Otherwise the same object is edited and
  // set again.
  layoutParams = layoutParams?.also { block(it) }
}

fun View.setDebouncedClickListener(delayMillis: Long = 300, doClick: (View) -> Unit) {
  setOnClickListener(DebouncingOnClickListener(delayMillis, doClick))
}

fun MenuItem.setDebouncedMenuItemClickListener(
  parentView: View,
  delayMillis: Long = 300,
  doClick: (MenuItem) -> Unit
): MenuItem =
  setOnMenuItemClickListener(DebouncingOnMenuItemClickListener(parentView, delayMillis, doClick))

fun View.setForegroundResource(@DrawableRes resId: Int) {
  foreground = ContextCompat.getDrawable(context, resId)
}

fun View.showKeyboard() {
  val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
  imm.showSoftInput(this, 0)
}

fun CoordinatorLayout.showSnackbarWithAction(
  @StringRes messageId: Int,
  @StringRes actionTextId: Int,
  duration: Int,
  action: () -> Unit = {},
) = Snackbar.make(this, messageId, duration)
  .setBackgroundTint(ContextCompat.getColor(context, R.color.text_default))
  .setActionTextColor(ContextCompat.getColor(context, R.color.ui_accent))
  .apply {
    // Removing the button's click listener before action runs means later taps do nothing, so
    // action fires at most once.
    setAction(actionTextId) {
      it.setOnClickListener(null)
      action()
    }
  }
  .apply {
    // Calling show() inside apply makes the function still return the Snackbar.
    show()
  }

/*
 * Lets a photo be dragged vertically to dismiss it, but only while pulling is enabled and the
 * photo is not zoomed in; otherwise touches go to the normal view handling. Touch events go to a
 * ViewDragHelper, whose callback lets a child move only up or down and reports drag progress to
 * the PullListener. On release, the drag either asks the listener to dismiss or animates the child
 * back to the top, and computeScroll keeps that animation running frame by frame.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.github.chrisbanes.photoview.PhotoView
import app.ui.listeners.PullListener
import ua.com.eldera.shop.R

class LoadableZoomableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LoadableImageView(context, attrs, defStyle) {

    val vPhoto = findViewById<PhotoView>(R.id.view_photo)
    /**
     * Sensitivity 0.125 is well below the normal 1.0, so a finger must travel further before a
     * drag starts, which keeps ordinary taps on the photo from becoming drags.
     */
    private val dragHelper = ViewDragHelper.create(this, 0.125f, DragCallback())
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private var pullListener: PullListener? = null
    private var pullEnabled: Boolean = false

    /**
     * Related to [ViewDragHelper]
     */
    override fun computeScroll() {
        // continueSettling returns true while the settle animation still has frames left, so
        // another frame is requested; if pull is disabled mid-animation, no further frames are
        // requested.
        if (dragHelper.continueSettling(true)) {
            if (pullEnabled) {
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
    }

    /**
     * A scale of 1.0 counts as not zoomed, and 1.03 or more counts as zoomed, which turns off pull
     * handling so panning the zoomed photo still works.
     */
    fun isZoomed() = vPhoto.scale >= 1.03f

    override fun getLayoutId() = R.layout.view_imageview_photo

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
            if (!isZoomed() && pullEnabled) dragHelper.shouldInterceptTouchEvent(ev)
            else super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (!isZoomed() && pullEnabled) {
            dragHelper.processTouchEvent(event)
            true
        } else super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Sets Pull listener.
     *
     * @param listener Event listener.
     */
    fun setOnPullViewListener(listener: PullListener?) {
        // Registering a listener also turns pulling on; setPullEnable(false) can switch it off
        // again afterwards.
        pullEnabled = true
        pullListener = listener
    }

    fun setPullEnable(v: Boolean) {
        pullEnabled = v
    }

    var isZoomEnabled: Boolean
        get() = vPhoto.isZoomable
        set(enabled) {
            vPhoto.isZoomable = enabled
        }

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = true

        override fun getViewVerticalDragRange(child: View): Int {
            return height
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            pullListener?.onPullProgress(top.toFloat() / height.toFloat())
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // A fast fling dismisses after a shorter drag: with height 1000, a fling needs |top|
            // above 100, while a slow release needs |top| above 125. Either direction counts,
            // because the check uses the absolute value of top.
            val settleYPosition = if (Math.abs(yvel) > minFlingVelocity) {
                height / 10
            } else height / 8

            if (Math.abs(releasedChild.top) > settleYPosition) {
                pullListener?.onDismissRequested()
            } else {
                dragHelper.settleCapturedViewAt(0, 0)
                invalidate()
            }
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = 0

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int) = top

        override fun getViewHorizontalDragRange(child: View) = 0
    }
}

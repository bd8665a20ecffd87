/*
 * Adds a play icon and a pull-to-dismiss gesture to the loadable image. Once a PullListener is
 * set, touches go to a ViewDragHelper that lets the inflated child move only vertically and
 * reports progress as it moves. On release, the view either asks the listener to dismiss or
 * animates the child back, with computeScroll driving that animation. Short, nearly still touches
 * are turned into clicks by hand, because the view consumes every event itself.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import java.util.Calendar
import kotlin.math.abs
import app.ui.listeners.PullListener
import ua.com.eldera.shop.R

class LoadablePlayImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LoadableImageView(context, attrs, defStyleAttr) {
    /**
     * Found in the layout returned by getLayoutId, which the parent inflates during its own init.
     */
    private val playIcon: ImageView = findViewById(R.id.icon_play)

    /**
     * A sensitivity of 0.125 makes the helper's touch slop 8 times larger, so a drag starts only
     * after a long move.
     */
    private val dragHelper = ViewDragHelper.create(this, 0.125f, DragCallback())
    private var pullListener: PullListener? = null

    private var touchDownTime = 0L
    private var touchDownX = 0f
    private var touchDownY = 0f

    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity

    init {
        // Runs after the parent's init, so it overrides any scale type given in XML.
        vImage.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    override fun getLayoutId(): Int = R.layout.view_loadable_play_image

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Without a listener, the view neither intercepts nor drags, and touches get the default
        // handling.
        return pullListener != null && dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (pullListener != null) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownTime = Calendar.getInstance().timeInMillis
                    touchDownX = event.x
                    touchDownY = event.y
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val touchTimeInterval = Calendar.getInstance().timeInMillis - touchDownTime

                    val xMoveDistance = abs(touchDownX - event.x)
                    val yMoveDistance = abs(touchDownY - event.y)
                    // A tap is an up within the long-press timeout and under 5px of
                    // movement on each axis.
                    if (event.actionMasked == MotionEvent.ACTION_UP &&
                        touchTimeInterval < ViewConfiguration.getLongPressTimeout() &&
                        yMoveDistance < 5f && xMoveDistance < 5f
                    ) {
                        performClick()
                    }
                }
                MotionEvent.ACTION_MOVE -> Unit
                else -> {
                    // Other actions, such as extra pointers, clear the recorded down state.
                    touchDownTime = 0L
                    touchDownX = 0f
                    touchDownY = 0f
                }
            }
            dragHelper.processTouchEvent(event)
            // Returning true keeps the whole gesture coming to this view, including the part the
            // drag helper handles.
            return true
        } else {
            return super.onTouchEvent(event)
        }
    }

    fun setOnPullViewListener(onPullViewListener: PullListener) {
        this.pullListener = onPullViewListener
    }

    fun setPlayVisibility(visibility: Int) {
        playIcon.visibility = visibility
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = true

        override fun getViewVerticalDragRange(child: View): Int = height

        override fun getViewHorizontalDragRange(child: View): Int = 0

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = 0

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = top

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // Progress is top divided by height. For example, height 1000 and top 250 give 0.25,
            // and an upward pull gives a negative value.
            pullListener?.onPullProgress(top.toFloat() / height)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val maxFlight = minFlingVelocity
            // Faster flings need less travel. With height 800, a release faster than the minimum
            // fling velocity dismisses past 80px, and a slower release only past 100px.
            val formula = if (abs(yvel) > maxFlight) 10 else 8
            if (abs(releasedChild.top) > height / formula) {
                pullListener?.onDismissRequested()
            } else {
                dragHelper.settleCapturedViewAt(0, 0)
                invalidate()
            }
        }
    }
}

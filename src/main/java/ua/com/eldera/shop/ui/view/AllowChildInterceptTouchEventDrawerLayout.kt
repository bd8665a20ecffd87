/*
 * A DrawerLayout that refuses to intercept a touch when its screen Y lies strictly inside the
 * vertical span of the child named by interceptTouchEventChildId. That child then gets the
 * gesture. Otherwise it defers to DrawerLayout and treats anything that call throws as no
 * intercept.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class AllowChildInterceptTouchEventDrawerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : DrawerLayout(context, attrs, defStyleAttr) {

    /**
     * Zero or a negative value turns the check off. An id not found under this layout is ignored.
     */
    var interceptTouchEventChildId: Int = 0

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (interceptTouchEventChildId > 0) {
            findViewById<View>(interceptTouchEventChildId)?.run view@{
                val rect = IntArray(2)
                this@view.getLocationOnScreen(rect)
                // Only the vertical position is compared, so a touch at any x within the child's
                // rows counts.
                if (ev.rawY.toInt() > rect[1] && ev.rawY.toInt() < rect[1] + this@view.height) {
                    // Not intercepting touch event, the child view handles it
                    return false
                }
            }
        }

        return try {
            return super.onInterceptTouchEvent(ev)
        } catch (t: Throwable) {
            false
        }
    }
}

/*
 * Calls onHide or onShow once the list has scrolled more than 20 pixels in one direction since the
 * last toggle.
 */
package app.ui.listeners

import androidx.recyclerview.widget.RecyclerView

abstract class ScrollToggleListener : RecyclerView.OnScrollListener() {
    private var scrollDistance = 0
    private var visible = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (scrollDistance > 20 && visible) {
            onHide()
            visible = false
            scrollDistance = 0
        } else if (scrollDistance < -20 && !visible) {
            onShow()
            visible = true
            scrollDistance = 0
        }
        // Only scrolling toward the other state is summed. The check runs before the sum, so when
        // visible, dy 15 then 10 hides on the following call.
        if (visible && dy > 0 || !visible && dy < 0) {
            scrollDistance += dy
        }
    }

    abstract fun onHide()
    abstract fun onShow()
}

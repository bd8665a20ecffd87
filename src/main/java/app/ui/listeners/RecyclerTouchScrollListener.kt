package app.ui.listeners

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Touch and scroll listener of one list: a gesture that starts on the list asks its parents not to
 * take it over, and the list gives the parents their touches back once it stops scrolling.
 */
class RecyclerTouchScrollListener : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            rv.parent?.requestDisallowInterceptTouchEvent(true)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.parent?.requestDisallowInterceptTouchEvent(false)
        }
    }
}

package app.ui.listeners

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class ClickableSpanTouchListener : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // This listener must be attached to a TextView, or the cast throws.
        val widget = v as TextView
        val text = widget.text

        if (text !is Spanned) return false

        val action = event.action
        // Returning true on DOWN over a span keeps the gesture, so the matching UP arrives here.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) return false

        // Get touch coordinates and translate to text offsets
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val layout = widget.layout

        // Find the character offset corresponding to the touch coordinates
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())

        // Try to get any ClickableSpan at the touched offset
        val spans = text.getSpans(offset, offset, ClickableSpan::class.java)
        val hasSpan = spans.isNotEmpty()

        // Clicks fire only on UP, and only the first span when several overlap.
        if (action == MotionEvent.ACTION_UP && hasSpan) {
            spans[0].onClick(widget)
            return true
        }
        // Off a span this returns false, so the TextView handles the touch normally.
        return hasSpan
    }
}

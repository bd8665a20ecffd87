/*
 * Shows a "shown / total" position counter that stays hidden until a positive position arrives.
 * setOffset only stores the offset. setTotal stores the total and redraws only once a count
 * exists. setLastVisible turns a zero-based last-visible index into a one-based count minus the
 * offset and redraws only when that count changes. Every redraw through updateText makes the view
 * visible.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.google.android.material.textview.MaterialTextView
import app.ui.ext.setForegroundRes
import ua.com.eldera.shop.R

class CounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialTextView(context, attrs, defStyleAttr) {

    private var total = 0
    private var lastVisible = 0
    private var offset = 0

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.px8)
        setPadding(padding, padding, padding, padding)
        setForegroundRes(R.drawable.md_ripple)
        setTextColor(ContextCompat.getColor(context, R.color.black))
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_16))
        if (isInEditMode) {
            setText("0/100")
        }
        visibility = GONE
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun setLastVisible(lastVisible: Int) {
        // Zero or below hides the counter and forgets the count, so the next position shows it again.
        if (lastVisible > 0) {
            // Example: index 9 with offset 2 gives 10 - 2 = 8.
            val newValue = lastVisible + 1 - offset
            if (this.lastVisible != newValue) {
                this.lastVisible = newValue
                updateText()
            }
        } else {
            this.lastVisible = 0
            visibility = GONE
        }
    }

    fun setTotal(total: Int) {
        // The same total skips the redraw, and a new total that arrives before any count is only
        // stored.
        if (this.total != total) {
            this.total = total
            if (lastVisible > 0) {
                updateText()
            }
        }
    }

    private fun updateText() {
        // A count above the total raises the stored total, so a count of 12 against a total of 10
        // shows "12 / 12". The bare number appears only when the total stays at zero or below.
        if (lastVisible > total) total = lastVisible
        val overviewText = if (total > 0) "%d / %d".format(lastVisible, total) else lastVisible.toString()
        text = overviewText
        visibility = VISIBLE
    }
}

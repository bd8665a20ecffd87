/*
 * Renders a tappable header row with an icon, a label and an arrow, and tracks whether the section
 * it heads is expanded. The icon and label come from XML attributes at construction. Each tap
 * flips the expanded flag, rotates the arrow and notifies the Listener, which is left to show or
 * hide the content.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds

class CheckoutInfoTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.сheckoutInfoTitleViewStyle,
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Starts false, matching the arrow at 0 degrees; only expand and collapse change it.
     */
    private var expanded = false
    var listener: Listener? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        resources.getDimensionPixelOffset(R.dimen.dp_16).let { paddingDp16 ->
            val paddingDp12 = resources.getDimensionPixelOffset(R.dimen.dp_12)
            setPadding(paddingDp16, paddingDp12, paddingDp16, paddingDp12)
        }

        inflate(context, R.layout.view_checkout_info_title, this)

        // A missing icon yields 0.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CheckoutInfoTitleView, 0, 0)
        val iconResId = ta.getResourceId(R.styleable.CheckoutInfoTitleView_badge, 0)
        // An id of 0 leaves the ImageView without a drawable.
        vIcon.setImageResource(iconResId)
        val title = ta.getString(R.styleable.CheckoutInfoTitleView_label)
        vTitle.text = title
        ta.recycle()

        setOnClickListener { onTitleClick(it) }
    }

    private fun onTitleClick(view: View) {
        if (expanded) collapse()
        else expand()
    }

    private fun updateArrow() {
        // rotation animates to an absolute angle, so repeating the same state does not turn the
        // arrow further.
        if (expanded) vArrow.animate().rotation(180f)
        else vArrow.animate().rotation(0f)
    }

    /**
     * Notifies the listener even when already collapsed, so callers can force a state; expand
     * behaves the same way.
     */
    fun collapse() {
        expanded = false
        updateArrow()
        listener?.onCollapsed()
    }

    fun expand() {
        expanded = true
        updateArrow()
        listener?.onExpanded()
    }

    interface Listener {
        fun onExpanded()
        fun onCollapsed()
    }

    private val vArrow: ImageView get() = findViewById(ViewIds.checkoutInfoTitleArrow)
    private val vIcon: ImageView get() = findViewById(ViewIds.checkoutInfoTitleIcon)
    private val vTitle: TextView get() = findViewById(ViewIds.checkoutInfoTitleText)
}

/*
 * A tappable header row that shows a badge icon and a label taken from its XML attributes, and
 * switches between expanded and collapsed on each click. The click handler reads the private
 * expanded flag to choose expand or collapse. Each of those updates the flag first, then animates
 * the arrow icon to match, then notifies the optional listener, so the listener sees the new
 * state.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.BannerItemBinding
import ua.com.eldera.shop.R

class CheckoutInfoTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = R.attr.viewCheckoutInfoTitleStyle
) : LinearLayout(context, attrs, defStyle) {

    private val binding = BannerItemBinding.inflate(LayoutInflater.from(context), this)

    interface ToggleListener {
        fun onCollapsed()
        fun onExpanded()
    }

    var listener: ToggleListener? = null

    private var expanded: Boolean = false

    init {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL

        // Horizontal padding comes from long_text_margin and vertical padding from text_regular,
        // and each is applied to both opposite sides.
        resources.getDimensionPixelOffset(R.dimen.long_text_margin).let {
            val verticalPadding = resources.getDimensionPixelOffset(R.dimen.text_regular)
            setPadding(it, verticalPadding, it, verticalPadding)
        }

        context.obtainStyledAttributes(attrs, R.styleable.CheckoutInfoTitleView, 0, 0).apply {
            binding.badge.setImageResource(getResourceId(R.styleable.CheckoutInfoTitleView_badge, 0))
            binding.label.text = getString(R.styleable.CheckoutInfoTitleView_label)
        }.recycle()

        setOnClickListener {
            if (expanded) collapse() else expand()
        }
    }

    private fun updateArrow() {
        if (expanded) {
            binding.icon.animate().rotation(180f)
        } else {
            binding.icon.animate().rotation(0f)
        }
    }

    /**
     * Unlike expand, this has no guard: calling it while already collapsed still animates the
     * arrow to 0 degrees and calls onCollapsed again.
     */
    fun collapse() {
        expanded = false
        updateArrow()
        listener?.onCollapsed()
    }

    fun expand() {
        if (!expanded) {
            expanded = true
            updateArrow()
            listener?.onExpanded()
        }
    }
}

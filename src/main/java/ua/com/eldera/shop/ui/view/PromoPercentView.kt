/*
 * A FrameLayout whose only content is the ProgressBinding layout, inflated into it once at
 * construction.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.ProgressBinding

class PromoPercentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(
    context,
    attrs,
    defStyleAttr,
) {
    /**
     * Passing this as the parent attaches the inflated views straight to this layout.
     */
    private val binding = ProgressBinding.inflate(LayoutInflater.from(context), this)
}

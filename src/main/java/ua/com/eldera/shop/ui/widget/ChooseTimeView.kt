/*
 * Shows a card for picking a delivery date and time, starting in a placeholder state. A non-empty
 * interval switches it to the outlined state, and an empty one returns it to the placeholder.
 * showError then marks whichever state is current.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.card.MaterialCardView

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.util.ext.dpToPx

class ChooseTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MaterialCardView(context, attrs, defStyleAttr) {
    init {
        cardElevation = 0f
        strokeWidth = dpToPx(2)
        strokeColor = ContextCompat.getColor(context, R.color.black_20)
        radius = resources.getDimensionPixelSize(R.dimen.dp_8).toFloat()
        rippleColor = ContextCompat.getColorStateList(context, R.color.green_opacity_30)
        FrameLayout.inflate(context, R.layout.view_choose_time, this)
        showPlaceholder()
    }

    private fun showPlaceholder() {
        vIcon.setImageResource(R.drawable.ic_date)
        vTitle.text = resources.getString(R.string.delivery_choose_date_time)
        // The placeholder has no outline, only a light tint; showError uses this zero width to
        // tell the two states apart, which relies on dpToPx(0) giving 0.
        strokeWidth = dpToPx(0)
        backgroundTintList = ContextCompat.getColorStateList(context, R.color.black_5)
    }

    fun showDeliveryTime(deliveryTimeInterval: String) {
        if (deliveryTimeInterval.isEmpty()) showPlaceholder()
        else {
            strokeWidth = dpToPx(2)
            backgroundTintList = null
            strokeColor = ContextCompat.getColor(context, R.color.black_20)
            // The title color is set back to the default here because showError may have turned it
            // red; the placeholder itself does not reset it.
            vTitle.setTextColor(ContextCompat.getColor(context, R.color.rozetka_black))
            vTitle.text = deliveryTimeInterval
        }
        invalidate()
    }

    fun showError() {
        // With no stroke to color, the error falls on the title text instead.
        if (strokeWidth == 0) vTitle.setTextColor(ContextCompat.getColor(context, R.color.red))
        else strokeColor = ContextCompat.getColor(context, R.color.red)
        invalidate()
    }

    private val vIcon: ImageView get() = findViewById(ViewIds.chooseTimeIcon)
    private val vTitle: TextView get() = findViewById(ViewIds.chooseTimeTitle)
}

/*
 * A rounded card that shows the selected delivery time interval, or a not-selected placeholder,
 * with its content inflated from view_choose_time.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.color

class ChooseTimeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : MaterialCardView(context, attrs, defStyle) {

    private val timeText: TextView

    init {
        cardElevation = 0f
        resources.getDimensionPixelSize(R.dimen.radius_big).let {
            radius = it.toFloat()
            rippleColor = ContextCompat.getColorStateList(context, R.color.ripple_color)
        }
        backgroundTintList = ContextCompat.getColorStateList(context, R.color.dark_gray_selected)

        inflate(context, R.layout.view_choose_time, this)

        // This must run after inflate, because time_text exists only once the layout has been
        // added as a child.
        timeText = findViewById(R.id.time_text)
    }

    fun setDeliveryTime(deliveryTimeInterval: String) {
        // An empty interval only swaps in the placeholder text and keeps the current text color;
        // call resetTextColor to show it in error gray.
        if (deliveryTimeInterval.isEmpty()) {
            timeText.text = resources.getString(R.string.new_checkout_delivery_time_not_selected_state)
        } else {
            timeText.setTextColor(context.color(R.color.orange_inverse))
            timeText.text = deliveryTimeInterval
        }
        invalidate()
    }

    fun resetTextColor() {
        timeText.setTextColor(context.color(R.color.dark_gray_error))
        invalidate()
    }

}

/*
 * Shows a prompt or the chosen street, plus an optional error message that turns the card stroke
 * red; setStreet, showError and clearError each only restyle the inflated views.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import databinding.ChooseStreetBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.util.ext.contextColor

class ChooseStreetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle)  {

    /**
     * Passing this as parent attaches the inflated children directly to this LinearLayout.
     */
    private val binding = ChooseStreetBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun setStreet(street: Street?) {
        // Null hides the hint and shows the prompt text instead of a street title.
        if (street == null) {
            binding.tvHint.visibility = View.GONE
            binding.tvStreet.text = context.getString(R.string.common_choose_street)
        } else {
            // This resets the stroke to the neutral colour but leaves tvError as it is.
            binding.cardView.setStrokeColor(context.contextColor(R.color.black_20))
            binding.tvHint.visibility = View.VISIBLE
            binding.tvHint.text = context.getString(R.string.common_your_street)
            binding.tvStreet.text = street.title
        }
        invalidate()
    }

    fun clearError() {
        binding.cardView.setStrokeColor(context.contextColor(R.color.black_20))
        binding.tvError.visibility = View.GONE
        invalidate()
    }

    /**
     * text is a string resource id, resolved by setText.
     */
    fun showError(@StringRes text: Int) {
        binding.cardView.setStrokeColor(context.contextColor(R.color.red))
        binding.tvError.visibility = View.VISIBLE
        binding.tvError.setText(text)
        invalidate()
    }
}

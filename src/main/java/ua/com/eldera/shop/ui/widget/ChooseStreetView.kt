/*
 * Stacks a street card above an error label and fills them from a Street or a prompt. showStreet
 * switches between the prompt and the chosen title, while showError and clearError set the card
 * outline and the label together.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.google.android.material.card.MaterialCardView

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.util.ext.getColorCompat

class ChooseStreetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Override the your-street hint and the choose-street prompt; null keeps the defaults.
     */
    var streetChosenHint: String? = null
    var streetNotChosenHint: String? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_choose_street, this)
    }

    fun showStreet(street: Street?) {
        if (street == null) {
            // The prompt state leaves the stroke and the error label unchanged.
            vHint.visibility = View.GONE
            vTitle.text = streetNotChosenHint ?: context.getString(R.string.common_choose_street)
        } else {
            // Choosing a street resets the outline to the default color but leaves the error label
            // visible until clearError.
            vCard.strokeColor = getColorCompat(context, R.color.black_20)
            vHint.visibility = View.VISIBLE
            vHint.text = streetChosenHint ?: context.getString(R.string.common_your_street)
            vTitle.text = street.title
        }
        invalidate()
    }

    fun clearError() {
        vCard.strokeColor = getColorCompat(context, R.color.black_20)
        vError.visibility = View.GONE
        invalidate()
    }

    fun showError(@StringRes messageId: Int) {
        vCard.strokeColor = getColorCompat(context, R.color.red)
        vError.visibility = View.VISIBLE
        vError.setText(messageId)
        invalidate()
    }

    private val vCard: MaterialCardView get() = findViewById(ViewIds.chooseStreetCard)
    private val vError: TextView get() = findViewById(ViewIds.chooseStreetError)
    private val vHint: TextView get() = findViewById(ViewIds.chooseStreetHint)
    private val vTitle: TextView get() = findViewById(ViewIds.chooseStreetTitle)
}

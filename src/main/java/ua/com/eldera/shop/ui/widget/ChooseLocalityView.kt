/*
 * Draws an outlined card that prompts for a city or shows the chosen one. Two entry points fill
 * it: showLocalityName takes a bare name, and showLocality takes an address with an optional
 * district and region. Each chooses between a prompt state and a chosen state. The outline color
 * is the validation signal: showErrorStroke sets it red, and showDefaultStroke or showing a chosen
 * locality resets it. The two hint fields replace the default title and prompt strings, but only
 * in showLocality.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.card.MaterialCardView

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.util.ext.dpToPx

class ChooseLocalityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MaterialCardView(context, attrs, defStyleAttr) {
    /**
     * When null, showLocality falls back to the built-in your-city and choose-city strings.
     */
    var localityChosenHint: String? = null
    var localityNotChosenHint: String? = null

    init {
        cardElevation = 0f
        strokeWidth = dpToPx(2)
        strokeColor = ContextCompat.getColor(context, R.color.black_20)
        radius = resources.getDimensionPixelSize(R.dimen.dp_8).toFloat()
        rippleColor = ContextCompat.getColorStateList(context, R.color.green_opacity_30)
        FrameLayout.inflate(context, R.layout.view_location_city, this)
    }

    fun showLocalityName(localityName: String?) {
        // Null and empty names both lead to the prompt state; this branch keeps the current stroke
        // color, so a red error outline stays.
        if (localityName.isNullOrEmpty()) {
            vTitle.visibility = View.GONE
            vName.text = context.getString(R.string.common_choose_city)
            vAdditionalInfo.visibility = View.GONE
        } else {
            strokeColor = ContextCompat.getColor(context, R.color.black_20)
            // The title's text is not set here, so it keeps whatever it last held.
            vTitle.visibility = View.VISIBLE
            vName.text = localityName
            vAdditionalInfo.visibility = View.GONE
        }
        invalidate()
    }

    fun showLocality(address: LocalityAddress?) {
        // The prompt branch also leaves the stroke untouched, so an error outline survives a
        // cleared address.
        if (address == null) {
            vTitle.visibility = View.GONE
            vName.text = localityNotChosenHint ?: context.getString(R.string.common_choose_city)
            vAdditionalInfo.visibility = View.GONE
        } else {
            strokeColor = ContextCompat.getColor(context, R.color.black_20)
            vTitle.visibility = View.VISIBLE
            vTitle.text = localityChosenHint ?: context.getString(R.string.checkout_info_your_city)
            vName.text = address.title
            // The extra line appears only when both parts are non-empty, so district A and region
            // B give A, B; if either is missing, the line is hidden.
            if (!address.district.isNullOrEmpty() && !address.region.isNullOrEmpty()) {
                vAdditionalInfo.visibility = View.VISIBLE
                vAdditionalInfo.text = String.format("%s, %s", address.district, address.region)
            } else vAdditionalInfo.visibility = View.GONE
        }
        invalidate()
    }

    fun showDefaultStroke() {
        strokeColor = ContextCompat.getColor(context, R.color.black_20)
        invalidate()
    }

    fun showErrorStroke() {
        strokeColor = ContextCompat.getColor(context, R.color.red)
        invalidate()
    }

    private val vAdditionalInfo: TextView get() = findViewById(ViewIds.locationCityAdditionalInfo)
    private val vName: TextView get() = findViewById(ViewIds.locationCityName)
    private val vTitle: TextView get() = findViewById(ViewIds.locationCityTitle)
}

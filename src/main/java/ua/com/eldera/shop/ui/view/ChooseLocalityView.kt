/*
 * A bordered card that shows the chosen locality or a prompt to choose one. showTitle fills it
 * from a plain string and showAddress from a LocalityAddress. Both set the text and visibility of
 * the three inflated rows, and their non-empty branches turn the stroke orange. The empty branches
 * leave the stroke as it is, so setUnchosenState and setChosenState are what switch the border
 * between error gray and orange.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import app.ui.binding.InfoRowBinding3
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.util.ext.dpToPx

class ChooseLocalityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : MaterialCardView(context, attrs, defStyle) {

    private val binding = InfoRowBinding3.inflate(LayoutInflater.from(context), this)

    /**
     * Both are read on each showAddress call, so set them before that call; a null value falls
     * back to the built-in strings.
     */
    var localityChosenHint: String? = null
    var localityNotChosenHint: String? = null

    init {
        cardElevation = 0f
        strokeWidth = dpToPx(2)
        strokeColor = ContextCompat.getColor(context, R.color.orange)
        setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray_transparent))

        resources.getDimensionPixelSize(R.dimen.radius_big).let {
            radius = it.toFloat()
            rippleColor = ContextCompat.getColorStateList(context, R.color.ripple_color)
        }
    }

    fun showTitle(title: String?) {
        if (title.isNullOrEmpty()) {
            binding.titleText.visibility = View.GONE
            binding.subtitleText.text = context.getString(R.string.common_choose_city)
            binding.valueText.visibility = View.GONE
        } else {
            strokeColor = ContextCompat.getColor(context, R.color.orange)

            // The title row is made visible but its text is not set here, so it shows whatever the
            // layout or an earlier showAddress left in it.
            binding.titleText.visibility = View.VISIBLE
            binding.subtitleText.text = title
            binding.valueText.visibility = View.GONE
        }
        invalidate()
    }

    fun showAddress(address: LocalityAddress?) {
        if (address == null) {
            binding.titleText.visibility = View.GONE
            binding.subtitleText.text = localityNotChosenHint ?: context.getString(R.string.common_choose_city)
            binding.valueText.visibility = View.GONE
        } else {
            strokeColor = ContextCompat.getColor(context, R.color.orange)

            binding.titleText.visibility = View.VISIBLE
            binding.titleText.text = localityChosenHint ?: context.getString(R.string.checkout_info_your_city)
            binding.subtitleText.text = address.title

            val district = address.district
            val region = address.region

            // The district line shows only when both parts are non-empty. For district "A" and
            // region "B" it reads "A, B"; if either is null or empty, the row is hidden.
            val needShow = !district.isNullOrEmpty() && !region.isNullOrEmpty()
            binding.valueText.visibility = if (needShow) View.VISIBLE else View.GONE
            if (needShow) binding.valueText.text = "%s, %s".format(address.district, address.region)
        }
        invalidate()
    }

    fun setChosenState() {
        strokeColor = ContextCompat.getColor(context, R.color.orange)
        invalidate()
    }

    fun setUnchosenState() {
        strokeColor = ContextCompat.getColor(context, R.color.dark_gray_error)
        invalidate()
    }
}

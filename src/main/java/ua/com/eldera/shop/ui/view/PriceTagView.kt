/*
 * A price label next to an image. The price text gets a rounded, outlined background built once in
 * init, with a small triangle on its bottom edge. bindPrice sets the text and image, and an empty
 * price hides the text while the image still shows.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isGone
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.TriangleEdgeTreatment
import app.ui.binding.ImageTextItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.getColorStateList

class PriceTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = ImageTextItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The outward triangle extends past the price text's bounds, so clipping is turned off to
        // keep it from being cut.
        clipToPadding = false
        clipChildren = false

        val shapeModel = ShapeAppearanceModel()
            .toBuilder()
            .setAllCorners(CornerFamily.ROUNDED, resources.getDimension(R.dimen.corner_radius))
            .setBottomEdge(TriangleEdgeTreatment(dpToPx(6).toFloat(), false))
            .build()

        val shapeDrawable = MaterialShapeDrawable(shapeModel).apply {
            fillColor =
                getColorStateList(context, R.color.semitransparentWhiteBackgroundColor)
            strokeWidth = resources.getDimension(R.dimen.stroke_width)
            strokeColor = getColorStateList(context, R.color.divider)
        }

        binding.tvPrice.background = shapeDrawable
    }

    fun bindPrice(price: String, flagRes: Int) {
        binding.tvPrice.text = price
        // An empty string hides only the text; the image resource is still applied.
        binding.tvPrice.isGone = price.isEmpty()
        binding.imageView.setImageResource(flagRes)
    }
}

/*
 * Shows an offer's promotional tag, either as tinted text from the offer's label or, failing that,
 * as a badge image. The tagType attribute is read at construction and sets the text size, the
 * padding and the badge height. It is kept in size for bindOffer. bindOffer shows at most one of
 * the two child views and always hides the other.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.utils.exts.dp
import ua.com.eldera.shop.utils.exts.parseColorOrNull
import ua.com.eldera.shop.utils.exts.sp
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams
import ua.com.eldera.shop.utils.exts.badgeResource

class TagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var size: Int = 0

    private val vConfigurableTag: TextView get() = findViewById(ViewIds.tagConfigurable)
    private val vImageTag: ImageView get() = findViewById(ViewIds.tagImage)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagView, defStyleAttr, 0)
        // tagType 0 is the small tag and 1 the large one; any
        // other value keeps the layout's text size and padding.
        size = typedArray.getInt(R.styleable.TagView_tagType, 0)
        typedArray.recycle()

        inflate(context, R.layout.view_tag, this)

        when (size) {
            0 -> {
                // Sizes are passed as COMPLEX_UNIT_PX, so the value given is taken as pixels
                // without further scaling.
                vConfigurableTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8.sp.toFloat())
                with(3.dp) { vConfigurableTag.setPadding(6.dp, this, 6.dp, this) }
            }
            1 -> {
                vConfigurableTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_12))
                with(resources.getDimensionPixelOffset(R.dimen.dp_4)) {
                    vConfigurableTag.setPadding(
                    resources.getDimensionPixelOffset(R.dimen.dp_8),
                    this,
                    resources.getDimensionPixelOffset(R.dimen.dp_8),
                    this
                )
                }
            }
        }

        // Layout previews get a sample text tag, since no offer is bound there.
        if (isInEditMode) {
            vImageTag.isVisible = false
            vConfigurableTag.isVisible = true
            vConfigurableTag.text = "АКЦІЯ"
        }
    }

    fun bindOffer(offer: Offer) {
        // A label tag named made_in_ukraine is skipped. Such offers, like those with no tag, fall
        // through to the badge branch.
        offer.labels?.tag?.takeIf { it.name != MADE_IN_UKRAINE }?.let { tag ->
            vImageTag.isVisible = false
            vConfigurableTag.isVisible = true
            vConfigurableTag.text = tag.text

            // Colors that fail to parse or are fully transparent fall back to white, for both the
            // background tint and the text.
            val color = tag.color.parseColorOrNull()?.takeIf { it != Color.TRANSPARENT } ?: Color.WHITE
            ColorStateList.valueOf(color).also { vConfigurableTag.backgroundTintList = it }

            val fontColor = tag.colorFont.parseColorOrNull()?.takeIf { it != Color.TRANSPARENT } ?: Color.WHITE
            vConfigurableTag.setTextColor(fontColor)
        } ?: run {
            val resId = offer.badgeResource()

            vConfigurableTag.isVisible = false
            // A zero resource id hides the image, and setImageResource(0) below then clears any
            // earlier drawable.
            vImageTag.isVisible = resId != 0

            vImageTag.mutateLayoutParams {
                // Height is 16dp for the small tag and 24dp for the large one; any other tagType
                // gives a zero height.
                height = when (size) {
                    0 -> vImageTag.resources.getDimensionPixelSize(R.dimen.dp_16)
                    1 -> vImageTag.resources.getDimensionPixelSize(R.dimen.dp_24)
                    else -> 0
                }
            }

            vImageTag.setImageResource(resId)
        }
    }

    companion object {
        private const val MADE_IN_UKRAINE = "made_in_ukraine"
    }
}

/*
 * Draws a small badge for an offer, either an icon or a tinted text label, in one of two sizes
 * chosen by the tagType layout attribute. The init block reads that attribute once and fixes text
 * size, padding and icon height. bindOffer then decides for each offer which of the icon and the
 * text is shown and what they contain. In the layout editor a placeholder text is shown instead of
 * data.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import app.ui.binding.IconTextItemBinding
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.parseColor
import ua.com.eldera.shop.util.ext.spToPx

class TagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = IconTextItemBinding.inflate(LayoutInflater.from(context), this)
    private var tagType: Int

    init {
        // The TypedArray is recycled after also returns it; tagType defaults to 0, the small size,
        // when the attribute is absent.
        context.obtainStyledAttributes(attrs, R.styleable.TagView, defStyleAttr, 0).also { ta ->
            tagType = ta.getInt(R.styleable.TagView_tagType, 0)
        }.recycle()
        // 0 - small tag, 1 - large tag
        when (tagType) {
            0 -> {
                binding.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8.spToPx)

                val paddingV = 3.dpToPx()
                val paddingH = 6.dpToPx()

                binding.text.setPadding(paddingH, paddingV, paddingH, paddingV)
                binding.icon.apply { mutateLayoutParams { setSmallHeight(this) } }
            }
            1 -> {
                binding.text.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.text_size_size12)
                )

                val paddingV = resources.getDimensionPixelOffset(R.dimen.tag_padding_vertical)
                val paddingH = resources.getDimensionPixelOffset(R.dimen.category_list_space_half)

                binding.text.setPadding(paddingH, paddingV, paddingH, paddingV)
                binding.icon.apply { mutateLayoutParams { setLargeHeight(this) } }
            }
        }


        // Layout preview has no data, so a sample promotion label is shown to make the text label
        // visible.
        if (isInEditMode) {
            binding.icon.isVisible = false
            binding.text.text = "АКЦІЯ"
        }
    }

    private fun ImageView.setSmallHeight(params: ViewGroup.LayoutParams) {
        params.height = resources.getDimensionPixelSize(R.dimen.tag_height)
    }

    private fun ImageView.setLargeHeight(params: ViewGroup.LayoutParams) {
        params.height = resources.getDimensionPixelSize(R.dimen.tag_height_large)
    }

    fun bindOffer(offer: Offer) {
        val tag = offer.labels?.tag
        // The branches are checked in order, so the made_in_ukraine tag wins over the used and
        // refurbished states, and those states win over any other tag; for example, a used offer
        // that has a text tag shows only the used icon.
        when {
            tag?.name == "made_in_ukraine" -> {
                binding.text.isVisible = false
                binding.icon.isVisible = true
                binding.icon.setImageResource(R.drawable.ic_made_in_ukraine)
            }

            offer.state == "used" -> {
                binding.text.isVisible = false
                binding.icon.isVisible = true
                binding.icon.setImageResource(R.drawable.ic_used)
            }

            offer.state == "refurbished" -> {
                binding.text.isVisible = false
                binding.icon.isVisible = true
                binding.icon.setImageResource(R.drawable.ic_reconditioned)
            }

            // This branch covers no special tag, no special state and no tag at all: both views
            // are hidden, which leaves the badge empty.
            tag == null -> {
                binding.text.isVisible = false
                binding.icon.isVisible = false
            }

            else -> {
                binding.text.isVisible = true
                binding.icon.isVisible = false

                binding.text.text = tag.text
                // A color that parses to 0, which also covers fully transparent black, falls back
                // to white; the same rule applies to the font color below.
                binding.text.backgroundTintList = ColorStateList.valueOf(
                    tag.color
                        .parseColor()
                        .takeIf { it != 0 } ?: Color.WHITE
                )

                binding.text.setTextColor(
                    tag.colorFont
                        .parseColor()
                        .takeIf { it != 0 } ?: Color.WHITE
                )
            }
        }
    }
}

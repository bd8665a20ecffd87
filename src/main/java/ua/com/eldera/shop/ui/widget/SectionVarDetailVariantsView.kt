/*
 * Shows one variant group as a horizontal row: color groups become small swatches and block groups
 * become text chips. The item whose id equals the selected id gets a highlighted background.
 * showGroupVariant rebuilds the row and writes a provisional "+N" label. After each layout pass,
 * onLayout adds up child widths; if the row is too wide, it hides the trailing children and
 * rewrites the label with how many it hid. Hidden children stay GONE until the next
 * showGroupVariant clears the row.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.utils.exts.colorDrawableNew
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.utils.exts.toColor
import ua.com.eldera.shop.utils.exts.view.loadNew

class SectionVarDetailVariantsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Looked up by id on every access, so it relies on the layout inflated in init.
     */
    private val vLayoutVariants: LinearLayout
        get() = findViewById(ViewIds.varDetailVariantsLayout)
    private val vMore: TextView
        get() = findViewById(ViewIds.varDetailVariantsMore)

    init {
        inflate(context, R.layout.view_var_detail_variants, this)
    }

    /**
     * Sets this view to VISIBLE, which SectionVarDetailsView uses to tell used slots from free
     * ones. Each variant is destructured by position, taking its first, third, fourth and sixth
     * components as id, code, name and image. A block type other than color or block, compared
     * case-insensitively, adds nothing.
     */
    fun showGroupVariant(groupVariant: Offer.GroupVariant, selectedId: Int) {
        visibility = View.VISIBLE
        vLayoutVariants.removeAllViews()
        groupVariant.variants?.forEach { (id, _, code, name, _, image) ->
            if ("color".equals(groupVariant.blockType, true)) {
                // The color swatch is an 8dp image that sits inside two frames. The image uses the
                // code string as a color when there is no image, and otherwise loads the image
                // value. The inner frame draws the stroke as its foreground, and the outer frame
                // adds 4dp padding and carries the selected background.
                vLayoutVariants.addView(
                    ImageView(context).apply {
                        val size = 8.dpToPx()

                        layoutParams = LayoutParams(size, size)

                        if (image.isNullOrEmpty()) {
                            setImageDrawable(colorDrawableNew(code.toColor()))
                        } else {
                            loadNew(image)
                        }
                    }.let { imageView ->
                        FrameLayout(context).apply {
                            foreground = ContextCompat.getDrawable(context, R.drawable.bg_var_detail_stroke)
                            addView(imageView)
                        }
                    }.let { strokeLayout ->
                        FrameLayout(context).apply {
                            if (id == selectedId) background =
                                ContextCompat.getDrawable(context, R.drawable.bg_var_detail_selected)
                            context.resources.getDimensionPixelOffset(R.dimen.dp_4).let { setPadding(it, it, it, it) }
                            addView(strokeLayout)
                        }
                    }
                )
            }
            if ("block".equals(groupVariant.blockType, true)) {
                // The text chip has a fixed 16dp height and shows one line with no ellipsis, so
                // long names fade at the edge. It has 4dp side padding and a 4dp gap before the
                // next chip.
                vLayoutVariants.addView(TextView(context).apply {
                    text = name
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_12))

                    isSingleLine = true
                    ellipsize = null
                    isHorizontalFadingEdgeEnabled = true
                    includeFontPadding = false

                    gravity = Gravity.CENTER
                    with(4.dpToPx()) { setPadding(this, 0, this, 0) }
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 16.dpToPx())
                        .apply { setMargins(0, 0, 4.dpToPx(), 0) }
                    background = if (id == selectedId) {
                        ContextCompat.getDrawable(context, R.drawable.bg_var_detail_corners_selected)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.bg_var_detail_corners)
                    }
                })
            }
        }

        // This label counts every added child, for example "+5" for five variants, until onLayout
        // rewrites it or hides it.
        vMore.visibility = View.VISIBLE
        vMore.text = String.format(
            "+%d%s",
            vLayoutVariants.childCount,
            resources.getString(R.string.common_count)
        )

        requestLayout()
        invalidate()
    }

    /**
     * Sums each child's margins and measured width. If the sum reaches this view's width, it sums
     * again and hides each child whose running total reaches the width left after the label.
     * Example: with a width of 100, a label of 20 and four children of 30, the totals are 30, 60,
     * 90 and 120. The last two reach 80, so they are hidden and the label reads "+2".
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        var width = 0
        vLayoutVariants.children.forEach { child ->
            with(child.layoutParams as LinearLayout.LayoutParams) {
                width += leftMargin + rightMargin + child.measuredWidth
            }
        }
        if (width >= measuredWidth) {
            width = 0
            var more = 0
            vLayoutVariants.children.forEach { child ->
                with(child.layoutParams as LinearLayout.LayoutParams) {
                    width += leftMargin + rightMargin + child.measuredWidth
                }
                if (width >= measuredWidth - vMore.measuredWidth) {
                    more++
                    child.visibility = View.GONE
                }
            }
            vMore.visibility = View.VISIBLE
            vMore.text = String.format("+%d%s", more, resources.getString(R.string.common_count))
        } else {
            // INVISIBLE keeps the label measured, so its width stays available to the overflow
            // check above.
            vMore.visibility = View.INVISIBLE
        }
    }
}

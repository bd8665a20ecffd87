/*
 * Runs a simple row-wrapping pass over the chips to count how many lines they fill. If a line
 * limit is set, it then forces an exact height that fits at most that many lines, and ChipGroup
 * lays the chips out as usual.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.children
import com.google.android.material.chip.ChipGroup
import kotlin.math.min
import ua.com.eldera.shop.R

/**
 * A [ChipGroup] that counts the lines its chips take up and,
 * when maxLines is set, limits its height to that many lines.
 * */
class LinesChipGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ChipGroup(context, attrs, defStyle) {
    /**
     * -1 means no limit. The value comes from the first attribute of the LinesChipGroup styleable,
     * and setMaxLines changes it; the new value is read on the next measure pass.
     */
    private var maxLines: Int = -1
    var childLines: Int = 0
        private set

    init {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.LinesChipGroup,
            defStyle, 0
        )
        maxLines = array.getInt(0, -1)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = MeasureSpec.getSize(widthMeasureSpec)
        var sumWidth = 0
        // Despite its name, this holds the tallest child height, which is used as the height of
        // every line.
        var sumHeight = 0
        childLines = if (childCount == 0) 0 else 1
        for (child in children) {

            val unspecifiedMeasureSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.UNSPECIFIED,
                MeasureSpec.UNSPECIFIED
            )
            child.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec)

            val childHeight: Int = child.measuredHeight
            val childWidth: Int =
                if (child.measuredWidth > size) {
                    // a child wider than the group is clamped to its width
                    // and takes up a full line
                    size
                } else {
                    child.measuredWidth
                }

            if (sumHeight < childHeight) {
                sumHeight = childHeight
            }

            val space = if (sumWidth > 0) {
                chipSpacingHorizontal
            } else {
                0
            }

            if (sumWidth + space + childWidth > size) {
                childLines++
                sumWidth = childWidth
            } else {
                sumWidth += space + childWidth
            }
        }
        val lines: Int = min(childLines, maxLines)
        val height: Int =
            if (maxLines != -1) {
                // For example, maxLines 2, tallest chip 32 and lineSpacing 8 give 2*32 + 8 = 72.
                // With no children, lines is 0, the height is 0 and the parent's spec passes
                // through unchanged.
                lines * sumHeight + (lines - 1).coerceAtLeast(0) * lineSpacing
            } else {
                0
            }
        super.onMeasure(
            widthMeasureSpec,
            if (height == 0) heightMeasureSpec
            else MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
    }
}

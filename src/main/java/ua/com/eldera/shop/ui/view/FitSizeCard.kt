/*
 * Renders one size option as a bordered, rounded card that holds a single centred, single-line
 * title. The title view is built once and added in init. bind then sets its text and switches the
 * stroke and fill colours between a selected and an unselected look, so the same card can be
 * rebound to any item.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.fit_size.SizeTitle
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.getColorStateList

class FitSizeCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {
    /**
     * Built before init runs, because init adds it as the card's only child.
     */
    private val titleView = createTitleView()

    init {
        // One dimension sets both the inner padding and the stroke width, so changing base_ten
        // also thickens the border.
        val margin = resources.getDimensionPixelSize(R.dimen.base_ten)
        setContentPadding(margin, margin, margin, margin)
        strokeWidth = margin
        setRippleColorResource(R.color.green_25)

        cardElevation = 0f
        radius = resources.getDimension(R.dimen.rounding_small)

        addView(titleView)
    }

    private fun createTitleView() = TextView(context)
        .apply {
            // A fixed 40dp height with 10dp top and bottom padding leaves 20dp for the text line.
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dpToPx(40))

            val padding = resources.getDimensionPixelOffset(R.dimen.base_eight)
            setPadding(padding, dpToPx(10), padding, dpToPx(10))
            gravity = Gravity.CENTER
            ellipsize = TextUtils.TruncateAt.MIDDLE
            isSingleLine = true
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.text_size_body)
            )
        }

    /**
     * The text colour is black in both branches, so only the stroke and fill tell selected from
     * unselected. The title also becomes the content description for accessibility.
     */
    fun bind(fitSizeTitle: SizeTitle, isSelected: Boolean) {
        contentDescription = fitSizeTitle.title
        titleView.text = fitSizeTitle.title
        if (isSelected) {
            strokeColor = getColor(context, R.color.green_dark)
            setCardBackgroundColor(getColorStateList(context, R.color.green_16))
            titleView.setTextColor(getColor(context, R.color.black))
        } else {
            strokeColor = getColor(context, R.color.gray)
            setCardBackgroundColor(getColorStateList(context, android.R.color.transparent))
            titleView.setTextColor(getColor(context, R.color.black))
        }
    }
}

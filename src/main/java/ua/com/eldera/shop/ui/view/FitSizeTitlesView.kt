/*
 * Shows a wrapping group of FitSizeCard chips, one for each SizeTitle, with equal horizontal and
 * vertical spacing taken from a dimension resource. Each call replaces all the cards and marks the
 * one whose title matches the selected title.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import app.ui.ext.setOnDebouncedClickListener
import com.google.android.material.chip.ChipGroup
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.fit_size.SizeTitle

class FitSizeTitlesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ChipGroup(context, attrs, defStyleAttr) {

    init {
        val spacing = resources.getDimensionPixelOffset(R.dimen.space_5)
        setChipSpacingHorizontal(spacing)
        setChipSpacingVertical(spacing)
    }

    fun showSizeTitles(
        sizeTitles: List<SizeTitle>,
        selectedTitle: String?,
        onClick: (SizeTitle) -> Unit
    ) {
        // Old cards are removed first, so calling this repeatedly does not stack duplicate cards.
        removeAllViews()
        sizeTitles.forEach { title ->
            addView(FitSizeCard(context).apply {
                // The tag holds the title text, so a card can later be found by its title.
                tag = title.title
                setOnDebouncedClickListener { onClick(title) }
                // Titles are compared without regard to case. A null selectedTitle leaves every
                // card unselected.
                bind(title, isSelected = title.title.equals(other = selectedTitle, ignoreCase = true))
            })
        }
    }
}

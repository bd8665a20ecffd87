/*
 * Shows a comment's relations as a wrapping group of small text views, one per relation.
 * setRelations clears the group and rebuilds every child from the list, so each call replaces the
 * previous set and an empty list leaves the group empty. createRelationView builds each child as a
 * "title: value" line with the value dimmed, spacing it with resource dimensions.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.chip.ChipGroup
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.util.ext.getColor

class CommentRelationsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ChipGroup(context, attrs, defStyleAttr) {

    /**
     * Only the left and right padding are replaced; top and bottom keep whatever the attributes or
     * style set.
     */
    init {
        with(context.resources) {
            val padding = getDimensionPixelSize(R.dimen.padding_medium)
            setPadding(padding, paddingTop, padding, paddingBottom)
            chipSpacingHorizontal = getDimensionPixelSize(R.dimen.chip_spacing)
            chipSpacingVertical = getDimensionPixelSize(R.dimen.chip_spacing)
        }
    }

    fun setRelations(relations: List<Comment.Relation>) {
        removeAllViews()
        relations.forEach {
            addView(createRelationView(it))
        }
    }

    private fun createRelationView(relation: Comment.Relation): TextView {
        return TextView(context).apply {
            // The id comes from the relation's string form, so two relations that print the same
            // get the same id.
            id = "tv_relation_$relation".hashCode()

            val params = FlexboxLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                val margin = context.resources.getDimensionPixelSize(R.dimen.padding_medium)

                // The right and bottom margins are passed back as they already are, so only the
                // left and top margins change.
                setMargins(margin, context.resources.getDimensionPixelSize(R.dimen.chip_spacing), rightMargin, bottomMargin)
            }
            layoutParams = params

            // "title: " followed by the value in the secondary color
            text = SpannedTextBuilder()
                .appendString(relation.title ?: "")
                .appendColon()
                .appendSpace()
                .pushSpan(ForegroundColorSpan(getColor(context, R.color.blackAlpha54)))
                .appendString(relation.value ?: "")
                .build()

            // The float overload of textSize is in scaled pixels.
            textSize = 12f

            setTextColor(getColor(context, R.color.black))
        }
    }
}

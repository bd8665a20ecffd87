/*
 * Wraps one RatingBar in a FrameLayout and passes the rating and the change listener straight
 * through to it. Setting voteField resizes the bar to the field's number of values.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.RatingBar
import ua.com.eldera.shop.model.dto.orders.AdditionalField

/**
 * One vote field of CommentMarkView: a star bar with one star per value of [voteField]. The chosen
 * star count is the field's rating.
 */
class RatingVoteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val ratingBar = RatingBar(context, null, android.R.attr.ratingBarStyle).apply {
        // A step of 1 keeps the rating to whole stars, so rating reads back as a whole number even
        // though it is typed Float.
        stepSize = 1f
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    init {
        addView(ratingBar)
    }

    /**
     * Null keeps the bar's current size. A field with 5 values gives 5 stars and a maximum of 5,
     * so ratings run from 0 to 5.
     */
    var voteField: AdditionalField? = null
        set(value) {
            field = value
            value?.let {
                ratingBar.numStars = it.values.size
                ratingBar.max = it.values.size
            }
        }

    var rating: Float
        get() = ratingBar.rating
        set(value) {
            ratingBar.rating = value
        }

    /**
     * Replaces any listener set before, since the bar holds only one.
     */
    fun setOnRatingBarChangeListener(listener: RatingBar.OnRatingBarChangeListener) {
        ratingBar.onRatingBarChangeListener = listener
    }
}

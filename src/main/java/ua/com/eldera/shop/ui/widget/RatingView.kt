/*
 * Shows a rating as stars next to a review count, or a single comment's mark as stars alone.
 * setRatingData hides the stars when either value is zero. When the stars are hidden it puts a
 * comment icon by the count, and it hides the count when there are no reviews.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.utils.exts.view.setCompoundDrawable

class RatingView @JvmOverloads constructor(context: Context,
                                           attrs: AttributeSet? = null,
                                           defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private val vRatingBar: RatingBarSvg
        get() = findViewById(ViewIds.vRatingBar)
    private val vText: TextView
        get() = findViewById(ViewIds.vText)

    fun setRatingData(rating: Float, numReviews: Int) {
        // For example, rating 4.5 with 0 reviews hides both the stars and the count, while rating
        // 0 with 3 reviews shows "3" with the comment icon.
        val hideRating = rating == 0f || numReviews == 0
        // The description is set even when the stars end up hidden.
        vRatingBar.contentDescription = resources.getString(R.string.rating_value, rating)
        if (hideRating) {
            vRatingBar.visibility = View.GONE
        } else {
            vRatingBar.visibility = View.VISIBLE
            vRatingBar.rating = rating
        }
        if (numReviews == 0) {
            // INVISIBLE keeps the count's space, so the row's height does not change.
            vText.visibility = View.INVISIBLE
        } else {
            vText.text = numReviews.toString()
            // The icon appears only when the stars are hidden; otherwise 0 is passed in its place.
            vText.setCompoundDrawable(if (hideRating) R.drawable.ic_comment else 0)
            vText.visibility = View.VISIBLE
        }
    }

    /** A single comment's mark: its stars alone, with no count; no stars for a comment without a mark. */
    fun setMark(mark: Int) {
        vRatingBar.rating = mark.toFloat()
        // A mark of 0 hides the stars.
        vRatingBar.visibility = if (mark == 0) View.GONE else View.VISIBLE
        vText.visibility = View.GONE
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.BOTTOM
        inflate(context, R.layout.view_rating, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingView, 0, 0)
        // Reads the first attribute of the RatingView styleable as an integer, defaulting to 0;
        // only the preview branch below uses it.
        val rating = typedArray.getInt(0, 0)
        typedArray.recycle()

        if (isInEditMode) {
            vRatingBar.rating = rating.toFloat()
            vRatingBar.visibility = View.GONE
            vText.visibility = View.GONE
        }

        // Both children end visible after construction whatever the preview branch set, and
        // setRatingData or setMark then decide.
        vRatingBar.visibility = View.VISIBLE
        vText.visibility = View.VISIBLE
    }
}

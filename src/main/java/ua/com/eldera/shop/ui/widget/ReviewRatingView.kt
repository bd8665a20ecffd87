package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import ua.com.eldera.shop.api.model.ShopReview

/**
 * One rated field of ShopReviewMarkView: the field's title over a star bar with one star per value
 * of the field. The chosen star count picks the value sent for the field.
 */
class ReviewRatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context)
    private val ratingBar = RatingBar(context, null, android.R.attr.ratingBarStyle).apply {
        stepSize = 1f
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }
    private var reviewField: ShopReview.AdditionalField? = null

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(ratingBar)
    }

    var rating: Int
        get() = ratingBar.rating.toInt()
        set(value) {
            ratingBar.rating = value.toFloat()
        }

    /**
     * The value of the chosen star (the first value for one star), or null while nothing is rated.
     */
    val value: String?
        get() = reviewField?.values?.getOrNull(rating - 1)?.value

    fun bindRating(field: ShopReview.AdditionalField) {
        reviewField = field
        titleView.text = field.title
        ratingBar.numStars = field.values.size
        ratingBar.max = field.values.size
    }

    fun setOnRatingBarChangeListener(listener: RatingBar.OnRatingBarChangeListener) {
        ratingBar.onRatingBarChangeListener = listener
    }
}

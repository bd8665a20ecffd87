/*
 * Shows a seller's per-criterion ratings as a vertical stack of rows, one inflated row per rating,
 * each with the rating's title and its value as a whole number.
 */
package ua.com.eldera.shop.ui.offer.seller

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.SellerReview
import ua.com.eldera.shop.utils.exts.view.inflate

class SellerReviewRatingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    /**
     * Appends rows after any existing children without removing old ones, so calling it twice
     * repeats every row unless clearRatings runs first.
     */
    fun setRatings(ratings: List<SellerReview.Rating>) {
        ratings.forEach {
            inflate(R.layout.view_seller_review_rating, false).apply {
                findViewById<TextView>(R.id.tvTitle).text = it.title
                // The %d pattern needs an integer value; any other type throws at runtime.
                findViewById<TextView>(R.id.tvRating).text = "%d".format(it.value)
                addView(this)
            }
        }
    }

    fun clearRatings() {
        removeAllViews()
    }
}

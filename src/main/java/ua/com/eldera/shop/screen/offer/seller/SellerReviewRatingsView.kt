/*
 * Vertical or horizontal list of seller review ratings, one inflated row per rating that shows its
 * title and value.
 */
package ua.com.eldera.shop.screen.offer.seller

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.SellerReview
import app.ui.ext.inflateView

class SellerReviewRatingsView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, set, defStyle) {

    fun clearRatings() = removeAllViews()

    /**
     * Appends to the rows already present, so callers clear first to avoid duplicates. An empty
     * list adds nothing.
     */
    fun setRatings(ratings: List<SellerReview.Rating>) {
        ratings.forEach { rating ->
            inflateView(R.layout.view_seller_review_rating, false).run {
                findViewById<TextView>(R.id.view_seller_review_rating_tv_title).text = rating.title
                // The "%d" format requires an integer value and fails with a format exception for
                // any other type.
                findViewById<TextView>(R.id.view_seller_review_rating_tv_rating).text = String.format("%d", rating.value)
                addView(this)
            }
        }
    }

}

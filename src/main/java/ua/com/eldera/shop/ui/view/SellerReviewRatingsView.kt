/*
 * Lists seller review ratings as title and value rows, inflated from
 * `list_item_seller_review_ratings`.
 */
package ua.com.eldera.shop.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ext.inflateView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.SellerReview

class SellerReviewRatingsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  fun clear() {
    removeAllViews()
  }

  /**
   * Appends rows without removing existing ones, so `clear` must be called first to replace a
   * list. The value is formatted with `%d` and so must be an integer type.
   */
  @SuppressLint("SetTextI18n")
  fun setRatings(ratings: List<SellerReview.Rating>) {
    ratings.forEach { dto ->
      val ratingView = inflateView(R.layout.list_item_seller_review_ratings, false).apply {
        findViewById<TextView>(R.id.text_detail).text = dto.title
        findViewById<TextView>(R.id.text_rating).text = String.format("%d", dto.value)
      }

      addView(ratingView)
    }
  }
}

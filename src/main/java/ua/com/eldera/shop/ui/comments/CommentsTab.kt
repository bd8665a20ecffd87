/*
 * Defines the closed set of comment tabs, each with a fixed pager position, a tag that the pager
 * adapter hashes into a stable item id, and a title resource.
 */
package ua.com.eldera.shop.ui.comments

import androidx.annotation.StringRes
import ua.com.eldera.shop.R

/**
 * Вкладка с отзывами
 */
sealed class CommentsTab(
    val position: Int, val tag: String, @StringRes val titleRes: Int
) {

  companion object TabFactory {
    /**
     * Maps 0 and 1 to their tabs; any other position gives null.
     */
    fun fromPosition(position: Int): CommentsTab? = when (position) {
      0 -> TabOfferCommentsFragment
      1 -> TabSellerReviews
      else -> null
    }
  }

  data object TabOfferCommentsFragment : CommentsTab(
      position = 0,
      tag = "my_product_comments",
      titleRes = R.string.comments_tab_title
  )

  data object TabSellerReviews : CommentsTab(
      position = 1,
      tag = "my_seller_reviews",
      titleRes = R.string.comments_tab_title_2
  )
}

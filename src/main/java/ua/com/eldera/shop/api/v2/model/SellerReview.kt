/*
 * Holds one seller review, maps its vote string to color, text and icon resources, and parses its
 * creation date.
 */
package ua.com.eldera.shop.api.v2.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ua.com.eldera.shop.R
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class SellerReview(
  val id: Int = -1,
  val comment: String = "",
  val vote: String = "",
  val reviewManager: String = "",
  val userName: String = "",
  val created: String = ""
) : Serializable {

  private val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

  /**
   * Parses created with the yyyy-MM-dd pattern in the default locale; throws ParseException when
   * the text does not begin with such a date.
   */
  fun getCreatedAt(): Date = format.parse(created)

  /**
   * Votes other than like, dislike or middle get the black color; the text and icon mappings below
   * fall back likewise, the icon to 0 for no drawable.
   */
  @get:ColorRes
  val ratingColor: Int
    get() = when (vote) {
      "like" -> R.color.rozetka_green
      "dislike" -> R.color.red
      "middle" -> R.color.yellow
      else -> R.color.rozetka_black
    }

  @get:StringRes
  val ratingText: Int
    get() = when (vote) {
      "like" -> R.string.shop_review_super_title
      "dislike" -> R.string.shop_review_dislike_title
      "middle" -> R.string.shop_review_middle_title
      else -> R.string.empty
    }

  @get:DrawableRes
  val ratingIcon: Int
    get() = when (vote) {
      "like" -> R.drawable.ic_comment_liked
      "dislike" -> R.drawable.ic_comment_disliked
      "middle" -> R.drawable.ic_comment_middle_filled
      else -> 0
    }
}

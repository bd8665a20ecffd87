/*
 * Holds a page of seller reviews as a BaseListResponse of SellerReview items. Each review keeps
 * its raw vote string and creation date text, and derives display values from them on every read.
 * The vote is matched against three fixed strings to pick a color, icon and text resource, with a
 * fallback for anything else.
 */
package ua.com.eldera.shop.api.response.result

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.BaseListResponse

class GetSellerReviewsResponse : BaseListResponse<GetSellerReviewsResponse.SellerReview>() {
    data class SellerReview(
        val id: Int = -1,
        val comment: String = "",
        val vote: String = "",
        val reviewManager: String = "",
        val userName: String = "",
        val created: String = ""
    ) : Serializable {
        /**
         * Parsed on every access with the yyyy-MM-dd pattern, so any time part after the date is
         * ignored. The default empty created value makes SimpleDateFormat.parse throw
         * ParseException.
         */
        val createdAt: Date
            get() = format.parse(created)
        @get:ColorRes
        val ratingColor: Int
            get() = when (vote) {
                VOTE_LIKE -> R.color.rozetka_green
                VOTE_MIDDLE -> R.color.yellow
                VOTE_DISLIKE -> R.color.red
                else -> R.color.rozetka_black
            }
        @get:DrawableRes
        val ratingIcon: Int
            get() = when (vote) {
                VOTE_LIKE -> R.drawable.ic_comment_liked
                VOTE_MIDDLE -> R.drawable.ic_comment_middle_filled
                VOTE_DISLIKE -> R.drawable.ic_comment_disliked
                else -> 0
            }
        @get:StringRes
        val ratingText: Int
            get() = when (vote) {
                VOTE_LIKE -> R.string.shop_review_super_title
                VOTE_MIDDLE -> R.string.shop_review_middle_title
                VOTE_DISLIKE -> R.string.shop_review_dislike_title
                else -> R.string.empty
            }

        companion object {
            /**
             * Matched exactly and case-sensitively against the vote field.
             */
            private const val VOTE_LIKE = "like"
            private const val VOTE_MIDDLE = "middle"
            private const val VOTE_DISLIKE = "dislike"
        }

        /**
         * Declared in the body, so equals, hashCode and copy leave it out. Each review builds its
         * own formatter.
         */
        private val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    }
}

/*
 * Pairs each offer-comment tab with a numeric id and a string resource for its title.
 */
package ua.com.eldera.shop.ui.comments.tab_offer_comments

import androidx.annotation.StringRes
import ua.com.eldera.shop.R

enum class OfferCommentType(val id: Int, @StringRes val titleResId: Int) {
    LEAVE_COMMENT(1, R.string.offer_comments_leave_comment),
    COMMENTS(2, R.string.offer_comments_comments);

    companion object {
        /**
         * Returns null when no entry has the given id, such as 3.
         */
        fun fromId(id: Int): OfferCommentType? = entries.find { it.id == id }
    }
}

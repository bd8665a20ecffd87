/*
 * Lists the three feedback choices for offer comments. Each choice pairs the string value it is
 * stored under with the title, subtitle, icon and color resources that show it. getByValue turns a
 * stored value back into its choice.
 */
package ua.com.eldera.shop.model.dto

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ua.com.eldera.shop.R

enum class Vote(
    val value: String,
    @param:StringRes val titleResId: Int,
    @param:StringRes val subtitleResId: Int,
    @param:DrawableRes val iconResId: Int,
    @param:ColorRes val titleColorResId: Int
) {
    LIKE(
        "like",
        R.string.offer_comments_feedback_like_title,
        R.string.offer_comments_feedback_like_subtitle,
        R.drawable.ic_vote_like,
        R.color.green_vote
    ),
    MIDDLE(
        "middle",
        R.string.offer_comments_feedback_neutral_title,
        R.string.offer_comments_feedback_neutral_subtitle,
        R.drawable.ic_vote_below,
        R.color.orange_vote
    ),
    DISLIKE(
        "dislike",
        R.string.offer_comments_feedback_dislike_title,
        R.string.offer_comments_feedback_dislike_subtitle,
        R.drawable.ic_vote_unlike,
        R.color.red_vote
    );

    companion object {
        /**
         * Matches the exact, case-sensitive value, so null or an unknown string such as "Like"
         * returns null.
         */
        fun getByValue(value: String?): Vote? = entries.find { it.value == value }
    }
}

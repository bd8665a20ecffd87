/*
 * Lists the tabs of an offer screen, each pairing an ecommerce screen name with a string resource
 * for the tab's title.
 */
package ua.com.eldera.shop.model

import androidx.annotation.StringRes
import ua.com.eldera.shop.R

enum class OfferTab constructor(
    /**
     * Ecommerce screen name
     */
    val screenName: String,
    /**
     * name resource identifier
     */
    @StringRes val textResId: Int
) {
    TAB_ALL(
        "product_page",
        R.string.offer_tab_all
    ),
    /**
     * Shares the screen name "product_page" with TAB_ALL, so only textResId tells these two apart.
     */
    TAB_ALL_SET(
        "product_page",
        R.string.offer_tab_all_set
    ),
    TAB_SET(
        "product_set",
        R.string.offer_tab_set
    ),
    TAB_CHARACTERISTICS(
        "product_characteristics",
        R.string.offer_tab_characteristics
    ),
    TAB_COMMENTS(
        "comments",
        R.string.offer_tab_comments
    ),
    TAB_QUESTIONS(
        "questions",
        R.string.offer_tab_questions
    ),
    TAB_VIDEOS(
        "product_videos",
        R.string.offer_tab_videos
    ),
    TAB_ACCESSORIES(
        "product_accessories",
        R.string.offer_tab_accessories
    ),
    /**
     * Reports the same screen name as TAB_ACCESSORIES, "product_accessories"; only textResId tells
     * these two apart.
     */
    TAB_ANALOGUES(
        "product_accessories",
        R.string.offer_tab_analogue_goods
    )
}

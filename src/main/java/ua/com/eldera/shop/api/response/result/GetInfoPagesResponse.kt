/*
 * Defines the info pages reply as a list result of pages, each with an id, title, name, content
 * and alternate link; every field except id may be null.
 */
package ua.com.eldera.shop.api.response.result

import java.io.Serializable

import ua.com.eldera.shop.api.response.RetailResponseNew

class GetInfoPagesResponse : RetailResponseNew<BaseListResult<GetInfoPagesResponse.InfoPage>>() {
    data class InfoPage(
        val id: Int = 0,
        val title: String? = null,
        val name: String? = null,
        val content: String? = null,
        val alternateHref: String? = null
    ) : Serializable {
        /**
         * Fixed page names that can be compared with name; six begin with pl_, while return and
         * user_agreement do not.
         */
        companion object {
            const val INFO_PAGE_PL_FLASH = "pl_flash"
            const val INFO_PAGE_PL_WHAT_IS_LOYALTY = "pl_what_is_loyalty"
            const val INFO_PAGE_PL_BONUS_AGREEMENT = "pl_bonus_agreement"
            const val INFO_PAGE_PL_HOW_TO_USE = "pl_how_to_use"
            const val INFO_PAGE_PL_FOR_REVIEWS = "pl_for_reviews"
            const val INFO_PAGE_PL_FOR_LIKES = "pl_for_likes"
            const val INFO_PAGE_RETURN = "return"
            const val INFO_PAGE_USER_AGREEMENT = "user_agreement"
        }
    }
}

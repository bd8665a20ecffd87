/*
 * Describes shop review page data as a RetailListResponse of ShopReview items, each with a rating
 * string, a comment flag and extra fields.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse

class ShopReviewPageInfoResponse : RetailListResponse<ShopReviewPageInfoResponse.ShopReview>() {
    data class ShopReview(var value: String, var comment: Boolean, var additionalFields: List<AdditionalField>) {
        /**
         * Each flag compares value to one constant by exact match, so any other string, or a
         * different case such as "Like", leaves all three false.
         */
        val isDislike get() = value == DISLIKE
        val isMiddle get() = value == MIDDLE
        val isLike get() = value == LIKE

        data class AdditionalField(val name: String, var title: String?, val values: List<Value>) {
            data class Value(val title: String, val value: String)
        }

        companion object {
            const val DISLIKE = "dislike"
            const val LIKE = "like"
            const val MIDDLE = "middle"
        }
    }
}

/*
 * Holds a review's rating string, a comment flag and extra fields with titled values; helpers
 * compare the rating against three constants.
 */
package ua.com.eldera.shop.api.model

data class ShopReview(var value: String, var comment: Boolean, var additionalFields: List<AdditionalField>) {

    data class AdditionalField(val name: String, var title: String?, val values: List<Value>) {

        data class Value(val title: String, val value: String)
    }

    companion object {

        const val LIKE = "like"
        const val DISLIKE = "dislike"
        const val MIDDLE = "middle"
    }

    /**
     * Exact, case-sensitive comparison, so any other rating string makes all three checks false.
     */
    fun isLike() = value == LIKE

    fun isDislike() = value == DISLIKE

    fun isMiddle() = value == MIDDLE
}

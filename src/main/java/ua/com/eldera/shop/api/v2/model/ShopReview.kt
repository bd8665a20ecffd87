/*
 * Holds one shop review: a rating string, a comment flag and extra named fields with titled
 * options; the is-checks compare the rating with the three constants, so any other string makes
 * all three false.
 */
package ua.com.eldera.shop.api.v2.model

data class ShopReview(
    var value: String,
    var comment: Boolean,
    var additionalFields: List<AdditionalField>
) {

    companion object {

        const val LIKE = "like"
        const val MIDDLE = "middle"
        const val DISLIKE = "dislike"
    }

    fun isLike(): Boolean {
        return this.value == LIKE
    }

    fun isMiddle(): Boolean {
        return this.value == MIDDLE
    }

    fun isDislike(): Boolean {
        return this.value == DISLIKE
    }

    data class AdditionalField(
        val name: String,
        var title: String?,
        val values: List<Value>
    ) {

        data class Value(
            val title: String,
            val value: String
        )
    }
}

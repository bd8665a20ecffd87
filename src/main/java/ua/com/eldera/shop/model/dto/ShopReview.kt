/*
 * Review form model: a value, a comment flag, and extra fields each offering titled choices.
 */
package ua.com.eldera.shop.model.dto

data class ShopReview(
    var value: String, var comment: Boolean, var additionalFields: List<AdditionalField>
) {

    data class AdditionalField(val name: String, var title: String?, val values: List<Value>) {

        data class Value(val title: String, val value: String)
    }
}

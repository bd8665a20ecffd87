/*
 * Holds a locality's details and its postal code data, where a pattern and a list of codes each
 * come with a message string.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

class LocalityInfoResult(
    val id: String,
    val title: String,
    val bigCity: Boolean,
    val postalCode: PostalCode
) {

    /**
     * Parcelize generates the Parcelable code, so PostalCode can travel alone in a Bundle or
     * Intent.
     */
    @Parcelize
    data class PostalCode(
        val pattern: String,
        val patternMessage: String,
        val codes: List<String>,
        val codesMessage: String
    ) : Parcelable
}

/*
 * Holds search suggestions, split into offers and three lists of Section entries. fieldsOrder
 * lists Type values, each naming one of those four groups, and the groups default to null.
 */
package ua.com.eldera.shop.api.v2.model.results

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer

class SearchSuggestResult(
    val text: String = "",
    val offers: List<Offer>? = null,
    val wordsAdditions: List<Section>? = null,
    val sections: List<Section>? = null,
    val sectionsSearches: List<Section>? = null,
    val fieldsOrder: List<Type>? = null,
) {

    data class Section(
        val suggestText: String? = "",
        val href: String? = null,
        val content: Content? = null,
    ) : Serializable

    /**
     * SerializedName makes Gson map the snake_case strings, such as "words_additions", to these
     * constants.
     */
    enum class Type {
        @SerializedName("offers") OFFERS,
        @SerializedName("words_additions") WORDS_ADDITIONS,
        @SerializedName("sections") SECTIONS,
        @SerializedName("sections_searches") SECTIONS_SEARCHES
    }
}

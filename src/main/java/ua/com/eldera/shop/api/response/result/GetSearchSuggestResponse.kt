/*
 * Response type for search suggestions: SearchSuggest holds the query text plus four nullable
 * groups, offers and three lists of Section, with fieldsOrder naming those groups through the Type
 * enum.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer

class GetSearchSuggestResponse : RetailResponse<GetSearchSuggestResponse.SearchSuggest>() {
    data class SearchSuggest(
        val text: String = "",
        val offers: List<Offer>? = null,
        val wordsAdditions: List<Section>? = null,
        val sections: List<Section>? = null,
        val sectionsSearches: List<Section>? = null,
        val fieldsOrder: List<Type>? = null
    ) {
        /**
         * Gson maps the snake_case strings in fieldsOrder to these constants through
         * SerializedName, so "words_additions" becomes WORDS_ADDITIONS.
         */
        enum class Type {
            @SerializedName("offers") OFFERS,
            @SerializedName("words_additions") WORDS_ADDITIONS,
            @SerializedName("sections") SECTIONS,
            @SerializedName("sections_searches") SECTIONS_SEARCHES;
        }

        /**
         * Shared by wordsAdditions, sections and sectionsSearches; suggestText is nullable even
         * though it defaults to an empty string.
         */
        data class Section(
            val suggestText: String? = "",
            val href: String? = null,
            val content: Content? = null
        ) : Serializable
    }
}

/*
 * Typed response for search suggestions: matched text, offers, three lists of Section entries, and
 * an ordering of these groups.
 */
package ua.com.eldera.shop.model.dto.result

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.RetailResponse
import java.io.Serializable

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
         * Gson maps these snake_case names onto constants, so fieldsOrder lists suggestion groups
         * by name; unrecognised names come back as null.
         */
        enum class Type {
            @SerializedName("offers") OFFERS,
            @SerializedName("words_additions") WORDS_ADDITIONS,
            @SerializedName("sections") SECTIONS,
            @SerializedName("sections_searches") SECTIONS_SEARCHES
        }

        /**
         * One suggestion: suggestText defaults to empty, link and Content to null.
         */
        data class Section(
            val suggestText: String? = "",
            val href: String? = null,
            val content: Content? = null
        ) : Serializable
    }

}

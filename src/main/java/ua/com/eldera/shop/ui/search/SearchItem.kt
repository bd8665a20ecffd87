package ua.com.eldera.shop.ui.search

import androidx.annotation.StringRes
import ua.com.eldera.shop.api.v2.model.results.SearchSuggestResult
import ua.com.eldera.shop.model.database.SearchHistory

/**
 * The rows of the search screen's list beside its offers: a stored query, the row that clears the stored queries, a
 * suggestion of the shop and a header over a group of suggestions.
 */
sealed class SearchItem {
    data class History(val history: SearchHistory) : SearchItem()

    object ClearHistory : SearchItem()

    /** text is the query that a word addition continues; null for sections. */
    data class Suggest(
        val type: SearchSuggestResult.Type,
        val section: SearchSuggestResult.Section,
        val text: String? = null
    ) : SearchItem()

    /** A header of the string titleId; text, where given, is the query it names. */
    data class Header(@StringRes val titleId: Int, val text: String? = null) : SearchItem()
}

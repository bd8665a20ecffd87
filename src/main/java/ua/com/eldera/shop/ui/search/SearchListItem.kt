package ua.com.eldera.shop.ui.search

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.SearchSuggestResult
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Each item supplies its own layout id as the view type and its own comparisons for list diffing.
 */
sealed class SearchListItem : ListItem2 {
    data class Section(
        val suggestType: SearchSuggestResult.Type,
        val section: SearchSuggestResult.Section,
        val query: String = ""
    ) : SearchListItem() {
        private val layoutId = R.layout.recycler_item__search_suggest_section
        /**
         * A section is matched by its section and query; the suggest type plays no part here.
         */
        override fun isSameItem(other: ListItem2) = other is Section
                && section == other.section
                && query == other.query

        override fun hasSameContent(other: ListItem2) =
                other is Section && suggestType == other.suggestType

        override fun getType() = layoutId
    }

    class OfferItem(val id: Int, val offer: Offer) : SearchListItem() {
        private val layoutId = R.layout.recycler_item__search_suggest_offer

        override fun isSameItem(other: ListItem2) =
                other is OfferItem
                        && offer == other.offer
                        && id == other.id

        override fun hasSameContent(other: ListItem2) =
                other is OfferItem && offer.id == other.offer.id

        override fun getType() = layoutId
    }

    class HistoryItem(val id: Int, val searchHistory: SearchHistory) : SearchListItem() {
        private val layoutId = R.layout.recycler_item__search_history

        override fun isSameItem(other: ListItem2) =
                other is HistoryItem
                        && searchHistory == other.searchHistory
                        && id == other.id

        override fun hasSameContent(other: ListItem2) =
                other is HistoryItem
                        && searchHistory.query == other.searchHistory.query
                        && searchHistory.type == other.searchHistory.type

        override fun getType() = layoutId
    }

    class TitleItem(val id: Int, val title: String = "") : SearchListItem() {
        private val layoutId = R.layout.recycler_item__search_history_title

        override fun isSameItem(other: ListItem2) =
                other is TitleItem
                        && id == other.id
                        && title == other.title

        /**
         * Any two titles match here, whatever their id or title.
         */
        override fun hasSameContent(other: ListItem2) = other is TitleItem

        override fun getType() = layoutId
    }

    class HistoryFooterItem : SearchListItem() {
        private val layoutId = R.layout.recycler_item__search_history_footer

        /**
         * Any item at all counts as the same item as the footer.
         */
        override fun isSameItem(other: ListItem2) = true

        override fun hasSameContent(other: ListItem2) = other is HistoryFooterItem

        override fun getType() = layoutId
    }

    data object EmptyHistory : SearchListItem() {
        private val layoutId = R.layout.recycler_item__search_history_empty

        override fun isSameItem(other: ListItem2) = true

        override fun hasSameContent(other: ListItem2) = other is EmptyHistory

        override fun getType() = layoutId
    }

    data class TopPhrases(val phrases: List<String>) : SearchListItem() {
        private val layoutId = R.layout.recycler_item__top_phrases

        override fun isSameItem(other: ListItem2) =
                other is TopPhrases && phrases == other.phrases

        override fun hasSameContent(other: ListItem2) = other is TopPhrases
        override fun getType() = layoutId
    }
}

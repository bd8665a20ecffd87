/*
 * Defines every row a search suggestion list can show (suggestion sections, offers, history
 * entries, titles, a history footer, an empty-history placeholder and top phrases) as a ListItem2.
 * Each row returns its layout resource as its view type. Each row also supplies two comparisons
 * against another ListItem2: isSameItem for identity and hasSameContent for content.
 */
package ua.com.eldera.shop.ui.search

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.SearchSuggestResult
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class SearchListItem : ListItem2 {
    data class SuggestSectionItem(
        val suggestType: SearchSuggestResult.Type,
        val section: SearchSuggestResult.Section,
        val query: String = ""
    ) : SearchListItem() {
        /**
         * Exposed through type, so the view type of a row is the layout resource id itself.
         */
        private val layoutId = R.layout.banner_card
        /**
         * Identity depends on section and query only, while hasSameContent checks only
         * suggestType, so a change of type with the same section and query is reported as a
         * content change.
         */
        override fun isSameItem(other: ListItem2) = other is SuggestSectionItem
                && section == other.section
                && query == other.query

        override fun hasSameContent(other: ListItem2) =
                other is SuggestSectionItem && suggestType == other.suggestType

        override val type: Int get() = layoutId
    }

    class OfferItem(val id: Int, val offer: Offer) : SearchListItem() {
        private val layoutId = R.layout.item_search_suggest_offer

        /**
         * Identity uses the whole Offer plus id, but content only compares offer ids. Two items
         * with equal offers therefore pass both checks.
         */
        override fun isSameItem(other: ListItem2) =
                other is OfferItem
                        && offer == other.offer
                        && id == other.id

        override fun hasSameContent(other: ListItem2) =
                other is OfferItem && offer.id == other.offer.id

        override val type: Int get() = layoutId
    }

    class HistoryItem(val id: Int, val searchHistory: SearchHistory) : SearchListItem() {
        private val layoutId = R.layout.item_search_suggest_history

        override fun isSameItem(other: ListItem2) =
                other is HistoryItem
                        && searchHistory == other.searchHistory
                        && id == other.id

        /**
         * Only the history query and type count as content; any other SearchHistory fields are
         * ignored here.
         */
        override fun hasSameContent(other: ListItem2) =
                other is HistoryItem
                        && searchHistory.query == other.searchHistory.query
                        && searchHistory.type == other.searchHistory.type

        override val type: Int get() = layoutId
    }

    class TitleItem(val id: Int, val title: String = "") : SearchListItem() {
        private val layoutId = R.layout.item_search_suggest_header

        override fun isSameItem(other: ListItem2) =
                other is TitleItem
                        && id == other.id
                        && title == other.title

        /**
         * Any two TitleItems have the same content, so a differing id or title is detected only
         * through isSameItem.
         */
        override fun hasSameContent(other: ListItem2) = other is TitleItem

        override val type: Int get() = layoutId
    }

    class HistoryFooterItem : SearchListItem() {
        private val layoutId = R.layout.item_search_suggest_clear

        /**
         * Returns true for any other item, of any kind; only hasSameContent narrows the match to
         * another HistoryFooterItem.
         */
        override fun isSameItem(other: ListItem2) = true

        override fun hasSameContent(other: ListItem2) = other is HistoryFooterItem

        override val type: Int get() = layoutId
    }

    /**
     * A data object has a single instance, so every empty-history row is the same object.
     */
    data object EmptyHistoryItem : SearchListItem() {
        private val layoutId = R.layout.item_search_suggest_empty

        override fun isSameItem(other: ListItem2) = true

        override fun hasSameContent(other: ListItem2) = other is EmptyHistoryItem

        override val type: Int get() = layoutId
    }

    data class TopPhrasesItem(val phrases: List<String>) : SearchListItem() {
        private val layoutId = R.layout.item_search_suggest_top_phrases

        /**
         * List equality compares elements in order, so ["a","b"] and ["b","a"] are different
         * items.
         */
        override fun isSameItem(other: ListItem2) =
                other is TopPhrasesItem && phrases == other.phrases

        override fun hasSameContent(other: ListItem2) = other is TopPhrasesItem
        override val type: Int get() = layoutId
    }
}

/*
 * Drives a search screen by storing the trimmed text in the model and branching on its length.
 * Text shorter than two characters shows the stored history, and longer text goes through a
 * debounced shared flow that requests suggestions. A suggestion reply is kept only if its text
 * still matches the current model text, and is then flattened into a mixed list of offer items,
 * headers and suggest rows. Clicks on history, offers and suggestions record a history entry
 * through the model before opening a screen, with type codes 1 to 4. The last deleted history
 * entry is remembered so it can be restored.
 */
package ua.com.eldera.shop.ui.search

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.SearchSuggestResult
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.OfferItem
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.collectIn
import ua.com.eldera.shop.utils.exts.offerTitle

class SearchPresenter(
    model: SearchModel = SearchModel(),
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : BasePresenter<SearchModel, SearchView>(model, defaultDispatcher) {

    /**
     * A shared flow with no replay, so a text emitted while nothing collects is dropped rather
     * than queued.
     */
    private val searchQueryFlow = MutableSharedFlow<String>()

    /**
     * Typing "ab" and then "abc" within 700 ms yields a single request, for "abc".
     */
    init {
        // Suggestions are requested only for queries of 2..99 characters, debounced by 700 ms
        searchQueryFlow
            .filter { it.trim().length in 2..99 }
            .debounce(700)
            .flowOn(Dispatchers.Default)
            .collectIn(this) { loadSuggestData(it) }
    }

    /**
     * Returns at once if the view is detached, so no progress or request happens without a screen.
     */
    private fun loadSuggestData(searchText: String) = launchTask {
        if (isViewDetached) return@launchTask

        showProgress()
        val result = model.loadSuggestions(searchText)
        hideProgress()

        when (result) {
            is NetworkResult.Success -> {
                // Drops a reply whose text differs, ignoring case, from the current model text,
                // because typing may have moved on while the request ran. For example, a reply for
                // "sof" arriving after the text became "sofa" is ignored and searchSuggest keeps
                // its old value.
                result.data.takeIf { it.text.equals(model.searchText, true) }?.let {
                    model.searchSuggest = it
                    // A null or empty fieldsOrder is treated as nothing found.
                    if (!it.fieldsOrder.isNullOrEmpty()) {
                        showSuggestions()
                    } else {
                        view?.showNoResults()
                    }
                }
            }
            is NetworkResult.ConnectionError -> showError(R.string.common_no_internet)
            is NetworkResult.Failure -> showError(R.string.request_failure)
        }

        // This query sets the model flag whatever the request's outcome was.
        if ("show_compare".equals(searchText, true)) {
            model.setFlag("show_compare", true)
        }
    }

    /**
     * A sectionId of -1 passes no section, and empty text opens nothing.
     */
    private fun openSearchResults(text: String, sectionId: Int = -1) {
        if (text.isNotEmpty()) {
            view?.openSearchResults(text, sectionId, -1)
        }
    }

    /**
     * Rows follow the server's fieldsOrder. Offers get no header, while sections and section
     * searches get a header whenever their list is non-null, even if it is empty. Unhandled types
     * add nothing.
     */
    private fun showSuggestions() {
        val items = mutableListOf<Any>().apply {
            model.searchSuggest?.let { result ->
                result.fieldsOrder?.forEach { type ->
                    when (type) {
                        SearchSuggestResult.Type.OFFERS -> result.offers?.forEach {
                            add(OfferItem(it))
                        }
                        SearchSuggestResult.Type.WORDS_ADDITIONS -> result.wordsAdditions?.forEach {
                            add(SearchItem.Suggest(type, it, result.text))
                        }
                        SearchSuggestResult.Type.SECTIONS -> result.sections?.let { sections ->
                            add(SearchItem.Header(R.string.common_categories))
                            sections.forEach { add(SearchItem.Suggest(type, it)) }
                        }
                        SearchSuggestResult.Type.SECTIONS_SEARCHES -> result.sectionsSearches?.let { sectionsSearches ->
                            add(SearchItem.Header(R.string.search_suggest_search_in, result.text))
                            sectionsSearches.forEach { add(SearchItem.Suggest(type, it)) }
                        }
                        else -> Unit
                    }
                }
            }
        }

        // With an empty list nothing is sent, so the view keeps whatever it showed before. The
        // premium flag matches any of three spellings, ignoring case.
        if (items.isNotEmpty()) {
            view?.setPremium(model.searchText.equals("premium", true) || model.searchText.equals("преміум", true) || model.searchText.equals("премиум", true))
            view?.showItems(items, false)
        }
    }

    /**
     * Keeps the entry before deleting it so onRestoreHistoryClick can save it back, then reloads
     * the list.
     */
    suspend fun deleteHistoryItem(searchHistory: SearchHistory) = withTask {
        model.lastDeletedHistory = searchHistory
        model.deleteHistory(searchHistory)
        view?.showHistoryItemDeleted()
        loadHistory()
    }

    /**
     * An empty history shows the empty state. Otherwise the list has one History row per entry,
     * behind a leading ClearHistory row.
     */
    suspend fun loadHistory() = withTask {
        model.getHistory()
            .takeIf { it.isNotEmpty() }
            ?.map<SearchHistory, Any> { SearchItem.History(it) }
            ?.toMutableList()?.run {
                // Because this row sits at index 0, onSwipeHistoryItem subtracts 1 from the
                // adapter position.
                add(0, SearchItem.ClearHistory)

                view?.setPremium(false)
                view?.showItems(this, true)
            }
            ?: view?.showEmptyHistory()
    }

    fun onDeleteHistoryItemClick(searchHistory: SearchHistory) = launchTask {
        deleteHistoryItem(searchHistory)
    }

    fun onHistoryClearClick() = launchTask {
        model.clearHistory()
        loadHistory()
    }

    /**
     * The use is recorded before navigating. Type 1 is a plain query, 2 an offer id, 3 a query
     * inside section id and 4 a category id; other types are only recorded.
     */
    fun onHistoryItemClick(history: SearchHistory) = launchTask {
        model.updateHistory(history)
        when (history.type) {
            1 -> openSearchResults(history.query)
            2 -> view?.openOffer(Offer().apply { id = history.id })
            3 -> openSearchResults(history.query, history.id)
            4 -> view?.openCategory(history.id)
        }
    }

    fun onOfferClick(offer: Offer) = launchTask {
        val text = offer.offerTitle.trim()
        // Stored as type 2 with the offer id and trimmed title, so onHistoryItemClick can reopen
        // the offer.
        val history = SearchHistory(offer.id, text, 2, offer.sectionTitle.orEmpty())
        model.updateHistory(history)

        view?.openOffer(offer)
    }

    /**
     * Only the single last deleted entry can be restored; with none, nothing happens.
     */
    fun onRestoreHistoryClick() = launchTask {
        model.lastDeletedHistory?.let {
            model.saveHistory(it)
            loadHistory()
        }
    }

    fun onSearchEditorActionClick(searchText: String) = launchTask {
        // The trimmed text is saved before branching, so load() can show it again later.
        val text = searchText.trim().also { model.searchText = it }
        when {
            text.equals("premium", true) || text.equals("преміум", true) || text.equals("премиум", true) -> {
                model.logPage("Search", "searchBar")
                view?.openPremium()
            }
            // A single character, or empty text, neither searches nor is recorded.
            text.length > 1 -> {
                model.logSearch(text)

                model.updateHistory(SearchHistory(query = text, type = 1))
                openSearchResults(text)
            }
        }
    }

    fun onSearchTextChanged(text: String) = launchTask {
        val newSearchText = text.trim()
        // Unchanged trimmed text, such as after adding a trailing space, triggers neither a
        // request nor a history reload.
        if (newSearchText == model.searchText) return@launchTask
        else model.searchText = newSearchText

        if (newSearchText.isEmpty()) {
            view?.hideClear()
        } else {
            view?.showClear()
        }

        // Texts of two or more characters go to the flow, whose filter also drops texts of 100 or
        // more characters. Shorter text falls back to the history list.
        if (newSearchText.length > 1) {
            searchQueryFlow.emit(newSearchText)
        } else {
            loadHistory()
        }
    }

    fun onSectionClick(type: SearchSuggestResult.Type, section: SearchSuggestResult.Section) = launchTask {
        // Nothing is recorded or opened when the section has no content.
        val content = section.content ?: return@launchTask
        when (type) {
            SearchSuggestResult.Type.WORDS_ADDITIONS -> model.updateHistory(SearchHistory(query = content.text.orEmpty(), type = 1))
            SearchSuggestResult.Type.SECTIONS -> model.updateHistory(SearchHistory(id = content.id, query = section.suggestText.orEmpty(), type = 4))
            SearchSuggestResult.Type.SECTIONS_SEARCHES -> model.updateHistory(SearchHistory(id = content.sectionId, query = model.searchText, type = 3, suggest = section.suggestText.orEmpty()))
            else -> Unit
        }

        // The content method picks the destination. For "Search", a sectionId of -1 is logged with
        // section 0 as an ordinary search; other methods open results only for non-empty text.
        when (content.method) {
            "OffersSections" -> {
                model.logSearchEvent(model.searchText, content.id, "go to category")

                view?.openCategory(content.id)
            }
            "Search" -> {
                if (content.sectionId == -1) {
                    model.logSearchEvent(content.text!!, 0, "ordinary")
                } else {
                    model.logSearchEvent(content.text!!, content.sectionId, "in category")
                }

                view?.openSearchResults(content.text!!, content.sectionId, content.redirected)
            }
            "Portal" -> {
                model.logSearchEvent(model.searchText, content.id, "portal")

                view?.openPortal(content.id)
            }
            else -> content.text?.takeIf(String::isNotEmpty)?.let {
                view?.openSearchResults(content.text!!, -1, content.redirected)
            }
        }
    }

    fun onSwipeHistoryItem(adapterPosition: Int) = launchTask {
        // Position 0 is the ClearHistory row, so position 1 maps to the first stored entry. An
        // out-of-range position gives null and deletes nothing.
        model.getHistory().getOrNull(adapterPosition - 1)?.let {
            onDeleteHistoryItemClick(it)
        }
    }

    override fun load() = launchTask {
        // The guide is shown only when the check returns true and the text is empty, and the flag
        // is cleared so it is not repeated.
        if (model.isBarcodeGuideShown() && model.searchText.isEmpty()) {
            model.setFlag("show_guide_barcoder", false)
            view?.showBarcodeGuide()
        }

        if (model.searchText.length < 1) {
            loadHistory()
        } else {
            view?.showSearchText(model.searchText)

            // A cached reply for the same text, compared case-sensitively here, is reused without
            // a request. A non-empty order shows rows, an empty one shows no results, and anything
            // else triggers a new request.
            if (model.searchText == model.searchSuggest?.text && !model.searchSuggest?.fieldsOrder.isNullOrEmpty()) {
                showSuggestions()
            } else if (model.searchText == model.searchSuggest?.text) {
                view?.showNoResults()
            } else {
                loadSuggestData(model.searchText)
            }
        }
    }

}

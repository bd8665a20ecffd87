/*
 * Drives a search screen. Text changes from the view go into a shared flow that is trimmed,
 * filtered by length, cut to 100 characters and debounced before the suggest API is called. A
 * query that is empty or one character long shows top phrases and stored search history instead.
 * The list and the visibility of the clear and scan buttons live in one UiState flow, exposed as
 * LiveData. Navigation, dialogs and speech start go out as one-off events through sendEvent. Row
 * clicks arrive through onAdapterAction, which saves history entries, logs analytics events and
 * opens results, offers, sections or portals.
 */
package ua.com.eldera.shop.ui.search

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.SearchSuggestResult
import ua.com.eldera.shop.api.response.result.SearchTopPhrasesResult.TopPhrase
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.di.MainDispatcher
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.SearchHistoryRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.fatmenu.FatMenuViewModel
import ua.com.eldera.shop.util.ext.fullTitle
import ua.com.eldera.shop.util.ext.launchAndCollect

@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class SearchViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val configurationsManager: ConfigurationsManager,
    private val apiRepository: ApiRepository,
    private val searchHistoryRepository: SearchHistoryRepository,
    private val firebaseClient: FirebaseAnalyticsTracker,
    savedStateHandle: SavedStateHandle,
    private val defaultDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * The last suggest response whose text matched searchText; showSuggestList builds its rows
     * from it.
     */
    private var suggestResult: SearchSuggestResult? = null
    /**
     * The entry most recently deleted through deleteHistoryItem, kept so onRestoreHistoryClick can
     * add it back.
     */
    private var selectedHistory: SearchHistory? = null

    /**
     * One state holder for list items and button visibility; every change goes through update with
     * copy so the fields stay consistent.
     */
    private val uiState = MutableStateFlow(UiState())
    val uiStateLiveData = uiState.asLiveData()

    /**
     * The trimmed query last reported by onSearchTextChanged or onSearchButtonClick; it stays
     * empty until the first such call, even when an initial text came in the arguments.
     */
    private var searchText: String = ""
    /**
     * Starts from the list cached in preferences, so the history screen can show phrases before
     * the network call returns.
     */
    private var topPhrases = preferencesManager.restoreStringList(TOP_PHRASES)
    /**
     * Stays true until loadTopPhrases finishes, whether or not that load succeeds.
     */
    private var topPhrasesPending = true

    /**
     * Has no replay or buffer, so emit suspends until the collector started in init takes the
     * value.
     */
    private val searchQueries = MutableSharedFlow<String>()

    /**
     * One-shot request from the screen arguments, cleared on the first onActivated.
     */
    private var recognizeSpeech: Boolean = false

    init {
        // Example: "  ab " becomes "ab" and passes, "a" is dropped, and a 150-character text is
        // cut to 100. Debounce lets only the last of quickly typed queries reach loadSuggest, and
        // flowOn runs these steps on defaultDispatcher.
        searchQueries
            .map { it.trim() }
            .filter { it.length > 1 }
            .map { it.take(100) }
            .debounce(SEARCH_TEXT_DEBOUNCE_TIMEOUT)
            .flowOn(defaultDispatcher)
            .launchAndCollect(viewModelScope) { loadSuggest(it) }

        // The initial text is only shown in the input; searchText follows the text change callbacks
        val searchText = savedStateHandle.get<String>(ARG_SEARCH_TEXT).orEmpty()
        // A missing argument means no speech recognition.
        recognizeSpeech = savedStateHandle.get<Boolean>(ARG_RECOGNIZE_SPEECH) ?: false

        // Puts the initial text into the input field.
        sendEvent(ShowSearchQuery(searchText))
        // The clear button appears with any initial text; the scan button appears only for empty
        // text with debugFlag set.
        uiState.update {
            it.copy(
                showClearButton = searchText.isNotEmpty(),
                showScanButton = searchText.isEmpty() && configurationsManager.debugFlag
            )
        }
    }

    /**
     * Speech recognition takes precedence and fires once. The barcode guide is checked only when
     * speech is not requested, and its preference is set to false before showing, so it appears at
     * most once. Top phrases are retried on each activation until one load completes.
     */
    override fun onActivated() {
        if (recognizeSpeech) {
            sendEvent(StartSpeechRecognition)
            recognizeSpeech = false
        } else if (isBarcodeGuideEnabled() && searchText.isEmpty() && configurationsManager.debugFlag) {
            preferencesManager.putBoolean(SHOW_GUIDE_BARCODER, false)
            sendEvent(ShowBarcodeGuide)
        }
        if (topPhrasesPending) {
            loadTopPhrases()
        }
        // An empty query shows history. Otherwise suggestions are refreshed directly, bypassing
        // the debounce and the two-character filter of the flow.
        if (searchText.length < 1) {
            showSearchHistoryList()
        } else {
            loadSuggest(searchText)
        }
    }

    /**
     * Maps adapter events to handlers; the when has no else branch, so event types not listed here
     * are ignored.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is SearchSuggestAdapter.OnHistoryItemClick ->
                onHistoryItemClick(action.index, action.history)
            is SearchSuggestAdapter.OnClearHistoryItemClick ->
                sendEvent(ShowRemoveHistoryDialog(action.history))
            is SearchSuggestAdapter.OnClearClick ->
                sendEvent(ShowClearHistoryDialog)
            is SearchSuggestAdapter.OnInsertTextHistoryClick ->
                onHistorySearch(action.query)
            is SearchSuggestAdapter.OnInsertTextSectionClick ->
                onSuggestQuerySelected(action.text)
            is SearchSuggestAdapter.OnOfferClick ->
                onOfferClick(action.index, action.offer)
            is SearchSuggestAdapter.OnTopPhraseClick ->
                onPopularQueryClick(action.phrase)
            is SearchSuggestAdapter.OnSectionClick ->
                onSuggestSectionClick(action.type, action.section)
        }
    }

    /**
     * Remembers the entry for restore before deleting it, then notifies the view and rebuilds the
     * history list on the main dispatcher.
     */
    private suspend fun deleteHistoryItem(history: SearchHistory) {
        withContext(mainDispatcher) {
            selectedHistory = history
            searchHistoryRepository.deleteHistory(history)
            sendEvent(HistoryDeleted)
            showSearchHistoryList()
        }
    }

    private fun isBarcodeGuideEnabled() = preferencesManager.getBoolean(SHOW_GUIDE_BARCODER, true)

    /**
     * A response is applied only if its text equals searchText, ignoring case, either whole or cut
     * to 100 characters. This matches the cut in the query flow and drops stale replies. Example:
     * searchText "Phone" and response text "phone" are applied. Errors show a message and leave
     * the list unchanged.
     */
    private fun loadSuggest(query: String) {
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val result = apiRepository.searchSuggest(query)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    val response = result.data
                    if (response.text.equals(searchText, ignoreCase = true) ||
                        response.text.equals(searchText.take(100), ignoreCase = true)) {
                        suggestResult = response
                        showSuggestList()
                    }
                }
                is ApiResult2.Failure -> showMessageRes(R.string.message_error_happened)
                is ApiResult2.ConnectionError ->
                    showMessageRes(R.string.message_connection_unavailable)
            }

            // Typing the SHOW_COMPARE key as a query, in any case, sets that preference whatever
            // the API result was.
            if (SHOW_COMPARE.equals(query, true)) {
                preferencesManager.putBoolean(SHOW_COMPARE, true)
            }
        }
    }

    /**
     * Any non-success result yields an empty list. That list is also stored, replacing the cached
     * phrases.
     */
    private fun loadTopPhrases() {
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            topPhrases = when (val result = apiRepository.searchTopPhrases()) {
                is ApiResult2.Success -> result.data.records.map(TopPhrase::phrase)
                else -> emptyList()
            }
            loadingType = LoadingType.NONE
            topPhrasesPending = false
            preferencesManager.storeStringList(TOP_PHRASES, topPhrases)
            // The history list is rebuilt only while the query is still empty, so visible
            // suggestions are not replaced.
            if (searchText.length < 1) showSearchHistoryList()
        }
    }

    /**
     * Fills the input and logs the event; it neither saves history nor opens results.
     */
    private fun onHistorySearch(text: String) {
        sendEvent(ShowSearchQuery(text))
        val event = FirebaseEvent(SEARCH_FORM, SEARCH)
            .searchTerm(text)
            .content(FROM_HISTORY)
        firebaseClient.logFirebaseEvent(event)
    }

    private fun onSuggestQuerySelected(text: String) {
        sendEvent(ShowSearchQuery(text))

        val event = FirebaseEvent(SEARCH_FORM, SEARCH)
            .searchTerm(text)
            .content(FROM_SUGGEST)
        firebaseClient.logFirebaseEvent(event)
    }

    /**
     * Saves the entry again and logs its position as 1-based (index 0 gives "1"). It then routes
     * by type: text opens results, an offer opens by id, a category opens results within that id,
     * and a section opens the section. Any other type only saves and logs.
     */
    private fun onHistoryItemClick(index: Int, history: SearchHistory) {
        saveSearchHistory(history)
        val event = FirebaseEvent(SEARCH, SEARCH)
            .content(MY_QUERIES)
            .searchTerm(history.query)
            .context((index + 1).toString())
        firebaseClient.logFirebaseEvent(event)

        when (history.type) {
            TYPE_TEXT -> openSearchResult(history.query)
            TYPE_OFFER -> sendEvent(ShowOfferById(history.id))
            TYPE_CATEGORY -> openSearchResult(history.query, history.id)
            TYPE_SECTION -> sendEvent(ShowSectionFragment(history.id, history.query))
        }
    }

    /**
     * The history entry is keyed by offer id, with the trimmed full title as query and the section
     * title, or an empty string, as suggest.
     */
    private fun onOfferClick(index: Int, offer: Offer) {
        viewModelScope.launch {
            val name = offer.fullTitle().trim()
            val history = SearchHistory(
                id = offer.id,
                query = name,
                type = TYPE_OFFER,
                suggest = offer.sectionTitle.orEmpty()
            )
            saveSearchHistory(history)
            // Logs the selection with the row index and the current searchText.
            firebaseClient.logSelectItem(offer, index, SEARCH, SEARCH_SUGGEST, searchText, PRODUCT_LINK)
            sendEvent(ShowOffer(offer))
        }
    }

    /**
     * Does nothing when the suggestion has no content. Otherwise it saves a history entry for
     * three of the types, then chooses the navigation and analytics fields by content.method.
     */
    private fun onSuggestSectionClick(type: SearchSuggestResult.Type, suggestion: SearchSuggestResult.Section) {
        suggestion.content?.let { content ->
            when (type) {
                SearchSuggestResult.Type.WORDS_ADDITIONS ->
                    saveSearchHistory(SearchHistory(query = content.text ?: "", type = TYPE_TEXT))
                SearchSuggestResult.Type.SECTIONS ->
                    saveSearchHistory(SearchHistory(id = content.id, query = suggestion.text ?: "", type = TYPE_SECTION))
                // Stores sectionId as id and the current searchText as query, so a later click on
                // this entry opens results for that text within that section.
                SearchSuggestResult.Type.SECTIONS_SEARCHES ->
                    saveSearchHistory(SearchHistory(id = content.sectionId, query = searchText, type = TYPE_CATEGORY, suggest = suggestion.text ?: ""))
                else -> {}
            }
            val event = FirebaseEvent(SEARCH, SEARCH)
            // Method names are compared case-sensitively with the METHOD_ constants.
            when (content.method) {
                METHOD_PORTAL -> {
                    event
                        .content(CATEGORY_LINK)
                        .context(content.id.toString())
                        .searchTerm(searchText)
                    sendEvent(ShowPortalFragment(content.id))
                }
                METHOD_SEARCH -> {
                    when (type) {
                        SearchSuggestResult.Type.WORDS_ADDITIONS ->
                            event.content(SUGGESTED)
                        else -> event.content(SEARCH_CATEGORY).context(content.sectionId.toString())
                    }
                    event.searchTerm(content.text ?: suggestion.text ?: "")
                    // Opens results for content.text within sectionId, passing content.redirected
                    // through.
                    sendEvent(ShowSearchResultFragment(content.text ?: "", content.sectionId, content.redirected))
                }
                METHOD_OFFERS_SECTIONS -> {
                    event
                        .content(CATEGORY_LINK)
                        .context(content.id.toString())
                        .searchTerm(searchText)
                    sendEvent(ShowSectionFragment(content.id, suggestion.text, content.requestParams))
                }
                else -> {
                    val text = content.text
                    if (!text.isNullOrEmpty()) {
                        event.content(SEARCH_CATEGORY).context(content.sectionId.toString()).searchTerm(text)
                        sendEvent(ShowSearchResultFragment(text, -1, content.redirected))
                    }
                }
            }
            // Logged in every branch, including an unknown method whose text was empty and which
            // opened nothing.
            firebaseClient.logFirebaseEvent(event)
        }
    }

    private fun onPopularQueryClick(phrase: String) {
        val event = FirebaseEvent(SEARCH, SEARCH)
            .content(POPULAR)
            .searchTerm(phrase)
        firebaseClient.logFirebaseEvent(event)

        // The phrase is saved as a text entry, so it later reopens through TYPE_TEXT.
        saveSearchHistory(SearchHistory(query = phrase, type = TYPE_TEXT))
        openSearchResult(phrase)
    }

    /**
     * Runs on ioDispatcher without callers waiting for it, so navigation can happen before the
     * write finishes.
     */
    private fun saveSearchHistory(history: SearchHistory) {
        viewModelScope.launch(ioDispatcher) {
            searchHistoryRepository.addHistory(history)
        }
    }

    /**
     * -1 means no category; an empty query sends nothing.
     */
    private fun openSearchResult(query: String, categoryId: Int = -1) {
        if (query.isNotEmpty()) sendEvent(ShowSearchResultFragment(query, categoryId, -1))
    }

    private fun showSearchHistoryList() {
        viewModelScope.launch {
            // While phrases are pending and none are cached, the current items stay as they are;
            // loadTopPhrases calls this again when it finishes.
            if (topPhrasesPending && topPhrases.isEmpty()) return@launch

            // Order is the top phrases block, then the history footer, then rows with 0-based
            // indexes. Example: no phrases and 3 entries give a footer plus 3 rows.
            val items = mutableListOf<SearchListItem>()

            if (topPhrases.isNotEmpty()) {
                items.add(SearchListItem.TopPhrasesItem(topPhrases))
            }
            withContext(ioDispatcher) {
                searchHistoryRepository.getHistory()
            }.run {
                if (isNotEmpty()) {
                    items.add(SearchListItem.HistoryFooterItem())
                    forEachIndexed { index, history -> items.add(SearchListItem.HistoryItem(index, history)) }
                } else if (topPhrases.isEmpty()) {
                    items.add(SearchListItem.EmptyHistoryItem)
                }
            }
            uiState.update { it.copy(items = items) }
        }
    }

    /**
     * Built on defaultDispatcher. Offer rows and word additions get no title, and types not listed
     * in the when add nothing.
     */
    private fun showSuggestList() {
        viewModelScope.launch(defaultDispatcher) {
            val items = mutableListOf<SearchListItem>()

            // Blocks follow the server's fieldsOrder. A null order or a null result yields no
            // items. A title is added only with its list's rows under it.
            suggestResult?.let { state ->
                state.fieldsOrder?.forEach { type ->
                    when (type) {
                        SearchSuggestResult.Type.OFFERS -> {
                            state.offers?.forEachIndexed { index, offer ->
                                items.add(SearchListItem.OfferItem(index, offer))
                            }
                        }
                        SearchSuggestResult.Type.SECTIONS -> {
                            state.sections?.takeIf { it.isNotEmpty() }?.let { sections ->
                                items.add(SearchListItem.TitleItem(R.string.title_section))
                                sections.forEach { suggest ->
                                    items.add(SearchListItem.SuggestSectionItem(type, suggest))
                                }
                            }
                        }
                        SearchSuggestResult.Type.WORDS_ADDITIONS -> {
                            // Word-addition rows carry the response text, as the SECTIONS_SEARCHES
                            // title does.
                            state.wordsAdditions?.forEach { suggest ->
                                items.add(SearchListItem.SuggestSectionItem(type, suggest, state.text))
                            }
                        }
                        SearchSuggestResult.Type.SECTIONS_SEARCHES -> {
                            state.sectionsSearches?.takeIf { it.isNotEmpty() }?.let { sections ->
                                items.add(SearchListItem.TitleItem(R.string.title_section_searches, state.text))
                                sections.forEach { suggest ->
                                    items.add(SearchListItem.SuggestSectionItem(type, suggest))
                                }
                            }
                        }
                    }
                }
            }
            // Example: fieldsOrder lists only OFFERS and the offers list is empty, so top phrases
            // are shown instead of a blank list.
            if (items.isEmpty() && topPhrases.isNotEmpty()) {
                items.add(SearchListItem.TopPhrasesItem(topPhrases))
            }
            uiState.update { it.copy(items = items) }
        }
    }

    // region handle view events
    fun onClearQueryClick() {
        // Only logs; the input itself is not touched here.
        val event = FirebaseEvent(SEARCH_FORM, SEARCH).content("clear_query")
        firebaseClient.logFirebaseEvent(event)
    }

    fun onClearHistoryItemClick(searchHistory: SearchHistory) {
        viewModelScope.launch {
            deleteHistoryItem(searchHistory)
        }
    }

    fun onHistoryClearConfirm() {
        val event = FirebaseEvent(SEARCH_FORM, SEARCH).content("clear_history")
        firebaseClient.logFirebaseEvent(event)
        // Clearing and rebuilding run in one coroutine, so the list is read after the clear call
        // returns.
        viewModelScope.launch {
            searchHistoryRepository.clearHistory()
            showSearchHistoryList()
        }
    }

    fun onActivateSpeech() {
        val event = FirebaseEvent(SEARCH_FORM, SEARCH).content("activate_speech")
        firebaseClient.logFirebaseEvent(event)
        sendEvent(StartSpeechRecognition)
    }

    /**
     * Only logs; searchText is not changed.
     */
    fun onSpeechResult(results: String) {
        val event = FirebaseEvent(SEARCH, SEARCH).content("search_speech").searchTerm(results)
        firebaseClient.logFirebaseEvent(event)
    }

    /**
     * Does nothing before any deletion. selectedHistory is not cleared, so repeated clicks add the
     * same entry again.
     */
    fun onRestoreHistoryClick() {
        selectedHistory?.run {
            viewModelScope.launch(ioDispatcher) {
                searchHistoryRepository.addHistory(this@run)
                showSearchHistoryList()
            }
        }
    }

    fun onActivateScanner() {
        val event = FirebaseEvent(SEARCH_FORM, SEARCH).content("activate_scanner")
        firebaseClient.logFirebaseEvent(event)
        sendEvent(FatMenuViewModel.ScannerAction())
    }

    /**
     * The trimmed text is stored as searchText even when it is too short. A search needs at least
     * 2 characters: " a " is stored as "a" and nothing opens.
     */
    fun onSearchButtonClick(searchText: String) {
        val query = searchText.trim()
        this.searchText = query
        if (query.length > 1) {
            val event = FirebaseEvent(SEARCH, SEARCH)
                .content(BUTTON)
                .context(this.searchText)
                .searchTerm(this.searchText)
            firebaseClient.logFirebaseEvent(event)

            saveSearchHistory(SearchHistory(query = query, type = TYPE_TEXT))
            openSearchResult(query)
        }
    }

    /**
     * Buttons update on every call. The query path runs only when the trimmed text differs from
     * searchText, so whitespace-only edits do not query again.
     */
    fun onSearchTextChanged(text: String) {
        val query = text.trim()
        uiState.update {
            it.copy(
                showClearButton = query.isNotEmpty(),
                showScanButton = query.isEmpty() && configurationsManager.debugFlag
            )
        }
        if (query != searchText) {
            searchText = query
            viewModelScope.launch {
                // Two or more characters go to the debounced flow; shorter text shows history
                // right away. The emit is launched because it suspends.
                if (query.length > 1) searchQueries.emit(query) else showSearchHistoryList()
            }
        }
    }
    // endregion

    object StartSpeechRecognition : Event
    object ShowBarcodeGuide : Event
    object ShowClearHistoryDialog : Event
    data class ShowRemoveHistoryDialog(val history: SearchHistory) : Event
    object HistoryDeleted : Event
    data class ShowSearchQuery(val query: String) : Event
    /**
     * redirected is -1 when results are opened through openSearchResult or for an unknown suggest
     * method.
     */
    data class ShowSearchResultFragment(val searchText: String, val categoryId: Int, val redirected: Int) : Event
    data class ShowPortalFragment(val categoryId: Int) : Event

    companion object {
        /**
         * Milliseconds of quiet after the last text change before a suggest call.
         */
        private const val SEARCH_TEXT_DEBOUNCE_TIMEOUT = 700L

        private const val ARG_SEARCH_TEXT = "ARG_SEARCH_TEXT"
        private const val ARG_RECOGNIZE_SPEECH = "ARG_RECOGNIZE_SPEECH"

        /**
         * Preference keys: the cached top phrases, the compare flag set by loadSuggest, and the
         * one-time barcode guide.
         */
        private const val TOP_PHRASES = "top_phrases"
        private const val SHOW_COMPARE = "show_compare"
        private const val SHOW_GUIDE_BARCODER = "show_guide_barcoder"

        /**
         * Analytics names and content values passed to FirebaseEvent.
         */
        private const val SEARCH = "search"
        private const val SEARCH_FORM = "search_form"
        private const val FROM_HISTORY = "from_history"
        private const val FROM_SUGGEST = "from_suggest"
        private const val MY_QUERIES = "my_queries"
        private const val SEARCH_SUGGEST = "search_suggest"
        private const val PRODUCT_LINK = "product_link"
        private const val CATEGORY_LINK = "category_link"
        private const val SUGGESTED = "suggested"
        private const val SEARCH_CATEGORY = "search_category"
        private const val POPULAR = "popular"
        private const val BUTTON = "button"

        private const val METHOD_PORTAL = "Portal"
        private const val METHOD_SEARCH = "Search"
        private const val METHOD_OFFERS_SECTIONS = "OffersSections"

        /**
         * Values of SearchHistory.type written by the click handlers and read by
         * onHistoryItemClick.
         */
        private const val TYPE_TEXT = 1
        private const val TYPE_OFFER = 2
        private const val TYPE_CATEGORY = 3
        private const val TYPE_SECTION = 4
    }

    /**
     * Defaults give an empty list with both buttons hidden until init updates them.
     */
    data class UiState(
        val items: List<SearchListItem> = emptyList(),
        val showClearButton: Boolean = false,
        val showScanButton: Boolean = false
    )
}

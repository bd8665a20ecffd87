/*
 * Holds the search screen's state (the current text, the last suggestion result and the most
 * recently deleted history entry) and passes work on to shared singletons. Analytics calls go to
 * AnalyticsManager, suggestions come from the retail API repository, and history reads and writes
 * go through the database's search history DAO. The suspend functions must be called from a
 * coroutine.
 */
package ua.com.eldera.shop.ui.search

import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.SearchSuggestResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.ui.base.BaseModel

class SearchModel : BaseModel() {
    var searchText: String = ""
    var searchSuggest: SearchSuggestResult? = null
    /**
     * Starts as null until a caller sets it.
     */
    var lastDeletedHistory: SearchHistory? = null

    fun logPage(pageType: String, location: String) {
        AnalyticsManager.getInstance().logPremiumClick(pageType, location)
    }

    fun logSearch(searchText: String) {
        AnalyticsManager.getInstance().logSearch(searchText)
    }

    fun logSearchEvent(searchText: String, contentId: Int, method: String) {
        AnalyticsManager.getInstance().logSearchEvent(searchText, contentId, method)
    }

    /**
     * Passes true as the fallback value for the "show_guide_barcoder" key.
     */
    fun isBarcodeGuideShown(): Boolean = restoreBoolean("show_guide_barcoder", true)

    /** Stores a flag of the app's settings (the barcode guide's, the comparison's). */
    fun setFlag(key: String, value: Boolean) = saveBoolean(key, value)

    /**
     * The response comes back wrapped in a NetworkResult from the repository.
     */
    suspend fun loadSuggestions(query: String): NetworkResult<SearchSuggestResult> =
        RetailApiRepository.getInstance().searchSuggest(query)

    suspend fun getHistory(): List<SearchHistory> = Database.getInstance().searchHistoryDao.getAll()

    suspend fun saveHistory(history: SearchHistory) {
        Database.getInstance().searchHistoryDao.insert(history)
    }

    suspend fun deleteHistory(history: SearchHistory) {
        Database.getInstance().searchHistoryDao.delete(history)
    }

    suspend fun clearHistory() {
        Database.getInstance().searchHistoryDao.clear()
    }

    /**
     * Calls the DAO's update with the entry as given, unlike saveHistory, which calls insert.
     */
    suspend fun updateHistory(history: SearchHistory) {
        Database.getInstance().searchHistoryDao.update(history)
    }
}

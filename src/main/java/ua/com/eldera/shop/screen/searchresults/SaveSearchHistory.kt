/*
 * Persists a single search-history entry through the database's search history DAO.
 */
package ua.com.eldera.shop.screen.searchresults

import ua.com.eldera.shop.model.database.SearchHistory

suspend fun SearchResultsViewModel.saveSearchHistory(searchHistory: SearchHistory) {
    database.searchHistoryDao().insert(searchHistory)
}

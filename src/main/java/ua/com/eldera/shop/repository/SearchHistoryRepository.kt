package ua.com.eldera.shop.repository

import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.model.database.SearchHistory

/**
 * Each call suspends until the matching call on searchHistoryDao finishes. Nothing is cached here.
 */
class SearchHistoryRepository(private val database: Database) {
    suspend fun clearHistory() {
        database.searchHistoryDao.clear()
    }

    suspend fun addHistory(history: SearchHistory) {
        database.searchHistoryDao.insert(history)
    }

    suspend fun getHistory() = database.searchHistoryDao.getAll()

    suspend fun deleteHistory(history: SearchHistory) {
        database.searchHistoryDao.delete(history)
    }
}

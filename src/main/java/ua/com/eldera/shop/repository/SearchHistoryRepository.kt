package ua.com.eldera.shop.repository

import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.model.database.SearchHistory

/**
 * Each call suspends until the matching call on getCartDao() finishes. Nothing is cached here.
 */
class SearchHistoryRepository(private val database: Database) {
    suspend fun clearHistory() {
        database.getCartDao().clear()
    }

    suspend fun insertHistory(history: SearchHistory) {
        database.getCartDao().insert(history)
    }

    suspend fun getHistory() = database.getCartDao().getAll()

    suspend fun deleteHistory(history: SearchHistory) {
        database.getCartDao().delete(history)
    }
}

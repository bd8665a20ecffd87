/*
 * Reads the search_history table through Room ordered by date, newest first, and clears it with
 * one unconditional DELETE.
 */
package search.history.db

import androidx.room.Dao
import androidx.room.Query
import ua.com.eldera.shop.database.BaseDao
import ua.com.eldera.shop.model.database.SearchHistory

/** Queries the user searched for, the latest first. */
@Dao
abstract class SearchHistoryDao : BaseDao<SearchHistory>() {

    @Query("SELECT * FROM search_history ORDER BY date DESC")
    abstract suspend fun getAll(): List<SearchHistory>

    @Query("DELETE FROM search_history")
    abstract suspend fun clear()
}

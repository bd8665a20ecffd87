/*
 * Reads and clears the scan_history table through Room, newest updated row first.
 */
package scan

import androidx.room.Dao
import androidx.room.Query
import ua.com.eldera.shop.database.BaseDao
import ua.com.eldera.shop.model.database.ScanHistory

/** Goods found by barcode scans, the latest first. */
@Dao
abstract class ScanHistoryDao : BaseDao<ScanHistory>() {

    @Query("SELECT * FROM scan_history ORDER BY updated DESC")
    abstract suspend fun getAll(): List<ScanHistory>

    /**
     * Kotlin callers that pass no limit get the 36 most recently updated rows; clearAll below only
     * forwards to deleteAll.
     */
    @Query("SELECT * FROM scan_history ORDER BY updated DESC LIMIT :limit")
    abstract suspend fun getAllWithLimit(limit: Int = 36): List<ScanHistory>

    @Query("DELETE FROM scan_history")
    abstract suspend fun deleteAll()

    suspend fun clearAll() = deleteAll()
}

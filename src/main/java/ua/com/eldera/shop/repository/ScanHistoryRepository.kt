/*
 * Forwards scan-history reads and writes to the database's scan history DAO as suspend calls,
 * adding no threading of its own, so callers choose the coroutine context.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.model.database.ScanHistory

class ScanHistoryRepository(
    private var database: Database
) {

    suspend fun deleteScanHistory(history: ScanHistory) =
        database.scanHistoryDao.delete(history)

    suspend fun clearScanHistory() =
        database.scanHistoryDao.deleteAll()

    suspend fun getAllScanHistory() =
        database.scanHistoryDao.getAllWithLimit()

    suspend fun updateScanHistory(history: ScanHistory) =
        database.scanHistoryDao.upsert(history)


}

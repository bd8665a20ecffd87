/*
 * Stores one scan-history row per given offer, each stamped with the current time in milliseconds;
 * an empty list writes nothing.
 */
package ua.com.eldera.shop.screen.searchresults

import ua.com.eldera.shop.model.database.ScanHistory
import ua.com.eldera.shop.model.dto.Offer

internal suspend fun SearchResultsViewModel.saveScanHistory(newOffers: List<Offer>) {
    newOffers.forEach { offer ->
        ScanHistory(offer.id, System.currentTimeMillis()).apply {
            database.scanHistoryDao().insert(this)
        }
    }
}

package ua.com.eldera.shop.ui.searchresults

import ua.com.eldera.shop.model.database.ScanHistory
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.model.dto.Offer

private suspend fun SearchResultsViewModel.deleteSearchHistory(searchHistory: SearchHistory) {
    searchHistoryRepository.deleteHistory(searchHistory)
}

/**
 * Each offer gets its own timestamp, taken as it is mapped, and one repository call. An empty list
 * makes no calls.
 */
private suspend fun SearchResultsViewModel.updateScanHistory(newOffers: List<Offer>) {
    newOffers
        .map { ScanHistory(it.id, System.currentTimeMillis()) }
        .forEach { scanHistoryRepository.updateScanHistory(it) }
}

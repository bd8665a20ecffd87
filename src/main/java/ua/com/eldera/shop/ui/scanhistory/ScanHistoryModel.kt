package ua.com.eldera.shop.ui.scanhistory

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.database.ScanHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * Holds scan-history state plus suspend wrappers that look up the database and API singletons on
 * each call.
 */
class ScanHistoryModel : BaseModel() {
    val scanOffers: ArrayList<ScanHistory> = ArrayList()

    var sections: List<OfferSection> = emptyList()
    /**
     * Empty means no section filter is chosen; every new model starts empty.
     */
    var selectedSections: List<OfferSection> = emptyList()
    var offerToWithList: Offer? = null

    // <editor-fold desc="UI">
    val displayType = ConfigurationsManager.getInstance().displayType
    var offers: ArrayList<Offer> = arrayListOf()
    // </editor-fold>

    suspend fun fetchOffersByIds(ids: List<Int>): ApiResult<BaseListResult<Offer>> =
        ApiRepository.getInstance().getOffersByIds(ids)

    suspend fun loadScanHistory(): List<ScanHistory> = Database.getInstance().scanHistoryDao().getScanHistory()

    suspend fun insertScanHistory(scanHistory: ScanHistory) {
        Database.getInstance().scanHistoryDao().insert(scanHistory)
    }

    suspend fun deleteScanHistory(scanHistory: ScanHistory) {
        Database.getInstance().scanHistoryDao().delete(scanHistory)
    }

    /**
     * Deletes every stored scan entry at once, unlike deleteScanHistory, which removes one row.
     */
    suspend fun clearScanHistory() {
        Database.getInstance().scanHistoryDao().clear()
    }
}

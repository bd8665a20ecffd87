/*
 * Holds the scan history screen's working data and wraps the sources the presenter needs. These
 * are the shop API for offer details and wish lists, DataManager for cart and wish list state, and
 * the local database for scan history entries. The lists and the selected sections are kept here
 * between calls. The database and network calls are suspend functions, to be run from a coroutine.
 */
package ua.com.eldera.shop.ui.scanhistory

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.database.ScanHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.ui.base.BaseModel

class ScanHistoryModel : BaseModel() {
    /**
     * Filled and edited by callers. The model itself never writes to this list.
     */
    val scanOffers: ArrayList<ScanHistory> = ArrayList()

    var sections: List<OfferSection> = emptyList()
    var selectedSections: List<OfferSection> = emptyList()
    var offerToWithList: Offer? = null

    // <editor-fold desc="UI">
    val displayType = ConfigurationsManager.instance.goodsLayoutViewType
    var offers: ArrayList<Offer> = arrayListOf()
    // </editor-fold>

    suspend fun fetchOffersByIds(ids: List<Int>): ApiResult<BaseListResult<Offer>> =
        ApiRepository.getInstance().getOffersInfo(ids)

    fun isInCart(offerId: Int) = DataManager.getInstance().isOfferInCart(offerId)

    suspend fun addToCart(offer: Offer) = DataManager.getInstance().addOfferToCart(offer.id)

    fun isInWishList(offerId: Int) = DataManager.getInstance().isOfferInWishlist(offerId)

    /** The wish list that holds the offer, or -1. */
    fun wishListIdOf(offerId: Int) = DataManager.getInstance().getWishlistIdForOffer(offerId)

    /** Puts the offer into the wish list on the shop, and keeps it there once the shop has it. */
    suspend fun addToWishList(offerId: Int, wishListId: Int) {
        // On any result other than NetworkResult.Success, the local wish list state is left
        // unchanged.
        if (RetailApiRepository.getInstance().addOffersToWishlist(wishListId, listOf(offerId)) is NetworkResult.Success) {
            DataManager.getInstance().addOfferToWishlist(wishListId, offerId)
        }
    }

    /**
     * Returns every stored entry. Filtering by section is left to the caller.
     */
    suspend fun loadScanHistory(): List<ScanHistory> = Database.getInstance().scanHistoryDao.getAll()

    suspend fun insertScanHistory(scanHistory: ScanHistory) {
        // Upsert writes the entry whether or not a matching row already exists.
        Database.getInstance().scanHistoryDao.upsert(scanHistory)
    }

    suspend fun deleteScanHistory(scanHistory: ScanHistory) {
        Database.getInstance().scanHistoryDao.delete(scanHistory)
    }

    suspend fun clearScanHistory() {
        Database.getInstance().scanHistoryDao.deleteAll()
    }
}

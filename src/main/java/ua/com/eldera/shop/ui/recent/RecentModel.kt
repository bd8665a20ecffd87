package ua.com.eldera.shop.ui.recent

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * Screen state for the presenter: the offer waiting for a wishlist choice, the selected section
 * filters, and a newly created wishlist id, with -1 meaning none.
 */
class RecentModel : BaseModel() {

    private var offers = listOf<Offer>()

    var offerToAddInWishlist: Offer? = null
    var selectedSectionsIds = listOf<Int>()
    var createdWishlistId = -1

    suspend fun loadOffersByIds(ids: List<Int>) = ApiRepository.getInstance().getOffersInfo(ids)

    suspend fun loadSectionOffers(sectionId: Int) = ApiRepository.getInstance().catalog(sectionId, emptyMap(), 1)

    fun getWishlists() = DataManager.getInstance().getWishlists()

    fun getWishlistOfferIds() = PreferencesManager.getInstance().getRecentOffersIds()

    fun saveRecentOfferIds(offersIds: List<Int>) {
        DataManager.getInstance().setRecentOffersIds(offersIds)
    }

    /**
     * Updates DataManager and the local copy together so both hold the same list.
     */
    fun setOffers(offers: List<Offer>) {
        DataManager.getInstance().setRecentOffers(offers)
        this.offers = offers
    }

    suspend fun deleteOffers(offersIds: List<Int>) = ApiRepository.getInstance().deleteUserRecent(offersIds)

    /**
     * Removes every matching id from the stored list and writes it back. Ids not in the list are
     * ignored.
     */
    fun removeOffersFromHistory(offersIdsToDelete: List<Int>) {
        PreferencesManager.getInstance().getRecentOffersIds().run {
            removeAll(offersIdsToDelete)
            PreferencesManager.getInstance().setRecentOffersIds(this)
        }
    }

    fun addOfferToHistory(offer: Offer, position: Int) =
        AnalyticsManager.getInstance().trackAddOfferToHistory(offer, "recentHistory", position, "RecentHistory")

    fun clearHistory() = AnalyticsManager.getInstance().trackClearHistory("recentHistory", "RecentHistory")

    fun loadOffers() = DataManager.getInstance().recentOffersList
}

/*
 * Holds the recent screen's working state and wraps calls to the ApiRepository,
 * RetailApiRepository, DataManager, PreferencesManager and AnalyticsManager singletons. Its public
 * fields carry values from one presenter step to the next. The suspend methods reach the network,
 * and the rest read or write local state or send analytics.
 */
package ua.com.eldera.shop.ui.recent

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel

class RecentModel : BaseModel() {

    /**
     * Written only by setOffers, alongside the copy handed to DataManager.
     */
    private var offers = listOf<Offer>()

    var offerToAddInWishlist: Offer? = null
    var selectedSectionsIds = listOf<Int>()
    /**
     * -1 means no wish list has been created.
     */
    var createdWishlistId = -1

    suspend fun loadOffersByIds(ids: List<Int>) = ApiRepository.getInstance().getOffersInfo(ids)

    /** The signed-in user's viewed offers as the shop keeps them, the first count of them. */
    suspend fun loadRecentOffers(count: Int) = ApiRepository.getInstance().getRecent().also { result ->
        if (result is ApiResult.Success) result.data.records = ArrayList(result.data.records.take(count))
    }

    fun isInCart(offerId: Int) = DataManager.getInstance().isOfferInCart(offerId)

    suspend fun addToCart(offer: Offer) = DataManager.getInstance().addOfferToCart(offer.id)

    fun isInWishlist(offerId: Int) = DataManager.getInstance().isOfferInWishlist(offerId)

    /** The wish list that holds the offer, or -1. */
    fun wishlistIdOf(offerId: Int) = DataManager.getInstance().getWishlistIdForOffer(offerId)

    /** Puts the offer into the wish list on the shop, and keeps it there once the shop has it. */
    suspend fun addToWishlist(offerId: Int, wishlistId: Int) {
        // Any result other than Success leaves local state unchanged and is not reported to the
        // caller.
        if (RetailApiRepository.getInstance().addOffersToWishlist(wishlistId, listOf(offerId)) is NetworkResult.Success) {
            DataManager.getInstance().addOfferToWishlist(wishlistId, offerId)
        }
    }

    fun getWishlists() = DataManager.getInstance().getWishlists()

    /**
     * Ids are read from preferences, while saveRecentOfferIds writes through DataManager.
     */
    fun getRecentOfferIds() = PreferencesManager.getInstance().getRecentOffersIds()

    fun saveRecentOfferIds(offersIds: List<Int>) {
        DataManager.getInstance().setRecentOffersIds(offersIds)
    }

    /**
     * DataManager gets the list before this model's own copy is replaced.
     */
    fun setOffers(offers: List<Offer>) {
        DataManager.getInstance().setRecentOffers(offers)
        this.offers = offers
    }

    suspend fun deleteOffers(offersIds: List<Int>) = ApiRepository.getInstance().deleteUserRecent(offersIds)

    /**
     * Example: stored ids [3, 7, 9] with [7] to delete are saved back as [3, 9]. removeAll drops
     * every occurrence. This relies on getRecentOffersIds returning a mutable list.
     */
    fun removeOffersFromHistory(offersIdsToDelete: List<Int>) {
        PreferencesManager.getInstance().getRecentOffersIds().run {
            removeAll(offersIdsToDelete)
            PreferencesManager.getInstance().setRecentOffersIds(this)
        }
    }

    /**
     * Only sends an analytics event; no stored history is changed.
     */
    fun addOfferToHistory(offer: Offer, position: Int) =
        AnalyticsManager.getInstance().trackAddOfferToHistory(offer, "recentHistory", position, "RecentHistory")

    /**
     * Also analytics only; clearing is done elsewhere.
     */
    fun clearHistory() = AnalyticsManager.getInstance().trackClearHistory("recentHistory", "RecentHistory")

    fun loadOffers() = DataManager.getInstance().recentOffersList
}

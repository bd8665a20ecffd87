/*
 * Holds the state of the promo section screen and wraps the calls that screen needs. Loads go
 * straight to the ApiRepository singleton and return its ApiResult unchanged. Cart and wish-list
 * checks read DataManager, and filter events go to AnalyticsManager. The mutable fields (offers,
 * sorts, sections, filters, checked and expanded state, total) are never written by this class, so
 * callers fill and clear them themselves.
 */
package ua.com.eldera.shop.ui.discountsection

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.v2.model.MainOffers
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.results.GetPromoFiltersResult
import ua.com.eldera.shop.api.v2.model.base.toApiResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.base.BaseModel

class DiscountSectionModel(
        val promoName: String,
        var sectionId: String,
        var promoInfo: PromoInfo?,
        var topSections: ArrayList<GetPromoFiltersResult.Section>?
) : BaseModel() {
    var subsectionId: String? = null
    /**
     * Starts at -1, which no real count can be, so "not loaded yet" can be told apart from a
     * loaded total of zero.
     */
    var total = -1
    val offers = arrayListOf<MainOffers.PromoOffer>()
    var defaultSortName = "relevance"
    val sorts = arrayListOf<Configurations.Sort>()
    var sections = arrayListOf<GetPromoFiltersResult.Section>()
    var filters = arrayListOf<GetPromoFiltersResult.Filter>()
    /**
     * Maps a string key to its list of chosen string values; a key with an empty list and a
     * missing key are different entries.
     */
    val checkedFilters = hashMapOf<String, ArrayList<String>>()
    val expandedFilters = hashMapOf<String, Boolean>()
    val expandedMore = arrayListOf<String>()
    var offerToAddInWishList: Offer? = null
    var queryProducer = ""
    var querySection = ""

    /**
     * With the default empty map, only the promo name goes to the repository.
     */
    suspend fun loadPromoFilters(promoName: String, params: Map<String, String> = mapOf()): ApiResult<GetPromoFiltersResult> {
        return ApiRepository.instance.getPromoFilters(promoName, params)
    }

    suspend fun loadPromoInfoList(get: String): ApiResult<BaseListResult<PromoInfo>> {
        return ApiRepository.instance.getPromoInfoList(get)
    }

    suspend fun loadPromoOffers(params: Map<String, String>): ApiResult<BaseListResult<MainOffers.PromoOffer>> {
        return ApiRepository.instance.getPromoOffers(params)
    }

    fun isInCart(offerId: Int) = DataManager.getInstance().isOfferInCart(offerId)

    /** Puts the offer into the cart (the shop's cart for a signed-in user). */
    suspend fun addToCart(offer: Offer) = DataManager.getInstance().addOfferToCart(offer.id)

    fun isInWishList(offerId: Int) = DataManager.getInstance().isOfferInWishlist(offerId)

    /** The wish list that holds the offer, or -1. */
    fun getWishListId(offerId: Int) = DataManager.getInstance().getWishlistIdForOffer(offerId)

    /** Puts the offer into the wish list on the shop, and keeps it there once the shop has it. */
    suspend fun addToWishList(offerId: Int, wishListId: Int): ApiResult<Any> {
        // The retail call takes a list, so the single offer is wrapped in one; toApiResult turns
        // the retail reply into the ApiResult type this method returns.
        val result = RetailApiRepository.getInstance().addOffersToWishlist(wishListId, listOf(offerId)).toApiResult()
        // DataManager is updated only on Success, so a failed or other result is handed back and
        // the local wish-list data stays as it was.
        if (result is ApiResult.Success) {
            DataManager.getInstance().addOfferToWishlist(wishListId, offerId)
        }
        return result
    }

    /**
     * Passes the arguments to analytics unchanged; the add and remove trackers differ only in the
     * event they send.
     */
    fun trackFilterAdded(pageType: String, name: String, value: String) {
        AnalyticsManager.instance.sendFilterAdded(pageType, name, value)
    }

    fun trackFilterRemoved(pageType: String, name: String, value: String) {
        AnalyticsManager.instance.sendFilterRemoved(pageType, name, value)
    }
}

/*
 * Holds the state of a search results screen and the calls it makes to the rest of the app. The
 * constructor fields carry the query and where it came from. The lists and maps hold offers,
 * sorts, sections, filters and which filter groups are expanded; callers fill and read them, since
 * no method here touches them. The suspend methods write scan and search history to the local
 * database, fetch filters and offers, and change the cart and wish list. The remaining methods
 * pass analytics, error and tracking calls straight to singleton managers.
 */
package ua.com.eldera.shop.ui.searchresults

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.GetPromoFiltersResult
import ua.com.eldera.shop.api.v2.model.results.SearchFiltersResult
import ua.com.eldera.shop.api.v2.model.results.SearchOffersResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.helper.WishListHelper
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.CriteoManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.managers.ErrorLogger
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.database.ScanHistory
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.AppPreferences

class SearchResultModel(
        var searchText: String,
        var sectionId: Int,
        var redirected: Int,
        var fromScanBarcode: Boolean
) : BaseModel() {

    var isNeedReload = false
    var contentToOpen: Content? = null
    var href: String? = null
    /**
     * Starts at -1, which sets an unset total apart from a real count of zero.
     */
    var total: Int = -1

    val offers = arrayListOf<Offer>()

    // The chosen display type is also persisted
    var offersDisplayType = AppPreferences.DisplayTypeIcons.getDisplayType()
        set(value) {
            // The backing field is written before the save, and the initial value is read from
            // preferences, so a new model starts with the last choice made.
            field = value
            AppPreferences.DisplayTypeIcons.save(value)
        }

    var defaultSortName: String = "relevance"

    val sorts = arrayListOf<Configurations.Sort>()
    var sections = ArrayList<GetPromoFiltersResult.Section>()
    var filters = ArrayList<GetPromoFiltersResult.Filter>()

    val params = Params()
    val expandedFilters = HashMap<String, Boolean>()
    val expandedMore = arrayListOf<String>()

    var offerToAddInWishList: Offer? = null

    suspend fun saveScanHistory(history: ScanHistory) {
        Database.getInstance().scanHistoryDao.insert(history)
    }

    suspend fun saveSearchHistory(history: SearchHistory) {
        Database.getInstance().searchHistoryDao.insert(history)
    }

    /**
     * The map is passed on unchanged, and the result comes back wrapped in ApiResult, so the
     * caller must handle the failure case itself.
     */
    suspend fun loadSearchFilters(params: Map<String, String>): ApiResult<SearchFiltersResult> = ApiRepository.get().getSearchFilters(params)

    suspend fun loadSearchOffers(params: Map<String, String>): ApiResult<SearchOffersResult> = ApiRepository.get().getSearchOffers(params)

    fun trackOffers(category: Int, offers: List<Offer>, page: Int) {
        // The page type is fixed to "SearchResults"; only the category, offers and page number
        // vary per call.
        AnalyticsManager.get().trackOffers("SearchResults", category, offers, page)
    }

    fun trackPageParameter(pageType: String, name: String, value: String) {
        AnalyticsManager.get().trackPageParameter(pageType, name, value)
    }

    fun trackPageEvent(pageType: String, name: String, value: String) {
        AnalyticsManager.get().trackPageEvent(pageType, name, value)
    }

    fun trackSearchResultsContent(content: String) {
        // Both the page type and the name are fixed, so only the content string varies.
        AnalyticsManager.get().trackContent("SearchResults", "searchResults", content)
    }

    fun trackSearchOfferIds(offerIds: List<Int>) {
        AnalyticsManager.get().trackSearchOfferIds(offerIds)
    }

    fun reportError(error: Exception) {
        ErrorLogger.logException(error)
    }

    fun isInCart(offerId: Int) = DataManager.getInstance().isOfferInCart(offerId)

    /** Puts the offer into the cart (the shop's cart for a signed-in user). */
    suspend fun addToCart(offer: Offer) = DataManager.getInstance().addOfferToCart(offer.id)

    fun isInWishList(offerId: Int) = DataManager.getInstance().isOfferInWishlist(offerId)

    /** The wish list that holds the offer, or -1. */
    fun getWishListId(offerId: Int) = DataManager.getInstance().getWishlistIdForOffer(offerId)

    /** Puts the offer into the wish list on the shop, and keeps it there once the shop has it. */
    suspend fun addToWishList(offerId: Int, wishListId: Int) {
        // Any result other than Success leaves local wish list state untouched, and the caller is
        // not told, since this function returns nothing.
        if (RetailApiRepository.getInstance().addOffersToWishlist(wishListId, listOf(offerId)) is NetworkResult.Success) {
            DataManager.getInstance().addOfferToWishlist(wishListId, offerId)
        }
    }

    fun processOffers(offers: List<Offer>) {
        CriteoManager.get.trackListing(offers)
    }

    fun loadOffersByIds(offersIds: List<Int>) {
        // Not a suspend function: the loading is handed to WishListHelper, and no result comes
        // back here.
        WishListHelper.get.loadOffers(offersIds)
    }

}

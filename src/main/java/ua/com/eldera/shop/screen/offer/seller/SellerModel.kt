/*
 * Holds the state of a seller's page: the seller record, loaded offers, review count, sort
 * options, and filter sections with checked values and expanded state. Four suspend loaders fetch
 * the seller, a page of reviews, filters and offers from ApiRepository and return the results
 * without storing them, so callers copy what they need into these fields. The tracking helpers
 * forward to AnalyticsManager under the fixed screen name "Seller".
 */
package ua.com.eldera.shop.screen.offer.seller

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.FilterFormatter

class SellerModel(val sellerName: String, var seller: Seller?) : BaseModel() {
    var offerToAddInWishList: Offer? = null
    var total = -1
    val offers = ArrayList<Offer>()
    /**
     * Like total, starts at -1, below any real count.
     */
    var totalReviews = -1
    var offersDisplayType = FilterFormatter.DisplayTypes.loadDisplayType()
        set(value) {
            field = value
            FilterFormatter.DisplayTypes.saveDisplayType(value)
        }
    var sectionId = -1
    var defaultSortName: String = "rank"
    // sort
    val sorts = ArrayList<Configurations.Sort>()
    // filters
    var sections = ArrayList<GetPromoFiltersResult.Section>()
    var filters = ArrayList<GetPromoFiltersResult.Filter>()
    /**
     * Maps a filter key to its checked values. Unlike ProducerOffersModel, which keeps a Params
     * object, this model stores selections here.
     */
    var checkedFilters = HashMap<String, ArrayList<String>>()
    val expandedFilters = HashMap<String, Boolean>()
    val expandedMore = ArrayList<String>()

    suspend fun loadSeller(sellerUrl: String) = ApiRepository.getInstance().getSeller(sellerUrl)
    suspend fun loadSellerReviews(sellerUrl: String, page: Int) = ApiRepository.getInstance().getSellerReviews(sellerUrl, page)
    suspend fun loadSellerFilters(params: Map<String, String>) = ApiRepository.getInstance().getSellerFilters(params)
    suspend fun loadSellerOffers(params: Map<String, String>) = ApiRepository.getInstance().getSellerOffers(params)

    fun trackContent(content: String) = AnalyticsManager.getInstance().logContentView("Seller", "sellerOffers", content)
    fun trackOffers(total: Int, offers: List<Offer>, offset: Int) = AnalyticsManager.getInstance().logOffersList(
            "Seller",
            total,
            offers,
            offset
    )
}

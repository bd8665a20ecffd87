/*
 * Holds the state of a seller screen: the seller name and the seller, loaded offers with their
 * total, the review total, the display type, the sort options and the filter selection state. The
 * load methods only forward to the ApiManager singleton with a callback, so results arrive later
 * through that callback and the caller stores them into these fields. Nothing here pages or merges
 * data, so keeping the lists, totals and filter maps in step with responses is the caller's job.
 * The display type setter writes through to AppPreferences, so the next model built starts from
 * the last chosen type.
 */
package ua.com.eldera.shop.ui.offer.seller

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.model.response.GetSellerInfoResponse
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResponse
import ua.com.eldera.shop.api.response.result.GetSellerFiltersResponse
import ua.com.eldera.shop.api.response.result.GetSellerOffersResponse
import ua.com.eldera.shop.api.response.result.GetSellerReviewsResponse
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.AppPreferences

class SellerModel(
    val sellerName: String,
    var seller: Seller?
) : BaseModel() {

    var offerToAddInWishList: Offer? = null

    //-------------------------------------------------------------------------------
    // Fields
    //-------------------------------------------------------------------------------

    var total: Int = -1
    val offers = arrayListOf<Offer>()

    var totalReviews: Int = -1

    // The chosen display type is also persisted in the preferences
    var offersDisplayType: Int = AppPreferences.displayTypeIcons
        set(value) {
            // The backing field is set before the preference, so reading the property right after
            // assignment returns the new value even while the preference is being written.
            field = value
            AppPreferences.displayTypeIcons = value
        }

    var defaultSortName: String = "rank"
    val sorts = arrayListOf<Configurations.Sort>()

    /**
     * Sections and filters are typed by GetPromoFiltersResponse, while loadSellerFilters answers
     * with GetSellerFiltersResponse, so a caller filling them must map between the two.
     */
    var sections: ArrayList<GetPromoFiltersResponse.Result.Section> = arrayListOf()
    var filters: ArrayList<GetPromoFiltersResponse.Result.Filter> = arrayListOf()
    var sectionId: Int = -1
    /**
     * Each key maps to a list of chosen values; the map starts empty, so code adding a value must
     * create the list for a new key first.
     */
    val checkedFilters: HashMap<String, ArrayList<String>> = hashMapOf()
    val expandedFilters: HashMap<String, Boolean> = hashMapOf()
    val expandedMore: ArrayList<String> = arrayListOf()

    fun logSellerOffers(content: String) {
        Analytics.sendViewContentEvent("sellerOffers", content)
    }

    /**
     * Filter parameters are passed through unchanged as string pairs; this model builds none of
     * them itself.
     */
    fun loadSellerFilters(
        filterParams: Map<String, String>,
        callback: ApiCallback<GetSellerFiltersResponse>
    ) = ApiManager.getInstance().loadSellerFilters(filterParams, callback)

    fun loadSeller(name: String, callback: ApiCallback<GetSellerInfoResponse>) =
        ApiManager.getInstance().loadSeller(name, callback)

    fun loadSellerOffers(
        filterParams: Map<String, String>,
        page: Int,
        callback: ApiCallback<GetSellerOffersResponse>
    ) = ApiManager.getInstance().loadSellerOffers(filterParams, page, callback)

    fun loadSellerReviews(
        sellerName: String,
        offset: Int,
        callback: ApiCallback<GetSellerReviewsResponse>
    ) = ApiManager.getInstance().loadSellerReviews(sellerName, offset, callback)
}

/*
 * Holds the state of one offer screen and forwards every read, write, network request and
 * analytics event to shared singletons (DataManager, ConfigManager, ApiManager, Analytics,
 * RetailApiRepository). The public fields are mutable slots that callers fill in as results
 * arrive. The load methods return nothing: each hands its callback to ApiManager.getInstance(),
 * and results come back only through that callback. The suspend methods must be called from a
 * coroutine. The only logic of its own is the commentsSort setter, which also persists the value,
 * and addSelectedKits, which merges maps.
 */
package ua.com.eldera.shop.ui.offer

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetAccessoriesSectionsByOfferResponse
import ua.com.eldera.shop.api.response.result.GetCharacteristicsByOfferResponse
import ua.com.eldera.shop.api.response.result.GetOfferCommentsGalleryResponse
import ua.com.eldera.shop.api.response.result.GetOffersGroupsInfoResponse
import ua.com.eldera.shop.api.response.result.GetServicesByOfferResponse
import ua.com.eldera.shop.api.response.result.OfferCheckoutInfoResponse
import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.api.v2.model.results.GetOffersByParamsResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.managers.ConfigManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferCheckoutInfo
import ua.com.eldera.shop.model.dto.OfferInfo
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * offerId, groupId, offer and imagePosition only seed mutable properties and can be changed later,
 * but photoSize is a val and stays fixed for the life of the model.
 */
class OfferModel(offerId: Int, groupId: Int, offer: Offer?, val photoSize: GetOffersByParamsResult.PhotoSize, imagePosition: Int) :
        BaseModel() {

    var offerId: Int = offerId
    var groupId: Int = groupId
    private var offerCheckoutInfo: OfferCheckoutInfo? = null
    var offer: Offer? = offer
    var offerInfo: OfferInfo? = null
    var offersGroupsInfo: GetOffersGroupsInfoResponse.GroupsInfo? = null
    var imagePosition: Int = imagePosition
    var selectedPageIndex: Int = 0
    var delivery: OfferCheckoutInfo.Delivery? = null

    var services: List<OfferService>? = null
    var related: List<Offer>? = null
    var videos: List<Video>? = null
    /**
     * Totals start at -1, a value no real count can take, so a real count of zero still differs
     * from the initial value.
     */
    var similarsTotal = -1

    var commentsTotal = -1
    /**
     * The private setter keeps the same list instance for the life of the model, but callers can
     * still add to it or clear it in place. The same holds for attachments and accessories.
     */
    var comments: ArrayList<Comment> = arrayListOf()
        private set
    var attachments: ArrayList<Attachment> = arrayListOf()
        private set
    var attachmentsTotal = -1

    // Changing the sort order is also persisted in the config
    var commentsSort: Configurations.Sort = ConfigManager.getCommentsSort()
        set(value) {
            // The field is assigned before persisting, so the in-memory sort changes even if the
            // config write fails.
            field = value
            ConfigManager.setCommentsSort(value)
        }

    /**
     * This is a val, so the map instance never changes and callers only change its entries.
     */
    val mergedKitsOffers: MutableMap<Int, Pair<Int, Int>> = HashMap()

    var offerToAddInWishList: Offer? = null

    var characteristics: List<GetCharacteristicsByOfferResponse.Characteristic>? = null

    var accessories: ArrayList<Offer> = arrayListOf()
        private set
    var accessoriesTotal = -1
    var accessorySectionId: Int = 0
    var accessoriesSections: List<GetAccessoriesSectionsByOfferResponse.Category>? = null

    var kitGroups: List<KitGroup>? = null
    val selectedKits: MutableMap<Int, Int> = HashMap()
    var checkedServicesItems: HashMap<Int, CartPurchase.ServiceItem> = hashMapOf()

    fun getWishlists() = DataManager.getWishlists()
    fun getCartPurchases() = DataManager.getCartPurchases()
    fun getCommentsSortOptions() = ConfigManager.getCommentsSorts()

    /**
     * The result comes only from ConfigManager.isLoyaltyActive(), so it reports whether loyalty is
     * active and no other feature.
     */
    fun isFeatureEnabled() = ConfigManager.isLoyaltyActive()

    /**
     * This is putAll, so keys already present are overwritten and keys absent from selected are
     * kept. For example, {1→2} merged with {1→5, 3→4} gives {1→5, 3→4}. Nothing in this class
     * removes entries.
     */
    fun addSelectedKits(selected: Map<Int, Int>) {
        selectedKits.putAll(selected)
    }

    /**
     * Note the argument order: position and location are swapped when forwarded to
     * Analytics.sendOfferView.
     */
    fun addAnalyticsOfferView(offer: Offer, position: Int, location: String, pageType: String) {
        Analytics.sendOfferView(offer, location, position, pageType)
    }

    fun addAnalyticsImpression(offerInfo: OfferInfo) {
        Analytics.sendImpression(offerInfo)
    }

    /**
     * This writes into the map returned by DataManager.getVotes(), so a second vote for the same
     * offerId replaces the first one.
     */
    fun saveOfferVote(offerId: Int, vote: String) {
        DataManager.getVotes().put(offerId, vote)
    }

    /**
     * Returns null when no vote has been saved for offerId.
     */
    fun getOfferVote(offerId: Int): String? = DataManager.getVotes()[offerId]

    fun isOfferSelected(offerId: Int) = DataManager.isOfferSelected(offerId)

    fun isInWishlist(offer: Offer) = DataManager.isInWishlist(offer)

    fun isOfferInCart(offer: Offer) = DataManager.isOfferInCart(offer)

    fun isCartContainsOffer(offerId: Int) = DataManager.isCartContainsOffer(offerId)

    fun addAnalyticsShare(offer: Offer, content: String) = Analytics.sendShare(offer, content)

    fun addAnalyticsLabelEvent(label: String) {
        Analytics.sendLabelEvent(label)
    }

    fun addAnalyticsItemEvent(offer: Offer, label: String, pageType: String) {
        Analytics.sendItemEvent(offer, label, pageType)
    }

    fun addAnalyticsFirstScreen() {
        // The screen name "ProductPage" is fixed here and in addAnalyticsScreenView, so both
        // events always report the same page.
        Analytics.sendFirstScreen("ProductPage")
    }

    fun addAnalyticsScreenView(productId: Int) {
        Analytics.sendScreenView(productId, "ProductPage")
    }

    /**
     * This is the suspend variant and accepts null units. commitCartUnits below is not suspending
     * and requires a non-null map.
     */
    suspend fun updateCartUnits(offerId: Int, cartId: Int, units: HashMap<Int, Int>?) {
        DataManager.updateCartUnits(offerId, cartId, units)
    }

    fun commitCartUnits(offerId: Int, cartId: Int, units: HashMap<Int, Int>) = DataManager.commitCartUnits(
        offerId,
        cartId,
        units
    )

    fun removeCartPurchase(offerId: Int) {
        DataManager.removeCartPurchase(offerId)
    }

    fun loadOfferServices(offerId: Int, apiCallback: ApiCallback<GetServicesByOfferResponse>) {
        ApiManager.getInstance().getServicesByOffer(offerId, apiCallback)
    }

    suspend fun savePurchase(purchase: CartPurchase?) {
        DataManager.savePurchase(purchase)
    }

    fun storeOffer(offer: Offer) {
        DataManager.storeOffer(offer)
    }

    fun removeWishlistItem(offerId: Int) {
        DataManager.removeWishlistItem(offerId)
    }

    fun storeOfferInfo(offerInfo: OfferInfo) {
        DataManager.storeOfferInfo(offerInfo)
    }

    /**
     * The callback is star-projected, so this method fixes no response type. Whoever supplies the
     * callback decides how to treat the result.
     */
    fun loadOfferDetails(offerId: Int, apiCallback: ApiCallback<*>) {
        ApiManager.getInstance().getOfferDetails(offerId, apiCallback)
    }

    fun loadOfferReviews(offerId: Int, apiCallback: ApiCallback<*>) {
        ApiManager.getInstance().getOfferReviews(offerId, apiCallback)
    }

    fun voteOffer(offerId: Int, vote: String, apiCallback: ApiCallback<*>) {
        ApiManager.getInstance().voteOffer(offerId, vote, apiCallback)
    }

    fun addAnalyticsPurchase(offer: Offer) {
        Analytics.sendPurchase(offer)
    }

    fun addAnalyticsClick(offer: Offer) {
        Analytics.sendClick(offer)
    }

    fun loadCheckoutInfo(offerId: Int, cartId: Int, apiCallback: ApiCallback<OfferCheckoutInfoResponse>) {
        ApiManager.getInstance().getOfferCheckoutInfo(offerId, cartId, apiCallback)
    }

    fun addAnalyticsAddToCart(offer: Offer) {
        Analytics.sendAddToCart(offer)
    }

    fun loadOfferSimilars(offerId: Int, apiCallback: ApiCallback<*>) {
        ApiManager.getInstance().getOfferSimilars(offerId, apiCallback)
    }

    fun loadOfferTags(offerId: Int, apiCallback: ApiCallback<*>) {
        ApiManager.getInstance().getOfferTags(offerId, apiCallback)
    }

    fun loadOfferRating(offerId: Int, vote: Int, reviewSlider: Int, apiCallback: ApiCallback<*>) {
        ApiManager.getInstance().getOfferRating(offerId, vote, reviewSlider, apiCallback)
    }

    /**
     * A fixed 0 is passed as the second argument, so callers cannot choose that value.
     */
    fun loadOfferCommentsGallery(offerId: Int, apiCallback: ApiCallback<GetOfferCommentsGalleryResponse>) {
        ApiManager.getInstance().getOfferCommentsGallery(offerId, 0, apiCallback)
    }

    fun loadOfferDescription(offerId: Int, apiCallback: ApiCallback<*>) {
        ApiManager.getInstance().getOfferDescription(offerId, apiCallback)
    }

    fun loadOfferKits(offerId: Int, apiCallback: ApiCallback<*>) {
        ApiManager.getInstance().getOfferKits(offerId, apiCallback)
    }

    /**
     * Note the order: page and commentSort are swapped when forwarded to getOfferComments. A null
     * commentSort is passed through unchanged.
     */
    fun loadOfferCommentsPage(offerId: Int, page: Int, commentSort: String?, apiCallback: ApiCallback<*>) {
        ApiManager.getInstance().getOfferComments(offerId, commentSort, page, apiCallback)
    }

    /**
     * As with the comments gallery, a fixed 0 is passed ahead of the callback.
     */
    fun loadAccessoriesSections(offerId: Int, apiCallback: ApiCallback<*>) {
        ApiManager.getInstance().getAccessoriesSectionsByOffer(offerId, 0, apiCallback)
    }

    /**
     * The nullable ids are passed through unchanged, and the result type is whatever
     * RetailApiRepository.getOffers returns.
     */
    suspend fun loadRetailOffers(vendorCode:Int?, offerId:Int?, shopId:Int?) = RetailApiRepository.getOffers(vendorCode, offerId, shopId)

    /**
     * Both arguments may be null and are passed through as-is. The function returns the
     * repository's result directly.
     */
    suspend fun sendRetailPurchase(cartPurchase: CartPurchase?, expectedPrice:Int?) = RetailApiRepository.sendPurchase(cartPurchase, expectedPrice)
}

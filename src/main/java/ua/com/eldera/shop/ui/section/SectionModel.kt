/*
 * SectionModel holds the state of one catalog section screen and passes work to shared singletons:
 * RetailApiRepository for network calls, DataManager for cart and wish list, AnalyticsManager for
 * tracking, and PreferencesManager and ConfigurationsManager for stored settings. Lists such as
 * offers, filters and sections start empty and are filled by callers, since no method here writes
 * them. The age flag is written by markAgeConfirmed and read by isAgeConfirmed under the same
 * preference key. A wish list change reaches the local data only after the server accepts it.
 */
package ua.com.eldera.shop.ui.section

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.GetCatalogFilterResult
import ua.com.eldera.shop.api.v2.model.results.GetOffersByParamsResult
import ua.com.eldera.shop.api.v2.request.GetOffersByParamsRequest
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.managers.NavigationManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.ConfirmAge
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.FilterFormatter.DisplayTypes as DisplaySettings

class SectionModel(var sectionId: Int, val campaignParams: String) : BaseModel() {
    var photoSize = GetOffersByParamsResult.PhotoSize.DEFAULT
    var offerToAddInWishList: Offer? = null

    val offers = ArrayList<Offer>()
    /**
     * Starts at -1, and nothing in this class changes it, so -1 is what callers read until they
     * assign a value themselves.
     */
    var total = -1
    var displayType: Int = DisplaySettings.loadDisplayType()
        set(value) {
            field = value
            // Each assignment is saved, and the initializer above loads the saved value, so a
            // newly created model starts with the last chosen display type.
            DisplaySettings.saveDisplayType(value)
        }
    // copies of the configured sorts, taken once when the model is created
    val sorts: List<Configurations.Sort> =
        ArrayList<Configurations.Sort>().apply {
            ConfigurationsManager.instance.catalogSort.forEach {
                // Each entry is built as a new Sort from name, title and isDefault, so this list
                // holds separate objects from the configuration's own list.
                add(Configurations.Sort(it.name, it.title, it.isDefault))
            }
        }
    var sectionTitle = ""
    var href = ""
    var sections = ArrayList<GetCatalogFilterResult.Section>()
    var filters = ArrayList<Filter>()
    var params = Params()
        private set
    val expandedFilters = HashMap<String, Boolean>()
    val expandedMore = arrayListOf<String>()
    var confirmAge: ConfirmAge? = null
    var banners = arrayListOf<MarketingBanner>()
        private set
    var isRedirected = false
    var isStreetChosen = false
    var queryProducer = ""

    val isAgeConfirmed
        get() = PreferencesManager.getInstance().getBoolean("is_age_confirmed")

    /**
     * The sectionId and campaignParams parameters shadow the constructor properties of the same
     * name, so the caller's arguments are sent, not the model's own values.
     */
    fun sendOffersImpression(
        sectionId: Int,
        offers: List<Offer>,
        position: Int,
        campaignParams: String
    ) {
        AnalyticsManager.getInstance().sendOffersImpression(sectionId, offers, position, campaignParams)
    }

    fun trackEvent(type: String?, entity: String?) {
        AnalyticsManager.getInstance().trackEvent(type, entity)
    }

    fun trackPageParameter(pageType: String, name: String, value: String) {
        AnalyticsManager.getInstance().trackPageParameter(pageType, name, value)
    }

    suspend fun getCatalogFilter(id: Int, filterId: Int?, map: Map<String, Any>?): NetworkResult<GetCatalogFilterResult> {
        // orEmpty turns a null map into an empty one, so the repository always receives a map.
        return RetailApiRepository.getInstance().getCatalogFilter(id, filterId, map.orEmpty())
    }

    suspend fun getOffersByParams(
        request: GetOffersByParamsRequest,
        sectionId: Int
    ): NetworkResult<GetOffersByParamsResult> {
        return RetailApiRepository.getInstance().getOffersByParams(request, sectionId)
    }

    suspend fun getCategoryBanners(categoryId: Int): NetworkResult<BaseListResult<MarketingBanner>> {
        return RetailApiRepository.getInstance().categoryBanners(categoryId)
    }

    fun selectSort(sortName: String) {
        // This changes the default stored in ConfigurationsManager only; the isDefault flags in
        // sorts above stay as they were when this model was created.
        ConfigurationsManager.instance.setDefaultSort(sortName)
    }

    /** Where the goods go: the street chosen for delivery and the user's locality. */
    val location: DeliveryLocation
        get() = getDeliveryLocation()

    fun isInCart(offerId: Int) = DataManager.getInstance().isOfferInCart(offerId)

    /** Puts the offer into the cart (the shop's cart for a signed-in user). */
    suspend fun addToCart(offer: Offer) = DataManager.getInstance().addOfferToCart(offer.id)

    fun isInWishList(offerId: Int) = DataManager.getInstance().isOfferInWishlist(offerId)

    /** The wish list that holds the offer, or -1. */
    fun getWishListFor(offerId: Int) = DataManager.getInstance().getWishlistIdForOffer(offerId)

    /** Puts the offer into the wish list on the shop, and keeps it there once the shop has it. */
    suspend fun addToWishList(offerId: Int, wishListId: Int) {
        // Any result other than Success leaves the local wish list untouched, and the function
        // returns Unit in both cases, so the caller cannot tell which path was taken.
        if (RetailApiRepository.getInstance().addOffersToWishlist(wishListId, listOf(offerId)) is NetworkResult.Success) {
            DataManager.getInstance().addOfferToWishlist(wishListId, offerId)
        }
    }

    fun markAgeConfirmed() {
        // The flag is stored in preferences rather than in this model, so it stays set for later
        // models and is read back through isAgeConfirmed.
        PreferencesManager.getInstance().putBoolean("is_age_confirmed", true)
    }

    fun saveSection(id: Int, sectionTitle: String, mpath: String, href: String) {
        NavigationManager.NavigationTracker.getInstance().saveSection(id, sectionTitle, mpath, href)
    }

    fun sendPageEvent(pageType: String, name: String, value: String) {
        AnalyticsManager.getInstance().sendPageEvent(pageType, name, value)
    }

    fun trackBannerClick(type: String?, entity: String?) {
        // The first two arguments are fixed, so every banner click is tracked under the "Catalog"
        // screen and the "banner" element.
        AnalyticsManager.getInstance().trackClick("Catalog", "banner",  type, entity)
    }

    fun trackSectionEvent(id: Int, title: String, name: String) {
        // The arguments are passed in a different order than this method takes them: title, name,
        // then id.
        AnalyticsManager.getInstance().trackSectionEvent(title, name, id)
    }

    fun reportPosition(offerId: Int, position: Int) {
        AnalyticsManager.getInstance().reportPosition(offerId, position)
    }
}

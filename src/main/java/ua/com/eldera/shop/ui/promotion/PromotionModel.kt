/*
 * Holds the state of a promotion screen and routes its data work through shared singletons:
 * ApiRepository for filters, items, sections and promotions, DataManager for the cart and wish
 * list, PreferencesManager for the age flag, and the analytics managers for tracking. The fetch
 * methods only return their results, so storing them in the lists and counts here is up to the
 * caller. Each count starts at -1 and sits next to the list it describes. Adding an offer to a
 * wish list asks the retail API first and only then changes local data.
 */
package ua.com.eldera.shop.ui.promotion

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.ConfirmAge
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.PromotionSection
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.FilterFormatter

class PromotionModel(var promotionId: Int, val promotionHref: String?, val campaignParams: String) : BaseModel() {
    /*
     * Fields
     */
    val displayType: Int = FilterFormatter.DisplayTypes.default

    var offerToAddInWishList: Offer? = null

    var confirmAge: ConfirmAge? = null

    var promotion: Promotion? = null

    /**
     * Starts at -1, a value no list size can take, so a count that was never set stays apart from
     * a real count of zero.
     */
    var total = -1
    val offers = ArrayList<Offer>()

    val kits = ArrayList<KitGroup>()

    var totalFilters = -1
    var filters = ArrayList<Filter>()

    var totalSections = -1
    var sections = ArrayList<PromotionSection>()

    var totalUserPromotions = -1
    val userPromotions = ArrayList<Promotion>()

    var sectionId: String? = null
    val params = Params()

    val expandedFilters = HashMap<String, Boolean>()
    val expandedMore = ArrayList<String>()

    var queryProducer: String = ""


    /*
     * Api calls
     */
    suspend fun fetchFilters(id: Int, text: String?, params: Params?) =
            ApiRepository.getInstance().loadFilters(id, text, params)

    suspend fun fetchPromotions(page: Int?, text: String?) =
            ApiRepository.getInstance().loadPromotions(page, text)

    suspend fun fetchPromotionItems(id: Int, text: String?, page: Int, params: Params?) =
            ApiRepository.getInstance().loadPromotionItems(id, text, page, params)

    suspend fun fetchSections(id: Int) =
            ApiRepository.getInstance().loadSections(id)

    /**
     * Always asks for promotions with the argument 0, so callers can't choose another value.
     */
    suspend fun fetchUserPromotions() =
            ApiRepository.getInstance().loadUserPromotions(0)

    /*
     * DB calls
     */
    fun isInCart(cartPurchase: CartPurchase): Boolean =
            DataManager.getInstance().isInCart(cartPurchase)

    /*
     * Prefs
     */
    fun isAgeConfirmed(): Boolean =
            PreferencesManager.get().getBoolean("is_age_confirmed")

    /*
     * Manager call
     */
    fun addOffers(offers: List<Offer>) {
        AnalyticsTracker.getInstance().addOffers(offers)
    }

    /*
     * Etc
     */
    fun trackPromotion(promotion: Promotion, campaignParams: String) {
        AnalyticsManager.getInstance().trackPromotion(promotion, campaignParams)
    }

    /**
     * Only ever stores true, and nothing in this class clears the flag again.
     */
    fun confirmAge() {
        PreferencesManager.get().putBoolean("is_age_confirmed", true)
    }

    suspend fun addToCart(purchase: CartPurchase) {
        DataManager.getInstance().addCartPurchaseToCart(purchase)
    }

    fun isInWishList(offerId: Int) = DataManager.getInstance().isOfferInWishlist(offerId)

    /** The wish list that holds the offer, or -1. */
    fun wishListItem(offerId: Int) = DataManager.getInstance().getWishlistIdForOffer(offerId)

    /** Puts the offer into the wish list on the shop, and keeps it there once the shop has it. */
    suspend fun addToWishList(offerId: Int, wishListId: Int) {
        // The local wish list is updated only on NetworkResult.Success. Any other result leaves
        // local data unchanged, so isInWishList keeps reporting the old state.
        if (RetailApiRepository.getInstance().addOffersToWishlist(wishListId, listOf(offerId)) is NetworkResult.Success) {
            DataManager.getInstance().addOfferToWishlist(wishListId, offerId)
        }
    }
}

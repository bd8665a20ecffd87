/*
 * Holds the main screen's state and passes its reads and writes to shared managers. Cached
 * content, splash flags and Int-keyed recommendation maps are plain fields that callers fill and
 * read; cart, wish list, comparison and recent-offer queries go to DataManager. The load methods
 * pass a callback to ApiManager and store nothing themselves, so a caller must save results into
 * the fields. The promo-period properties compare the current time against calendar windows built
 * on each read.
 */
package ua.com.eldera.shop.ui.main

import android.annotation.SuppressLint
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetBigBannersResponse
import ua.com.eldera.shop.api.response.result.GetMainBlockResponse
import ua.com.eldera.shop.api.response.result.GetOfferRecommendationsResponse
import ua.com.eldera.shop.api.response.result.GetOffersInfoResponse
import ua.com.eldera.shop.api.response.result.GetPersonalBlocksResponse
import ua.com.eldera.shop.api.response.result.GetPositionBannersResponse
import ua.com.eldera.shop.api.response.result.GetUnreadMessagesCountResponse
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.managers.ConfigManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.model.dto.result.GetRecentOffersResponse
import ua.com.eldera.shop.ui.base.BaseModel
import java.util.Calendar
import java.util.Date

/**
 * Stops Android lint from suggesting SparseArray for the Int-keyed maps declared below.
 */
@SuppressLint("UseSparseArrays")
class MainModel : BaseModel() {

    /**
     * These cached results stay null until a caller stores a loaded response in them.
     */
    var lastOrderAccessories: List<Offer>? = null
    var positionBanners: GetPositionBannersResponse.PositionBanners? = null
    var bigBanners: List<GetBigBannersResponse.BigBanner>? = null
    var blocks: List<GetMainBlockResponse.Block>? = null
    var isShowBarcodeGuide = false
    var isShowSplashFullTime = false
    /**
     * Starts true, so the splash is shown unless a caller clears the flag.
     */
    var isShowSplash = true
    /**
     * LinkedHashMap keeps keys in insertion order when iterated; the HashMap two lines down gives
     * no order guarantee.
     */
    val recommendationsRecent = LinkedHashMap<Int, List<Offer>>()
    val recommendationsMoreToChoose = HashMap<Int, List<Offer>>()
    val recommendationsYouLike = LinkedHashMap<Int, List<Offer>>()
    var offerToAddInWishList: Offer? = null
    var isRequestSmartLock = true
    /**
     * Read once when the model is built, defaulting to true when the key is absent; assigning the
     * var later does not write the preference back.
     */
    var isFirstStart = getBooleanPreference("is_first_start", true)

    /**
     * Read from ConfigManager on every access and may be null, so callers must check it.
     */
    val appVersion: Configurations.AppVersion?
        get() = ConfigManager.getAppVersion()

    val appVersionCode = 41001

    /**
     * Neither this nor ids is cached; each read asks its manager again.
     */
    val wishlists: List<Wishlist>
        get() = DataManager.getWishlists()

    val ids : List<Int>
        get() = PreferencesManager.getIds()

    fun setPushNotificationsDate(timeStamp : Long) {
        PreferencesManager.putLong("date_show_enable_push_notifications", timeStamp)
    }

    fun isOfferInCart(offer: Offer): Boolean {
        return DataManager.isOfferInCart(offer)
    }

    /**
     * The getter caps the result at ten: 15 stored offers return the first 10, and 4 return all 4.
     * The setter hands the whole list to DataManager uncut.
     */
    var recentOffers: List<Offer>
        get() = DataManager.getRecentOffers().take(10)
        set(value) = DataManager.getInstance().setRecentOffers(value)

    fun setStoredIndex(index: Int) {
        DataManager.setStoredIndex(index)
    }

    fun addOffer(offer: Offer) {
        DataManager.addOffer(offer)
    }

    fun isOfferAdded(offer: Offer): Boolean {
        return DataManager.isOfferAdded(offer)
    }

    /**
     * Clears before adding, so the stored offers are replaced rather than merged; an empty list
     * leaves none.
     */
    fun saveOffers(offers: List<Offer>) {
        DataManager.clearOffers()
        DataManager.addOffers(offers)
    }

    fun getOffersCount(sectionId: Int): Int {
        return DataManager.getOffersCount(sectionId)
    }

    fun clearSession() {
        Analytics.clearSession()
    }

    /** The members below are those that MainPresenter reads of the model besides. */
    val isAuthorized: Boolean
        get() = isLoggedIn()

    /**
     * Zero until a caller writes a loaded count here.
     */
    var unreadMessagesCount = 0

    /** Set while the splash or a promo covers the screen. */
    var isSplashVisible = false

    fun isOfferInComparison(offer: Offer): Boolean = DataManager.getInstance().isInComparisons(offer)

    fun isOfferInWishlist(offerId: Int): Boolean = DataManager.getInstance().isOfferInWishlist(offerId)

    /** The wish list that holds the offer, or -1. */
    fun getWishlistIdOf(offerId: Int): Int = DataManager.getInstance().getWishlistIdForOffer(offerId)

    /** Puts the offer into the wish list on the shop, and keeps it there once the shop has it. */
    fun addOfferToWishlist(offerId: Int, wishlistId: Int) {
        // The single id is wrapped in a one-element list for the batch call.
        DataManager.getInstance().processOffers(wishlistId, listOf(offerId))
    }

    /**
     * Suspends, so it must be called from a coroutine; it returns whatever DataManager's cart call
     * returns.
     */
    suspend fun addToCart(offer: Offer) = DataManager.getInstance().addOfferToCart(offer.id)

    /**
     * Each load method passes its arguments and callback straight to ApiManager; the result
     * reaches the caller only through the callback.
     */
    fun loadRecentOffers(limit: Int, callback: ApiCallback<GetRecentOffersResponse?>) {
        ApiManager.getInstance().getRecentOffers(limit, callback)
    }

    fun loadOfferRecommendations(blockName: String, limit: Int, callback: ApiCallback<GetOfferRecommendationsResponse?>) {
        ApiManager.getInstance().getOfferRecommendations(blockName, limit, callback)
    }

    fun loadOffersInfo(offersIds: List<Int>, callback: ApiCallback<GetOffersInfoResponse?>) {
        ApiManager.getInstance().getOffersInfo(offersIds, callback)
    }

    fun loadPositionBanners(callback: ApiCallback<GetPositionBannersResponse?>) {
        ApiManager.getInstance().getPositionBanners(callback)
    }

    fun loadBigBanners(callback: ApiCallback<GetBigBannersResponse?>) {
        ApiManager.getInstance().getBigBanners(callback)
    }

    fun loadMainBlock(apiCallback: ApiCallback<GetMainBlockResponse?>) {
        ApiManager.getInstance().getMainBlock(apiCallback)
    }

    fun loadPersonalBlocks(apiCallback: ApiCallback<GetPersonalBlocksResponse?>) {
        ApiManager.getInstance().getPersonalBlocks(apiCallback)
    }

    fun loadUnreadMessagesCount(apiCallback: ApiCallback<GetUnreadMessagesCountResponse?>) {
        ApiManager.getInstance().getUnreadMessagesCount(apiCallback)
    }

    /**
     * Each promo check builds start and end instants at midnight in the default time zone from the
     * current Calendar. It then tests them with strict after and before, so a moment exactly on
     * either bound counts as outside.
     */
    val isAugustPromoPeriod: Boolean
        get() {
            val nowDate = Date()
            val startCal = Calendar.getInstance()
            startCal[Calendar.YEAR] = 2020
            startCal[Calendar.MONTH] = Calendar.AUGUST
            startCal[Calendar.DAY_OF_MONTH] = 27
            startCal[Calendar.HOUR_OF_DAY] = 0
            startCal[Calendar.MINUTE] = 0
            startCal[Calendar.SECOND] = 0
            startCal[Calendar.MILLISECOND] = 0
            val startDate = startCal.time
            val finishCal = Calendar.getInstance()
            finishCal[Calendar.YEAR] = 2020
            finishCal[Calendar.MONTH] = Calendar.SEPTEMBER
            finishCal[Calendar.DAY_OF_MONTH] = 31
            finishCal[Calendar.HOUR_OF_DAY] = 0
            finishCal[Calendar.MINUTE] = 0
            finishCal[Calendar.SECOND] = 0
            finishCal[Calendar.MILLISECOND] = 0
            val finishDate = finishCal.time
            return nowDate.after(startDate) && nowDate.before(finishDate)
        }

    /**
     * YEAR is never set here, so the window falls in the current year and recurs every year.
     */
    val isJulyPromoPeriod: Boolean
        get() {
            val nowDate = Date()
            val startCal = Calendar.getInstance()
            startCal[Calendar.MONTH] = Calendar.AUGUST
            startCal[Calendar.DAY_OF_MONTH] = 12
            startCal[Calendar.HOUR_OF_DAY] = 0
            startCal[Calendar.MINUTE] = 0
            startCal[Calendar.SECOND] = 0
            startCal[Calendar.MILLISECOND] = 0
            val startDate = startCal.time
            val finishCal = Calendar.getInstance()
            finishCal[Calendar.MONTH] = Calendar.AUGUST
            finishCal[Calendar.DAY_OF_MONTH] = 20
            finishCal[Calendar.HOUR_OF_DAY] = 0
            finishCal[Calendar.MINUTE] = 0
            finishCal[Calendar.SECOND] = 0
            finishCal[Calendar.MILLISECOND] = 0
            val finishDate = finishCal.time
            return nowDate.after(startDate) && nowDate.before(finishDate)
        }

    val isJanuaryPromoPeriod: Boolean
        get() {
            val nowDate = Date()
            val startCal = Calendar.getInstance()
            startCal[Calendar.YEAR] = 2020
            startCal[Calendar.MONTH] = Calendar.FEBRUARY
            startCal[Calendar.DAY_OF_MONTH] = 28
            startCal[Calendar.HOUR_OF_DAY] = 0
            startCal[Calendar.MINUTE] = 0
            startCal[Calendar.SECOND] = 0
            startCal[Calendar.MILLISECOND] = 0
            val startDate = startCal.time
            val finishCal = Calendar.getInstance()
            finishCal[Calendar.YEAR] = 2020
            finishCal[Calendar.MONTH] = Calendar.MAY
            finishCal[Calendar.DAY_OF_MONTH] = 23
            finishCal[Calendar.HOUR_OF_DAY] = 0
            finishCal[Calendar.MINUTE] = 0
            finishCal[Calendar.SECOND] = 0
            finishCal[Calendar.MILLISECOND] = 0
            val finishDate = finishCal.time
            return nowDate.after(startDate) && nowDate.before(finishDate)
        }

    /**
     * Like the check above, this one leaves YEAR unset, so the window repeats every year.
     */
    val isMarchPromoPeriod: Boolean
        get() {
            val nowDate = Date()
            val startCal = Calendar.getInstance()
            startCal[Calendar.MONTH] = Calendar.FEBRUARY
            startCal[Calendar.DAY_OF_MONTH] = 17
            startCal[Calendar.HOUR_OF_DAY] = 0
            startCal[Calendar.MINUTE] = 0
            startCal[Calendar.SECOND] = 0
            startCal[Calendar.MILLISECOND] = 0
            val startDate = startCal.time
            val finishCal = Calendar.getInstance()
            finishCal[Calendar.MONTH] = Calendar.MARCH
            finishCal[Calendar.DAY_OF_MONTH] = 10
            finishCal[Calendar.HOUR_OF_DAY] = 0
            finishCal[Calendar.MINUTE] = 0
            finishCal[Calendar.SECOND] = 0
            finishCal[Calendar.MILLISECOND] = 0
            val finishDate = finishCal.time
            return nowDate.after(startDate) && nowDate.before(finishDate)
        }
}

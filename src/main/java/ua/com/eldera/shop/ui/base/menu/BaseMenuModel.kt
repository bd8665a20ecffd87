/*
 * Backs the menu's badges and settings with two values kept in preferences, plain counters,
 * language calls and one count stream per menu row. Each stream starts from a coroutine Flow of
 * counts, most of them prefixed with the current snapshot through onStart. changes turns that Flow
 * into an RxJava Observable by collecting it on the main dispatcher for as long as the
 * subscription lasts.
 */
package ua.com.eldera.shop.ui.base.menu

import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.BaseModel

class BaseMenuModel : BaseModel() {

    /**
     * Kept in preferences so it survives restarts; reads 0 until first written.
     */
    var lastUnreadMessagesCount: Int
        get() = PreferencesManager.getInt(
            "last_unread_messages_count",
            0
        )
        set(value) = PreferencesManager.putInt(
            "last_unread_messages_count",
            value
        )

    /**
     * Reads true until something writes false.
     */
    var isMarketChatsShown: Boolean
        get() = PreferencesManager.getBoolean(
            "was_market_chats_shown",
            true
        )
        set(value) = PreferencesManager.putBoolean(
            "was_market_chats_shown",
            value
        )

    /**
     * Read from DataManager on every access, not cached here.
     */
    val wishlists: List<Wishlist>
        get() = DataManager.getWishlists()

    /**
     * Plain in-memory counts that this class never writes, so they stay 0 until the code holding
     * the model sets them.
     */
    var cartCount: Int = 0
    var comparisonsCount: Int = 0
    var wishListsCount: Int = 0
    var unreadMessagesCount: Int = 0
    var bonusCount: Int = 0
    var notificationsCount: Int = 0
    var waitListCount: Int = 0

    fun setLanguage(language: String) {
        UserManager.setLanguage(language)
    }

    /**
     * Only reports the page language to Analytics; the user's language setting is not changed
     * here.
     */
    fun applyPageLanguage(pageType: String, language: String) {
        Analytics.trackPageLanguage(pageType, language)
    }

    // region The counts of the menu's rows, as they change
    fun cartCountChanges(): Observable<Int> = observeCartCount.changes()

    /** The offers kept in all the wish lists. */
    fun wishListsCountChanges(): Observable<Int> =
        DataManager.getInstance().wishlistCount.onStart { emit(DataManager.getInstance().wishlistOfferIds.size) }.changes()

    /** The goods awaited and the goods whose price is watched, as the waitlist shows them; a guest has none. */
    fun waitListCountChanges(): Observable<Int> = flow {
        // Runs once per subscription: for a logged-in user the record counts of both lists are
        // summed, so 3 awaited and 2 price-watched give 5, and a list whose fetch is not a Success
        // adds 0.
        emit(if (isUserLoggedIn) {
            listOf("wait_flow", "wait_price_change").sumOf { type ->
                (RetailApiRepository.getInstance().fetchOffers(type) as? NetworkResult.Success)?.data?.records?.size ?: 0
            }
        } else 0)
    }.changes()

    /**
     * onStart emits the current count first so a new subscriber has a value before any change
     * arrives; the other DataManager streams here work the same way.
     */
    fun notificationsCountChanges(): Observable<Int> =
        DataManager.getInstance().notificationsCount.onStart { emit(DataManager.getInstance().getNotificationsCount()) }.changes()

    fun comparisonsCountChanges(): Observable<Int> =
        DataManager.getInstance().comparisonsCount.onStart { emit(DataManager.getInstance().comparisonOffersIds.size) }.changes()

    fun unreadMessagesCountChanges(): Observable<Int> =
        DataManager.getInstance().unreadMessagesCountFlow.onStart { emit(DataManager.getInstance().unreadMessagesCount) }.changes()

    /** Each count of the flow, on the main thread, until the subscription is disposed of. */
    private fun Flow<Int>.changes(): Observable<Int> = Observable.create { emitter ->
        val job = CoroutineScope(Dispatchers.Main).launch { collect { emitter.onNext(it) } }
        // Disposing of the subscription cancels the coroutine; without this it would go on
        // collecting on the main thread.
        emitter.setCancellable { job.cancel() }
    }
    // endregion

}

/*
 * Holds one in-memory User, loads it from preferences at construction and publishes it through a
 * replaying shared flow each time it changes. refreshUserData is the main entry point. With a
 * session token it loads session data from the API, sets the analytics and ad identities, and
 * merges the server cart and wishlists with the local ones. Without a token it emits the local
 * user and pushes the local cart and wishlists instead. Both paths then load configurations and
 * banners and register a push token, while clearUserData resets the user, preferences, cached data
 * and identities. Most work runs on the injected default dispatcher, and the unread count is
 * fetched in a separate launch on the application scope.
 */
package ua.com.eldera.shop.managers

import timber.log.Timber
import ua.com.eldera.shop.manager.PreferencesManager
import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonParseException
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import dagger.Lazy
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.client.CriteoClient
import ua.com.eldera.shop.client.DorsalinClient
import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.utils.exts.format
import ua.com.eldera.shop.util.ext.getDeviceName
import ua.com.eldera.shop.util.ext.isGmsAvailable
import ua.com.eldera.shop.utils.exts.isHmsAvailable
import ua.com.eldera.shop.util.ext.toArrayList

@Singleton
class UserManager @Inject constructor(
    private val context: Context,
    private val configurationsManager: Lazy<ConfigurationsManager>,
    private val preferencesManager: PreferencesManager,
    private val gaManager: GaManager,
    private val firebaseManager: FirebaseManager,
    private val dataManager: Lazy<DataManager>,
    private val apiRepository: Lazy<ApiRepository>,
    private val criteoClient: CriteoClient,
    private val database: Database,
    private val dorsalinClient: DorsalinClient,
    private val defaultDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) {
    /**
     * A value of -1 means no failure since the last refresh. advanceRetry sets it to 3 on the
     * first failed session request and counts down after that.
     */
    private var retriesLeft = -1
    /**
     * The same User object is changed in place and emitted again, so every collector gets the same
     * reference each time.
     */
    private val user = User()

    /**
     * Because replay is 1, a new collector receives the last emitted user at once.
     */
    private val _userFlow = MutableSharedFlow<User>(replay = 1)

    init {
        // Sets the companion instance so code without injection can reach this singleton. Reading
        // it before any construction throws, because the field is lateinit.
        instance = this

        user.firstName = preferencesManager.getString("first_name", "")
        user.secondName = preferencesManager.getString("second_name", "")
        user.lastName = preferencesManager.getString("last_name", "")
        user.email = preferencesManager.getString("email", "")
        // The language falls back to "uk" when no value is stored.
        user.language = preferencesManager.getString("language", "uk")

        var localityAddress: LocalityAddress? = null
        // A missing key leaves the address null. Malformed JSON is logged and also leaves it null.
        preferencesManager.getNullableString("locality_address")?.let { json ->
            try {
                localityAddress = GsonProvider.instance.fromJson(json, LocalityAddressTypeToken().type)
            } catch (e: JsonParseException) {
                Timber.e(e)
            }
        }
        user.localityAddress= localityAddress

        // The default locality is rebuilt on each construction with a fixed id and uuid and a
        // title taken from resources.
        user.defaultLocalityAddress = LocalityAddress(
            id = 1,
            uuid = "b205dde2-2e2e-4eb9-aef2-a67c82bbdf27",
            title = context.getString(R.string.default_city_title)
        )
    }

    companion object {
        @Volatile lateinit var instance: UserManager
    }

    val language: String get() = user.language

    val userFlow = _userFlow.asSharedFlow()

    fun getUser(): User = user

    /**
     * Loyalty applies only in the Ukraine configuration. It is true if the program is active for
     * everyone or the user's own programLoyalty is active; a null programLoyalty counts as
     * inactive.
     */
    val isEligibleForLoyalty: Boolean get() {
        if (configurationsManager.get().isUkraine) {
            if (configurationsManager.get().isProgramLoyaltyActive) return true
            if (user.programLoyalty?.active == true) return true
        }
        return false
    }

    /**
     * This checks only that the SessionManager token is non-empty, not that session data was ever
     * loaded.
     */
    fun hasSessionToken(): Boolean = SessionManager.instance.token.isNotEmpty()

    /**
     * The retry counter is reset at the start of each refresh. Configurations, banners and the
     * push token load after either branch, even when the session request failed.
     */
    suspend fun refreshUserData() = withContext(defaultDispatcher) {
        retriesLeft = -1
        if (hasSessionToken()) {
            getSessionData()
        } else {
            _userFlow.emit(user)
            syncLocalCart()
            syncLocalWishLists()
        }

        configurationsManager.get().loadConfigurations()
        loadMarketingBanners()

        fetchAndRegisterToken()
    }

    /**
     * The new language is not emitted, so collectors see it only on the next emit.
     */
    fun setLanguage(language: String) {
        user.language = language
        preferencesManager.putString("language", language)
    }

    /**
     * Language and last_user_id are saved after the merge, so the stored values match the merged
     * user before it is emitted.
     */
    suspend fun updateUser(userInfo: UserInfo) = withContext(defaultDispatcher) {
        user.updateUser(userInfo)
        preferencesManager.putString("language", user.language)
        preferencesManager.putInt("last_user_id", user.id)
        _userFlow.emit(user)

        checkNotifications()
    }

    suspend fun clearUserData() = withContext(defaultDispatcher) {
        // The existing User instance is cleared rather than replaced, so anyone holding getUser()
        // sees the emptied fields.
        user.clear()

        dorsalinClient.clearCustomer()

        preferencesManager.clear()

        dataManager.get().clearData()
        dataManager.get().refreshNotifications()
        syncLocalWishLists()
        // Whatever cart purchases dataManager still reports after clearData are written to the
        // cart purchase table.
        val cartPurchasesList = dataManager.get().getCartPurchasesList()
        database.cartPurchaseDao().insertAll(cartPurchasesList)

        // Criteo gets subscription 0 and user id 0 with no email, where a signed-in session sets 1
        // or 2 and the real id.
        criteoClient.setUserSubscription(0)
        criteoClient.setUserId(0, null)

        firebaseManager.setSessionData(null)
        dataManager.get().setUnreadMessagesCount(-1)

        // The cleared user is emitted last, after all other state has been reset.
        _userFlow.emit(user)
    }

    /**
     * GMS is tried first and HMS only when GMS is unavailable. A GMS token arrives later in the
     * listener and goes straight to dorsalinClient. An HMS token is fetched on this dispatcher and
     * only stored under huawei_token, and any HMS failure is logged and ignored.
     */
    private suspend fun fetchAndRegisterToken(): Unit = withContext(defaultDispatcher) {
        when {
            context.isGmsAvailable() -> {
                FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                    Timber.d("##= UserManager token: $token")
                    if (token.isNotEmpty()) dorsalinClient.setPushToken(token)
                }
            }
            context.isHmsAvailable() -> {
                try {
                    val appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id")
                    val token = HmsInstanceId.getInstance(App.instance).getToken(appId, "HCM")
                    Timber.d("##= UserManager Huawei token: $token")

                    if (!token.isNullOrEmpty()) preferencesManager.putString("huawei_token", token)
                } catch (e: Exception) {
                    Timber.d("##= Huawei token error: $e")
                }
            }
        }
    }

    private suspend fun getSessionData() = withContext(defaultDispatcher) {
        val result = apiRepository.get().getSessionData()
        if (result is ApiResult.Success) {
            val sessionData = result.record

            // refreshUserData registers the token only after this runs, so on a first refresh the
            // Huawei token read here can still be empty.
            val pushToken = preferencesManager.getString("huawei_token", "")

            gaManager.trackUserId(sessionData.id)

            firebaseManager.setSessionData(sessionData)

            criteoClient.setUserId(sessionData.id, sessionData.email)
            // blockAds maps to Criteo subscription 1, otherwise 2.
            criteoClient.setUserSubscription(if (sessionData.blockAds) 1 else 2)
            dorsalinClient.identifyCustomer(sessionData.id, sessionData.language, pushToken)

            // The user is updated before the cart and wishlists are merged, so collectors get the
            // new user first.
            updateUser(sessionData)

            syncRemoteCart(sessionData.cartProducts)
            syncRemoteWishLists(sessionData.wishlists)

            // This is launched without waiting, so the refresh can finish before the unread count
            // is set.
            getUnreadMessagesCount()
            sendInstallTime()
        } else if (result is ApiResult.ConnectionError || result is ApiResult.Error) {
            advanceRetry()
        }
    }

    /**
     * Runs in applicationScope, so it outlives the calling coroutine. A failed result leaves the
     * stored count unchanged.
     */
    private fun getUnreadMessagesCount() = applicationScope.launch(defaultDispatcher) {
        val result = apiRepository.get().getUnreadMessagesCount()
        if (result is ApiResult.Success) {
            val filterResult = result.record.count
            dataManager.get().setUnreadMessagesCount(filterResult)
        }
    }

    /**
     * This runs on the caller's context. A failed result keeps the previous banners.
     */
    private suspend fun loadMarketingBanners() {
        val result = apiRepository.get().getMarketingBanners()
        if (result is ApiResult.Success) dataManager.get().setMarketingBanners(result.record)
    }

    private suspend fun sendInstallTime() = withContext(defaultDispatcher) {
        // The flag defaults to true and is set to false only after a successful upload. Failed
        // uploads are therefore retried on later signed-in refreshes.
        if (!preferencesManager.getBoolean("send_install_time", true)) return@withContext
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val installTime = info.firstInstallTime
        val date = Date(installTime).format("yyyy-MM-dd HH:mm:ss")
        val result = apiRepository.get().updateDeviceInfo(installTime = date)
        if (result is ApiResult.Success) {
            preferencesManager.putBoolean("send_install_time", false)
        }
    }

    private suspend fun syncLocalCart() = withContext(defaultDispatcher) {
        val cartPurchasesList = dataManager.get().getCartPurchasesList()
        // Only a non-empty local cart is sent.
        if (cartPurchasesList.isEmpty()) return@withContext
        val result = apiRepository.get().syncCart(cartPurchasesList)
        if (result is ApiResult.Success) {
            val cartResult = result.record
            // The server records replace the local products, minus any whose offer id is listed in
            // errors. For example, errors [5] with records for offers 5 and 7 keep only 7.
            val ids = cartResult.errors.map { error -> error.id }
            val records = cartResult.records
            // drop the products the server reported errors for
            records.removeAll { cartProduct -> ids.contains(cartProduct.offer?.id) }
            dataManager.get().setCartProducts(records)
        }
    }

    /**
     * Builds one public wishlist with id 0, titled with the device name and holding the offer ids
     * saved in preferences. It replaces the wishlists dataManager held before.
     */
    private suspend fun syncLocalWishLists(): Unit = withContext(defaultDispatcher) {
        val title = context.getString(R.string.wishlists_default_title, getDeviceName())
        val offersIds = toArrayList(preferencesManager.getIntList("wish_lists_offers_ids"))
        val wishLists = listOf(Wishlist(id = 0, title = title, isPublic = true, offersIds = offersIds))
        dataManager.get().setWishlists(wishLists)
    }

    private suspend fun syncRemoteCart(remoteCart: List<CartProduct>) = withContext(defaultDispatcher) {
        // The local cart is captured before the server cart replaces it. Items that isInCart does
        // not find are then added back, so local-only purchases are merged in.
        val localCart: List<CartPurchase> = dataManager.get().getCartPurchasesList()
        dataManager.get().setCartProducts(remoteCart)

        localCart.filter { purchase -> !dataManager.get().isInCart(purchase) }.forEach { localPurchase ->
            dataManager.get().addToCart(localPurchase)
        }
    }

    private suspend fun syncRemoteWishLists(remoteWishLists: List<Wishlist>): Unit = withContext(defaultDispatcher) {
        // The remote wishlists become the current set before the local ids are merged into it.
        dataManager.get().setWishlists(remoteWishLists)
        val localIds = preferencesManager.getIntList("wish_lists_offers_ids")
        if (localIds.isEmpty()) return@withContext

        val toAdd = mutableListOf<Int>()

        // An id is queued if any remote list lacks it, not only if all of them do. For example,
        // local [4] with lists A{4} and B{} queues 4, and the contains check stops it being queued
        // twice.
        if (remoteWishLists.isNotEmpty()) {
            for (id in localIds) {
                for (wishlist in remoteWishLists) {
                    if (!wishlist.offersIds.contains(id) && !toAdd.contains(id)) toAdd.add(id)
                }
            }
        } else {
            toAdd.addAll(localIds)
        }

        // The size is never negative, so this returns when nothing needs adding.
        if (toAdd.size <= 0) return@withContext

        val title = context.getString(R.string.wishlists_default_title, getDeviceName())

        // locally saved offers go to the wishlist with the default title, created if missing
        var defaultId: Int = -1
        // The title match ignores case. If several lists match, the id of the last one wins.
        for (wishlist in remoteWishLists)
            if (wishlist.formattedTitle.equals(title, true)) defaultId = wishlist.id

        // If the default list already exists, the ids are added to it and the local ids are
        // dropped without creating a list.
        if (defaultId != -1) {
            dataManager.get().addToWishlist(defaultId, toAdd)
            preferencesManager.remove("wish_lists_offers_ids")
            return@withContext
        }

        // Local ids are removed only when creation succeeds; otherwise they are kept for a later refresh.
        val result = apiRepository.get().createWishlist(title)
        if (result is ApiResult.Success) {
            val wishlist = result.record
            dataManager.get().addWishlist(wishlist)
            dataManager.get().addToWishlist(wishlist.id, toAdd)
            preferencesManager.remove("wish_lists_offers_ids")
        } else {
            Timber.d("##= Default wishlist creation failed, local wishlist ids kept")
        }
    }

    // starts at 3 on the first failure, then counts down
    private fun advanceRetry() { retriesLeft = if (retriesLeft == -1) 3 else retriesLeft - 1 }

    /**
     * Follows the same steps as the public updateUser, but merges SessionData instead of UserInfo.
     */
    private suspend fun updateUser(sessionData: SessionData) = withContext(defaultDispatcher) {
        user.updateUser(sessionData)
        preferencesManager.putString("language", user.language)
        preferencesManager.putInt("last_user_id", user.id)
        _userFlow.emit(user)

        checkNotifications()
    }

    /**
     * Deletes stored notifications whose isUpToDate is false, then calls refreshNotifications on
     * dataManager.
     */
    private suspend fun checkNotifications() = withContext(defaultDispatcher) {
        val notifications = database.notificationDao().getAll()
        notifications.filter { !it.isUpToDate }.forEach { notification ->
            database.notificationDao().delete(notification)
        }
        dataManager.get().refreshNotifications()
    }
}

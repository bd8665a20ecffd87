/*
 * Keeps the single in-memory profile of the signed-in shopper, restores it from preferences at
 * construction, writes it back after each change and publishes it through a replaying shared flow.
 * A session refresh fetches the session from the API, pushes the user id to the analytics and
 * attribution trackers, merges locally edited system details with the server's and syncs the cart,
 * wishlists, comparisons, notifications and unread counters. Logging out clears the profile,
 * preferences and per-user repositories and re-emits the emptied user. Popup button handling
 * records the chosen user detail before it opens content or picks the next popup.
 */
package ua.com.eldera.shop.manager

import android.content.Context
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dagger.Lazy
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.request.AddUserDetailRequest
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.client.RozetkaPushClient
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Popup
import ua.com.eldera.shop.model.dto.Popup.Button
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.model.dto.SessionData.SystemDetail
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.NotificationsRepository
import ua.com.eldera.shop.repository.RecentRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.toArrayList

class UserManager(
    private val context: Context,
    private val configurationsManager: Lazy<ConfigurationsManager>,
    private val preferencesManager: PreferencesManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val apiRepository: Lazy<ApiRepository>,
    private val sessionManager: SessionManager,
    private val dorsalinClient: DorsalinTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val rozetkaPushClient: Lazy<RozetkaPushClient>,
    private val cartRepository: Lazy<CartRepository>,
    private val recentRepository: Lazy<RecentRepository>,
    private val wishlistsRepository: Lazy<WishlistsRepository>,
    private val comparisonsRepository: Lazy<ComparisonsRepository>,
    private val notificationsRepository: Lazy<NotificationsRepository>,
    private val dataRepository: Lazy<DataRepository>,
    private val defaultDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) {

    /**
     * Timestamp in epoch milliseconds of the last full refresh. Zero forces the next
     * refreshIfNeeded call to do a full refresh, so failed fetches and logouts reset it.
     */
    private var lastSyncTime: Long = 0L

    val user = User()

    /**
     * With replay of one, a collector that subscribes late still gets the latest user at once.
     */
    private val userFlow = MutableSharedFlow<User>(replay = 1)
    val userStateFlow = userFlow.asSharedFlow()

    /**
     * Also stores this object as the companion's instance, so the static accessors work only after
     * construction.
     */
    init {
        instance = this
        user.id = preferencesManager.getInt("last_user_id", 0)

        user.lastName = preferencesManager.getStringOrDefault("last_name", "")
        user.firstName = preferencesManager.getStringOrDefault("first_name", "")
        user.secondName = preferencesManager.getStringOrDefault("second_name", "")
        user.email = preferencesManager.getStringOrDefault("email", "")
        user.localityAddress = preferencesManager.restoreLocalityAddress()
        user.phones = preferencesManager.restoreUserPhones().toArrayList()
        user.defaultLocalityAddress = LocalityAddress("b205dde2-2e2e-4eb9-aef2-a67c82bbdf27", context.getString(R.string.base_default_locality_name))

        user.systemDetails = preferencesManager.restoreUserSystemDetails()
        user.ridTokenExist = preferencesManager.getBoolean("rid_token_exist", false)
        user.car = preferencesManager.restoreCar()

        // emit is a suspend call, so the first publication and the tracker's user id run in the
        // application scope rather than blocking construction.
        applicationScope.launch {
            userFlow.emit(user)
            firebaseClient.setUserId(user.id)
        }

        firebaseClient.setInterfaceLanguage(getLanguage())
    }

    /**
     * Applies fetched session data, then persists and publishes the same mutable User object.
     * Collectors receive one shared reference each time, not a copy.
     */
    suspend fun updateUser(sessionData: SessionData) {
        withContext(defaultDispatcher) {
            user.updateUser(sessionData)

            saveUserToPreferences()
            userFlow.emit(user)
        }
    }

    /**
     * The first app's screens hand on the profile that they loaded (ApiRepository.getUserInfo):
     * the user takes it, it is stored and announced as a session's is. A null info changes nothing.
     */
    fun saveUserInfo(userInfo: UserInfo?) {
        userInfo ?: return
        user.updateUser(userInfo)
        saveUserToPreferences()
        applicationScope.launch { userFlow.emit(user) }
    }

    /**
     * Suspending counterpart of saveUserInfo. It persists and emits on the default dispatcher
     * before returning instead of launching the emit.
     */
    suspend fun updateUserInfo(userInfo: UserInfo) {
        withContext(defaultDispatcher) {
            user.updateUser(userInfo)
            saveUserToPreferences()
            userFlow.emit(user)
        }
    }

    /**
     * A null locality address leaves the previously stored address in place rather than erasing
     * it. Every other field is overwritten.
     */
    private fun saveUserToPreferences() {
        preferencesManager.storeInt("last_user_id", user.id)
        preferencesManager.storeString("last_name", user.lastName)
        preferencesManager.storeString("first_name", user.firstName)
        preferencesManager.storeString("second_name", user.secondName)
        preferencesManager.storeString("email", user.email)
        preferencesManager.storeUserPhones(user.phones)
        user.localityAddress?.let {
            preferencesManager.storeLocalityAddress(it)
        }
        preferencesManager.storeUserSystemDetails(user.systemDetails)
        preferencesManager.putBoolean("rid_token_exist", user.ridTokenExist)
        preferencesManager.storeCar(user.car)

    }

    /**
     * Refreshes only for an authorized session. Inside the hour it only re-checks unread messages,
     * and only when a refresh token exists. Example: lastSyncTime 0 after logout gives a
     * difference far above 3600000 ms, so the next call refreshes fully.
     */
    fun refreshIfNeeded() {
        if (sessionManager.isAuthorized()) {
            // Full refresh at most once an hour
            if (System.currentTimeMillis() - lastSyncTime > 3600000L) {
                refreshUserData()
            } else if (sessionManager.hasRefreshToken()) {
                dataRepository.get().checkUnreadMessagesCount(false)
            }
        }
    }

    /**
     * Resetting lastSyncTime makes the first refresh after a new login a full one. The user is
     * emitted last, so collectors see it only after every repository has been cleared or synced.
     */
    suspend fun clearUserData() {
        withContext(defaultDispatcher) {
            lastSyncTime = 0L

            user.clear()
            dorsalinClient.anonymize()
            preferencesManager.clearUserData()

            recentRepository.get().clear()
            cartRepository.get().save()

            firebaseClient.setUserId(0)
            appsFlyerClient.setCustomerId(0)
            comparisonsRepository.get().clear()
            notificationsRepository.get().sync()
            dataRepository.get().clearUserCounters()

            userFlow.emit(user)
        }
    }

    private suspend fun getSessionData() {
        withContext(defaultDispatcher) {
            // Any non-success result is ignored, and lastSyncTime stays as refreshUserData left it
            // (zero), so the next refreshIfNeeded tries again.
            when (val result = apiRepository.get().sessionFetch()) {
                is ApiResult2.Success -> {
                    lastSyncTime = System.currentTimeMillis()
                    val recordData = result.data

                    firebaseClient.setUserId(recordData.id)

                    dorsalinClient.identifyCustomer(recordData.id, getLanguage())
                    appsFlyerClient.setCustomerId(recordData.id)

                    // Read before updateUser, because updateUser saves the user's system details
                    // to preferences and would overwrite the local copy that syncSystemDetails
                    // compares against the server.
                    val oldUserSystemDetails = preferencesManager.restoreUserSystemDetails()

                    updateUser(recordData)
                    cartRepository.get().sync(recordData.cart?.active ?: emptyList())
                    wishlistsRepository.get().sync(recordData.wishlists)
                    notificationsRepository.get().sync()
                    dataRepository.get().checkUnreadMessagesCount()
                    // syncSystemDetails, sendInstallTime and updatePushToken run only after the
                    // user has taken the session data, so the push token is tracked with the new
                    // user id.
                    comparisonsRepository.get().sync(recordData.comparisons)

                    syncSystemDetails(oldUserSystemDetails, recordData.systemDetails)
                    sendInstallTime()
                    updatePushToken(recordData.loginPhone)
                }
                else -> Unit
            }
        }
    }

    /**
     * The flag defaults to true and turns false only after a successful upload, so each later
     * session fetch retries until the server accepts it. The date is sent in a form like
     * 2023-01-05 14:30:00.
     */
    private suspend fun sendInstallTime() {
        if (!preferencesManager.getBoolean("send_install_time", true)) {
            return
        }
        val packageManager = context.packageManager
        val firstInstallTime = packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        val installDate = formatDate(Date(firstInstallTime), "yyyy-MM-dd HH:mm:ss")

        val result = apiRepository.get().addUserInfo(null, installDate, null)

        if (result is ApiResult2.Success) {
            preferencesManager.putBoolean("send_install_time", false)
        }
    }

    /**
     * Only a logged-in user syncs. Uploads run in parallel, and awaitAll waits for every one
     * before the merged list replaces the user's details.
     */
    private suspend fun syncSystemDetails(oldSystemDetails: List<SystemDetail>, newSystemDetails: List<SystemDetail>) {
        if (!sessionManager.hasRefreshToken()) {
            return
        }

        // Local details that are newer than the server's are uploaded
        val operations = oldSystemDetails.filter {
            // A local detail with no server counterpart compares against 0, so it is uploaded when
            // it has any positive actionAt. Example: local id 5 at 200 ms and server id 5 at 100
            // ms means id 5 is uploaded and the local value kept.
            val time = newSystemDetails.find { nsd -> nsd.userDetailId == it.userDetailId }?.actionAt?.time ?: 0L
            val oldTime = it.actionAt?.time ?: 0L
            oldTime > time
        }
        operations.map {
            applicationScope.async {
                apiRepository.get().addUserDetail(AddUserDetailRequest(it.userDetailId, it.value))
            }
        }.awaitAll()

        // Merge order: uploaded local details first, then server details whose id was not
        // uploaded. A local detail that was not newer and is absent on the server is dropped.
        val newList = arrayListOf<SystemDetail>()
        newList.addAll(operations)
        newList.addAll(newSystemDetails.filter { nsd -> operations.none { it.userDetailId == nsd.userDetailId } })

        user.systemDetails = newList
        preferencesManager.remove("system_details") // Remove old one.
        preferencesManager.storeUserSystemDetails(newList)

        applicationScope.launch {
            userFlow.emit(user)
        }
    }

    /**
     * Replaces any stored detail with the same userDetailId and appends the new one at the end, so
     * each id appears at most once.
     */
    private fun saveSystemDetail(systemDetail: SystemDetail) {
        val newSystemDetails = preferencesManager.restoreUserSystemDetails().filter { item ->
            item.userDetailId != systemDetail.userDetailId
        }.toMutableList()
        newSystemDetails.add(systemDetail)

        user.systemDetails = newSystemDetails
        preferencesManager.storeUserSystemDetails(newSystemDetails)
        applicationScope.launch {
            userFlow.emit(user)
        }

    }

    fun setLanguage(language: String) {
        preferencesManager.storeString("language", language)
        firebaseClient.setInterfaceLanguage(language)
    }

    /**
     * Defaults to uk when no language has been stored.
     */
    fun getLanguage(): String {
        return preferencesManager.getStringOrDefault("language", "uk")
    }

    /**
     * All five login checks below delegate here, so each means only that a refresh token exists.
     */
    fun isLogged() = sessionManager.hasRefreshToken()

    fun isLoggedIn() = isLogged()

    fun hasSessionToken() = isLogged()

    fun isAuthorized() = isLogged()

    fun isUserLogged() = isLogged()

    /**
     * Without a refresh token this does a guest refresh, syncing the cart, wishlists and
     * notifications with no session data and marking the sync time now. Recent items, banners and
     * configurations load in both branches after that.
     */
    fun refreshUserData() = applicationScope.launch(defaultDispatcher) {
        firebaseClient.recordCrashlyticsLog("refreshUserData isUserLogged: ${sessionManager.hasRefreshToken()}")
        if (sessionManager.hasRefreshToken()) {
            lastSyncTime = 0L
            getSessionData()
        } else {
            lastSyncTime = System.currentTimeMillis()
            userFlow.emit(user)

            firebaseClient.setUserId(user.id)
            cartRepository.get().sync()
            wishlistsRepository.get().sync()
            notificationsRepository.get().sync()
            updatePushToken()
        }
        recentRepository.get().load()
        dataRepository.get().loadMarketingBanners()

        refreshConfigurations()
    }

    /**
     * Only the first configuration record is applied. A failed call or an empty list leaves the
     * current configurations unchanged.
     */
    suspend fun refreshConfigurations() {
        when (val apiConfigurations = apiRepository.get().getConfigurations()) {
            is ApiResult2.Success -> {
                apiConfigurations.data.records.firstOrNull()?.let { configurations ->
                    configurationsManager.get().setConfigurations(configurations)
                }
            }
            else -> Unit
        }

    }

    /**
     * An empty phone is sent to the push client as null.
     */
    private fun updatePushToken(loginPhone: String = "") {
        rozetkaPushClient.get().trackPushToken(user.id, getLanguage(), loginPhone.ifEmpty { null })
    }

    /**
     * The local save finishes on the default dispatcher before the upload starts. The upload is
     * launched separately, so callers do not wait for it, and it runs only for a logged-in user.
     */
    private suspend fun addSystemDetail(userDetail: Button.UserDetail) {
        withContext(defaultDispatcher) {
            saveSystemDetail(userDetail.toUserSystemDetail())
        }
        applicationScope.launch {
            if (sessionManager.hasRefreshToken()) {
                apiRepository.get().addUserDetail(AddUserDetailRequest(userDetail.id, userDetail.value))
            }
        }
    }

    /**
     * Reports access only when the configuration's debug flag is set. Then either an active
     * loyalty configuration or the user's own active loyalty program grants it.
     */
    fun hasLoyaltyAccess(): Boolean {
        return if (configurationsManager.get().debugFlag) {
            configurationsManager.get().isLoyaltyActive() || user.programLoyalty?.active == true
        } else {
            false
        }
    }

    /**
     * Three outcomes depend on the pressed button, matched by its text. With a user detail, the
     * detail is saved first, then the content opens or the next popup to show is passed on. With
     * only content, the content opens at once. Otherwise onClose gets the button's main flag, or
     * false when no button matched.
     */
    fun onConfirmPopupResult(
        popupId: Int,
        buttonText: String?,
        popups: List<Popup>,
        onResulConfirmed: (Popup?, Boolean) -> Unit,
        onOpenContent: (Content, Boolean) -> Unit,
        onClose: (Boolean) -> Unit
    ) {
        val confirmedPopup = popups.find { it.id == popupId }
        val button = confirmedPopup?.buttons?.find { it.text == buttonText }
        val userDetail = button?.userDetail
        val buttonContent = button?.content
        if (button != null && userDetail != null) {
            applicationScope.launch {
                addSystemDetail(userDetail)
                buttonContent?.let {
                    onOpenContent(buttonContent, button.main)
                } ?: run {
                    onResulConfirmed(findPopup(popups), button.main)
                }
            }
        } else if (button != null && buttonContent != null) {
            onOpenContent(buttonContent, button.main)
        } else {
            onClose(button?.main ?: false)
        }
    }

    fun findPopup(list: List<Popup>) = user.findPopupToShow(list)

    companion object {
        // lateinit means any accessor below throws before a UserManager has been constructed.
        @Volatile
        lateinit var instance: UserManager

        @JvmName("requireInstance")
        fun getInstance(): UserManager = instance

        /** The signed-in user, as the first app's premium screen reaches it. */
        fun getUser(): User = instance.user

        fun isLoggedIn() = instance.isLoggedIn()

        fun setLanguage(language: String) = instance.setLanguage(language)
    }

}

/*
 * Keeps shared in-memory app state for user counters, marketing banners, the gift description and
 * the last sync time, and exposes counters and banners as StateFlows for observers. Most network
 * work runs in coroutines that the non-suspending methods launch on applicationScope, while
 * getGiftInfo suspends its caller instead. checkUnreadMessagesCount limits the counters request to
 * an interval picked from the stored last-message time, and it asks CheckUserCountersWorker to run
 * again when messages are recent enough. The init block stores each new instance in the companion
 * field, so static callers reach the most recently built one.
 */
package ua.com.eldera.shop.repository

import android.content.Context
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.response.result.UserCounters
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.worker.CheckUserCountersWorker

class DataRepository(
    private val preferencesManager: PreferencesManager,
    private val apiRepository: ApiRepository,
    private val sessionManager: SessionManager,
    private val gsonProvider: GsonProvider,
    private val appEvents: AppEvents,
    private val context: Context,
    private val applicationScope: CoroutineScope,
) {
    companion object {
        /**
         * Reading this before any DataRepository has been built throws
         * UninitializedPropertyAccessException, and each later construction replaces the stored
         * instance.
         */
        lateinit var instance: DataRepository
    }

    init {
        instance = this
    }

    /**
     * Every list stays null until loadMarketingBanners gets a successful response.
     */
    data class MarketingBanners(
        val splashScreens: List<MarketingBanner>? = null,
        val startDialogs: List<MarketingBanner>? = null,
        val menuBanners: List<MarketingBanner>? = null,
        val fatMenuBanners: List<MarketingBanner>? = null,
    )

    var items: List<Any> = mutableListOf()

    private val _userCountersFlow = MutableStateFlow(UserCounters())
    val userCountersFlow = _userCountersFlow.asStateFlow()
    var pendingMessage: String? = null
    var lastMessage: String? = null
    /**
     * A value of 0 means no check has run yet, so the first call always passes the interval test.
     */
    private var lastCounterCheckTime = 0L
    private val _marketingBannersFlow = MutableStateFlow(MarketingBanners())
    val marketingBannersFlow = _marketingBannersFlow.asStateFlow()
    
    /**
     * An empty string means the description is not loaded, so getGiftInfo fetches it again.
     */
    private var giftDescription: String = ""
    var lastSyncTime = 0L
        private set
    
    fun startUserCountersWorker() {
        CheckUserCountersWorker.start(context)
    }

    fun checkUnreadMessagesCount(checkImmediately: Boolean = true) {
        val repo = this
        with(repo) {
            if (sessionManager.hasRefreshToken() && sessionManager.isAuthorized()) {
                
                applicationScope.launch {
                    if (checkImmediately) {
                        // With the time set to zero, time - 0 exceeds either interval and forces a
                        // request. This happens inside the coroutine, so it is ordered with the
                        // check below.
                        lastCounterCheckTime = 0L
                    }
                    val time = System.currentTimeMillis()
                    val lastMessageMillis =
                        time - preferencesManager.getLongOrDefault("last_message_time", 0L)
                    // Two days is 172,800,000 ms and fourteen days is 1,209,600,000 ms. If the
                    // stored time is 0, lastMessageMillis equals the current epoch time, so both
                    // flags are false and the interval is 15 minutes.
                    val hasRecentDialogMessage = lastMessageMillis < 2 * 24 * 60 * 60 * 1000L
                    val hasDialogMessage = lastMessageMillis < 14 * 24 * 60 * 60 * 1000L
                    val interval = if (hasRecentDialogMessage) {
                        // если в диалоге были сообщения в течении 2 дней, то интервал 3 минуты
                        3 * 60 * 1000L
                    } else {
                        // если один из диалогов содержал сообщения в течении 2 недель, то интервал 15 минут
                        // если в диалогах не было сообщений больше 2 недель, то интервал 15 минут
                        15 * 60 * 1000L
                    }
                    // время после checkImmediately > interval // 3 минуты или 15 минут
                    if (time - lastCounterCheckTime > interval) {
                        // The request only runs after more than the interval has passed. For
                        // example, with a 3-minute interval and a check 2 minutes ago, it is
                        // skipped.
                        val result = apiRepository.usersCounters()
                        if (result is ApiResult.Success) {
                            _userCountersFlow.emit(result.data)
                        }
                        // The check time is stamped even when the result is not Success, so a
                        // failed request is not repeated before the interval passes unless
                        // checkImmediately is set.
                        lastCounterCheckTime = System.currentTimeMillis()
                    }
                    // если в диалоге были сообщения
                    if (hasRecentDialogMessage || hasDialogMessage) {
                        // The delay is the time left until the next allowed check. For example,
                        // with a 3-minute interval and a last check 1 minute ago, the worker runs
                        // in about 2 minutes. After a fresh check the delay is about one full
                        // interval. Since hasDialogMessage already covers the recent case,
                        // scheduling depends only on a message within 14 days.
                        CheckUserCountersWorker.scheduleAfter(context, lastCounterCheckTime + interval - time)
                    }
                }
            } else {
                // Without a refresh token or authorization, observers get an empty UserCounters.
                clearUserCounters()
            }
        }
    }

    fun clearUserCounters() {
        val repo = this
        with(repo) {
            applicationScope.launch { _userCountersFlow.emit(UserCounters()) }
        }
    }

    fun updateLastSyncTime() {
        val repo = this
        with(repo) {
            lastSyncTime = System.currentTimeMillis()
        }
    }

    /**
     * A cached non-empty description is returned without a request. On Failure or ConnectionError
     * the user gets a message event and the call returns an empty string, so a later call tries
     * again.
     */
    suspend fun getGiftInfo(): String {
        var description = giftDescription
        if (description.isNotEmpty()) return description
        when (val result = apiRepository.giftDescription()) {
            is ApiResult.Success -> {
                giftDescription = result.data.description.orEmpty()
                description = giftDescription
            }
            is ApiResult.Failure -> appEvents.sendEvent(AppEvents.AppEvent.ShowMessageRes(R.string.error_something_went_wrong))
            is ApiResult.ConnectionError -> appEvents.sendEvent(AppEvents.AppEvent.ShowMessageRes(R.string.error_check_the_connection))
        }
        return description
    }

    fun loadMarketingBanners() {
        val repo = this
        with(repo) {
            applicationScope.launch {
                when (val result = apiRepository.marketingBanners()) {
                    is ApiResult.Success -> {
                        val banners = result.data
                        val menuBanners = banners.menuBanners
                        val fatMenuBanners = banners.fatMenuBanners
                        // Entries whose isTest() is true are dropped only from the stored copy,
                        // and the flow below gets the full, unfiltered splash list.
                        val splashScreens = banners.splashScreens.filter { e -> !e.isTest() }
                        
                        val value = gsonProvider.gson.toJson(
                            splashScreens,
                            object : TypeToken<List<MarketingBanner>>() {}.type
                        )
                        
                        // The splash list is written as JSON using the explicit
                        // List<MarketingBanner> type token.
                        preferencesManager.storeString("splash_screens_v2", value)
                        
                        // Any result other than Success leaves the previous banners and the stored
                        // JSON unchanged.
                        _marketingBannersFlow.update {
                            it.copy(
                                splashScreens = banners.splashScreens,
                                startDialogs = banners.startDialogs,
                                menuBanners = menuBanners,
                                fatMenuBanners = fatMenuBanners,
                            )
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    fun updatePersonalOffersUnread(count: Int) {
        val repo = this
        with(repo) {
            // Atomic update that replaces only the personal offers' unread count and keeps the other counters.
            _userCountersFlow.update {
                // The update runs at once on the calling thread and needs no coroutine, unlike the
                // other counter changes.
                it.copy(personalOffersUnread = count)
            }
        }
    }

}

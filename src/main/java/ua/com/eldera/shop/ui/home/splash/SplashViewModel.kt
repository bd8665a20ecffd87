/*
 * Loads a marketing banner for the splash screen and decides when the screen closes. On creation,
 * a coroutine reads the stored banner JSON off the main thread, parses it with Gson and picks the
 * first banner that is due to show. It then publishes a UiState with show set to true. The
 * activity observes that state through stateLiveData. It can call close through three paths with
 * different delays.
 */
package ua.com.eldera.shop.ui.home.splash

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val gsonProvider: GsonProvider,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * The initial value keeps show false and banner null, so observers see a hidden splash until
     * the init coroutine publishes its result.
     */
    private val uiStateFlow = MutableStateFlow(UiState())
    val stateLiveData: LiveData<UiState> = uiStateFlow.asLiveData()

    init {
        viewModelScope.launch {
            val marketingBanner = withContext(defaultDispatcher) {
                val json = preferencesManager.getString("splash_screens_v2")
                // Gson returns null for a null or empty string, so a missing key gives a null list
                // without a report, because of the isNullOrEmpty check below.
                val splashScreensBanner: ArrayList<MarketingBanner>? = try {
                    gsonProvider.gson.fromJson(json, object : TypeToken<ArrayList<MarketingBanner>>() {}.type)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Logger.error(e)
                    null
                }
                // Stored banners that can't be parsed are reported and dropped
                if (splashScreensBanner == null && !json.isNullOrEmpty()) {
                    firebaseClient.recordScreenHistory("banners: ${json.orEmpty()}")
                    firebaseClient.logException(Exception("Invalid json MarketingBanner"))
                    preferencesManager.remove("splash_screens_v2")
                }

                // Stored order decides the pick. For example, [A not due, B due, C due] gives B. A
                // null list or no due banner gives null.
                splashScreensBanner?.firstOrNull { it.isTimeToShow() }
            }

            // show becomes true even when no banner was found, so the splash still shows without
            // one.
            uiStateFlow.update { it.copy(show = true, banner = marketingBanner) }
        }
    }

    override fun onActivated() {
        viewModelScope.launch {
            // Closes 4000 ms after the screen shows. onSplashShowed uses 2000 ms, and navigateNext closes at
            // once.
            delay(4000)
            close()
        }
    }

    fun navigateNext() = close()

    fun onSplashShowed() {
        viewModelScope.launch {
            delay(2000)
            close()
        }
    }

    data class UiState(
        val show: Boolean = false,
        val banner: MarketingBanner? = null
    )

    companion object
}

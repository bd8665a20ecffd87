/*
 * Holds the settings screen's state and turns the user's choices into stored preferences and
 * one-off events. A StateFlow of UiState starts with the current language and placeholder values.
 * It is exposed as LiveData and refreshed from UserManager and PreferencesManager each time
 * onActivated runs. Dialog requests are sent as events, and a language or dark-mode change stores
 * the new value, then sends RecreateActivity.
 */
package ua.com.eldera.shop.ui.settings

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import java.util.Locale
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.home.button.HomeButtonMapper

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val preferencesManager: PreferencesManager,
    private val userManager: UserManager,
    configurationsManager: ConfigurationsManager
) : BaseViewModel() {

    /**
     * darkMode -1 and a null address are placeholders until onActivated fills them in;
     * showHomeButton is read once here, and no method of this class changes it later.
     */
    private val settingsState = MutableStateFlow(
        UiState(
            language = userManager.getLanguage(),
            darkMode = -1,
            localityAddress = null,
            showHomeButton = configurationsManager.isUkraine
        )
    )
    val liveState = settingsState.asLiveData()

    override fun onActivated() {
        val language = userManager.getLanguage()
        val darkMode = preferencesManager.getInt("dark_mode", -1)
        // Falls back to the default address when the user has no selected one, so the state can
        // still hold null if both are missing.
        val address = userManager.user.localityAddress ?: userManager.user.defaultLocalityAddress
        val savedHomeButton = preferencesManager.getInt("home_button", -1)
        val titleRes = HomeButtonMapper.getTitleRes(savedHomeButton)
        // -1 means no home button has been saved yet
        val homeButtonTitle = if (savedHomeButton != -1) titleRes else null
        settingsState.update { it.copy(
            language = language,
            darkMode = darkMode,
            localityAddress = address,
            homeButtonResId = homeButtonTitle
        ) }
    }

    fun showLanguageDialog() {
        sendEvent(LanguageDialogEvent(userManager.getLanguage()))
    }

    fun changeLanguage(language: String) {
        // Picking the language already in use does nothing: no analytics event, no stored change
        // and no recreation.
        if (language != userManager.getLanguage()) {
            // The logged value joins the device's default locale language and the chosen one, e.g.
            // "en" and "uk" give "en-uk".
            firebaseClient.logLanguageChange("my_settings", "${Locale.getDefault().language}-$language")
            userManager.setLanguage(language)
            sendEvent(RecreateActivity)
        }
    }

    fun showDarkModeDialog() {
        val darkMode = preferencesManager.getInt("dark_mode", -1)
        sendEvent(DarkModeDialogEvent(darkMode))
    }

    fun setDarkMode(darkMode: Int) {
        // The value is both persisted and put into the state before RecreateActivity is sent.
        preferencesManager.storeInt("dark_mode", darkMode)
        settingsState.update { it.copy(darkMode = darkMode) }
        sendEvent(RecreateActivity)
    }

    /**
     * homeButtonResId stays null while no home button has been saved.
     */
    data class UiState(
        val language: String,
        val darkMode: Int,
        val localityAddress: LocalityAddress?,
        val showHomeButton: Boolean = false,
        val homeButtonResId: Int? = null,
    )

    class LanguageDialogEvent(val language: String) : Event

    class DarkModeDialogEvent(val darkMode: Int) : Event

}

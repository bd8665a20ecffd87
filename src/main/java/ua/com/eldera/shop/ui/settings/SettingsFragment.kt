/*
 * Shows the settings screen for language, theme, city, subscriptions and the home button. Language
 * and theme clicks only call the view model, and the dialog opens when a matching event reaches
 * onUnhandledEvent with the current value. A dialog pick is mapped from its position back to a
 * language code or night-mode constant and handed to the view model. The view model's liveState,
 * observed with the view lifecycle, drives renderState.
 */
package ua.com.eldera.shop.ui.settings

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import app.di.FeatureFlags
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import viewbinding.viewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSettingsBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.choose_city.ChooseCityFragment
import ua.com.eldera.shop.ui.home.button.HomeButtonsFragment
import ua.com.eldera.shop.ui.more.MoreNavigation
import ua.com.eldera.shop.ui.profile.subscriptions.SubscriptionsFragment

/**
 * The "my_settings" tag given to the base class is the same one passed to the home-button screen
 * in onHomeButtonClick.
 */
class SettingsFragment : SettingsFragmentBase(R.layout.fragment_settings, R.id.screen_settings, "my_settings") {
    override val viewModel: SettingsViewModel by viewModels()
    private val binding: FragmentSettingsBinding by viewBinding(FragmentSettingsBinding::bind)

    companion object {
        fun getDirections(): NavDirections = MoreNavigation.settingsDirections()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
    }

    /**
     * Only the two dialog events are handled here; any other event type falls through the when and
     * is ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is SettingsViewModel.DarkModeDialogEvent -> showDarkModeDialog(event.darkMode)
            is SettingsViewModel.LanguageDialogEvent -> showLanguageDialog(event.language)
        }
    }

    private fun observeViewModel() {
        viewModel.liveState.observe(viewLifecycleOwner, ::renderState)
    }

    private fun renderState(state: SettingsViewModel.UiState) {
        // A language code other than these three leaves the row's shown value unchanged.
        when (state.language) {
            "uk" -> binding.vLanguage.setValue(getString(R.string.language_ukrainian))
            "pl" -> binding.vLanguage.setValue(getString(R.string.language_polish))
            "ru" -> binding.vLanguage.setValue(getString(R.string.language_russian))
        }
        // The array order is fixed by this mapping: index 0 is follow-system (any other mode), 1
        // is light, 2 is dark; showDarkModeDialog and onDarkModeSelected rely on the same order.
        val themes = resources.getStringArray(R.array.themes_array)
        val darkModeTheme = when (state.darkMode) {
            AppCompatDelegate.MODE_NIGHT_NO -> themes[1]
            AppCompatDelegate.MODE_NIGHT_YES -> themes[2]
            else -> themes[0]
        }
        binding.vDarkMode.setValue(darkModeTheme)
        // A null locality passes a null title to the row.
        binding.vCity.setValue(state.localityAddress?.title)
        // The row is hidden rather than removed, and a null resource id gives it a null value.
        binding.vHomeButton.isVisible = state.showHomeButton
        binding.vHomeButton.setValue(state.homeButtonResId?.let { getString(it) })
    }

    private fun setupListeners() {
        setTitle(R.string.menu_settings)
        binding.vLanguage.setOnDebouncedClickListener(::onLanguageClick)
        binding.vDarkMode.setOnDebouncedClickListener(::onDarkModeClick)
        binding.vCity.setOnDebouncedClickListener(::onCityClick)
        binding.vSubscriptions.setOnDebouncedClickListener(::onSubscriptionsClick)
        binding.vHomeButton.setOnDebouncedClickListener(::onHomeButtonClick)
    }

    private fun onLanguageClick(view: View) {
        viewModel.showLanguageDialog()
    }

    private fun onDarkModeClick(view: View) {
        viewModel.showDarkModeDialog()
    }

    private fun onCityClick(view: View) {
        val action = ChooseCityFragment.buildDirections()
        navigate(action)
    }

    private fun onSubscriptionsClick(view: View) {
        val directions = SubscriptionsFragment.toDirections()
        navigate(directions)
    }

    private fun onHomeButtonClick(view: View) {
        val directions = HomeButtonsFragment.directionsFrom("my_settings")
        navigate(directions)
    }

    private fun showLanguageDialog(currentLang: String) {
        val defLang: Int
        val array: Array<String>

        // The list content and preselected index depend on the build flag. For example, with
        // isPoland and current "uk", defLang is 1, so Ukrainian is checked.
        when {
            FeatureFlags.isUa -> {
                defLang = if (currentLang == "ru") 1 else 0
                array = arrayOf(
                    getString(R.string.language_ukrainian),
                    getString(R.string.language_russian),
                )
            }
            FeatureFlags.isPoland -> {
                defLang = if (currentLang == "uk") 1 else 0
                array = arrayOf(
                    getString(R.string.language_polish),
                    getString(R.string.language_ukrainian),
                )
            }
            else -> {
                // With neither flag set, the dialog has no items and -1 means no item is checked.
                defLang = -1
                array = emptyArray()
            }
        }

        MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.dialog_title_app_language)
            .setSingleChoiceItems(array, defLang, ::onLanguageSelected)
            .create()
            .show()
    }

    /**
     * Positions must mirror the list order built in showLanguageDialog: position 0 is the flag's
     * main language, position 1 the other one.
     */
    private fun onLanguageSelected(dialog: DialogInterface, position: Int) {
        val newLanguage = when {
            FeatureFlags.isUa -> if (position == 0) "uk" else "ru"
            FeatureFlags.isPoland -> if (position == 0) "pl" else "uk"
            else -> "uk"
        }
        viewModel.changeLanguage(newLanguage)
        dialog.dismiss()
    }

    private fun showDarkModeDialog(darkMode: Int) {
        val array = resources.getStringArray(R.array.themes_array)
        // Same index mapping as renderState, so the checked item matches the row's text; e.g.
        // MODE_NIGHT_YES gives index 2.
        val defTheme = when (darkMode) {
            AppCompatDelegate.MODE_NIGHT_NO -> 1
            AppCompatDelegate.MODE_NIGHT_YES -> 2
            else -> 0
        }
        MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.title_night_theme)
            .setSingleChoiceItems(array, defTheme, ::onDarkModeSelected)
            .create()
            .show()
    }

    private fun onDarkModeSelected(dialog: DialogInterface, position: Int) {
        // This is the inverse of showDarkModeDialog's mapping; position 0 or any unexpected
        // position selects follow-system.
        val themeSelected = when (position) {
            1 -> AppCompatDelegate.MODE_NIGHT_NO
            2 -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        // The mode is applied app-wide at once, then passed to the view model so the rendered
        // state matches.
        AppCompatDelegate.setDefaultNightMode(themeSelected)
        viewModel.setDarkMode(themeSelected)
        dialog.dismiss()
    }
}

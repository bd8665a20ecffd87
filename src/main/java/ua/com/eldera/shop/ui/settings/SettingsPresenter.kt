package ua.com.eldera.shop.ui.settings

import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * The settings screen's language choice: the language the app runs in is kept in the model, the one
 * the user checks is only noted, and leaving the screen stores it and restarts the app when it
 * differs; otherwise the screen just closes.
 */
class SettingsPresenter : BasePresenter<SettingsModel, SettingsView>(SettingsModel()) {

    override fun load() {
        if (model.appLanguage == null) {
            model.appLanguage = model.systemLanguage
        }
        view?.selectLanguage(model.selectedLanguage ?: model.appLanguage)
    }

    fun onLanguageSelected(language: String) {
        model.selectedLanguage = language
    }

    fun onBack() {
        val language = model.selectedLanguage
        if (language != null && language != model.appLanguage) {
            model.saveLanguage(language)
            view?.restartApp()
        } else {
            view?.closeScreen()
        }
    }
}

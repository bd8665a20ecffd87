package ua.com.eldera.shop.ui.settings

import ua.com.eldera.shop.ui.base.BaseView

/**
 * The settings screen as SettingsPresenter drives it: it shows the chosen language and restarts the
 * app once another one is kept.
 */
interface SettingsView : BaseView {

    /** Checks the language's button: "uk" for Ukrainian, any other value for Russian. */
    fun selectLanguage(language: String?)

    fun restartApp()
}

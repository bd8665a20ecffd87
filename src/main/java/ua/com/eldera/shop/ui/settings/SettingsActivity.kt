/*
 * Settings screen for switching the language between "uk" and "ru", showing the version name and
 * opening the rate dialog. The presenter is restored from StateManager after recreation, or
 * created fresh with screen analytics logged only in that case. It is attached and loaded on
 * resume and detached on pause and before saving. It drives the view through selectLanguage and
 * restartApp, and back presses go to it.
 */
package ua.com.eldera.shop.ui.settings

import android.os.Bundle
import androidx.appcompat.widget.AppCompatRadioButton
import android.widget.TextView

import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.ActivityUtils
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.EventManager
import ua.com.eldera.shop.managers.StateManager
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.widget.ArrowButtonView

class SettingsActivity : BaseActivity(), SettingsView {
    lateinit var presenter: SettingsPresenter

    private val vVersion: TextView by lazy { findViewById<TextView>(R.id.tv_version) }
    private val vRateApp: ArrowButtonView by lazy { findViewById<ArrowButtonView>(R.id.b_rate_app) }
    private val vLanguageUK: AppCompatRadioButton by lazy { findViewById<AppCompatRadioButton>(R.id.rb_language_uk) }
    private val vLanguageRU: AppCompatRadioButton by lazy { findViewById<AppCompatRadioButton>(R.id.rb_language_ru) }

    override val screenName: String
        get() = "Settings"

    override val layoutResId: Int
        get() = R.layout.activity_settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.menu_settings)
        showHomeButton(false)
        showMenuButton(false)

        // Nothing is tracked when a saved presenter is restored.
        presenter = StateManager.restore(savedInstanceState) ?: run {
            AnalyticsManager.getInstance().trackScreen(screenName)
            EventManager.logScreen(screenName)
            SettingsPresenter()
        }

        initViews()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.load()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter.detachView()
        StateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * super is not called, so the default back handling does not run here; the presenter decides
     * what back does.
     */
    override fun onBackPressed() {
        presenter.onBack()
    }

    private fun initViews() {
        // Checking a button from selectLanguage also fires this listener, so onLanguageSelected
        // can run for the language already shown. The unchecked side of a switch is ignored.
        vLanguageUK.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                presenter.onLanguageSelected("uk")
            }
        }

        vLanguageRU.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                presenter.onLanguageSelected("ru")
            }
        }

        vVersion.text = ActivityUtils.versionName()

        vRateApp.setOnClickListener {
            App.DIALOG_MEDIATOR.showRateDialog(supportFragmentManager, screenName, false)
        }
    }

    override fun selectLanguage(language: String?) {
        // Any value other than "uk", including null, selects the Russian button.
        if ("uk" == language) {
            vLanguageUK.isChecked = true
        } else {
            vLanguageRU.isChecked = true
        }
    }

    override fun restartApp() {
        // After App.restart(this) runs, System.exit(0) ends the whole process.
        App.restart(this)
        System.exit(0)
        finish()
    }
}

/*
 * Shows a premium info page in a WebView with an activate button and leaves the decisions to a
 * presenter that PresenterStateManager keeps across recreation. On every resume the presenter is
 * attached and asked to load. It is detached on pause and before state is saved, so its callbacks
 * reach the view only while the screen is in the foreground. The page HTML is loaded from a
 * string, and the loading indicator clears once the WebView reports full progress.
 */
package ua.com.eldera.shop.ui.bonus.infopage

import ua.com.eldera.shop.ui.base.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.premium.PremiumFragment
import ua.com.eldera.shop.ui.bonus.BonusActivity
import ua.com.eldera.shop.utils.exts.wrapHtml

class PremiumInfoPageActivity : BaseActivity(), PremiumInfoPageView {

    override val analyticsName get() = "PremiumBonuses"

    /**
     * Looked up on every access rather than cached, so it works only once the content view exists.
     */
    private val webView: WebView
        get() = findViewById(R.id.vWebView)

    private val activateButton: Button
        get() = findViewById(R.id.vActivate)

    private lateinit var presenter: PremiumInfoPagePresenter

    override fun getLayoutId() = R.layout.activity_premium_info_page

    override fun showInfoPage(infoPage: InfoPage) {
        title = infoPage.title
        hideProgressBar()
        // With a null base URL, relative links in the content have no site to resolve against.
        webView.loadDataWithBaseURL(null, infoPage.content.wrapHtml(), "text/html", "utf-8", null)
        activateButton.visibility = View.VISIBLE
    }

    override fun openBonusScreen() {
        BonusActivity.start(this)
    }

    override fun openPremiumScreen() {
        MainActivity.start(this, Tab.MORE, fragment = PremiumFragment.newInstance())
    }

    override fun setActivateButtonText(stringRes: Int) {
        activateButton.text = getString(stringRes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initProgressBar(false)
        initNotificationsLabel(false)
        initFilterToCallbackLayout(false)

        // A restored presenter keeps its state. Screen tracking fires only when a fresh presenter
        // is created, so recreation does not count a second visit. A saved presenter of another
        // type also falls back to a new one.
        presenter = (PresenterStateManager.restorePresenter(savedInstanceState) as? PremiumInfoPagePresenter) ?: let {
            ansAnalytics.trackScreen("PremiumBonuses")
            PremiumInfoPagePresenter()
        }

        setupWebView()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.load()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detached first so the saved presenter keeps no reference to this activity.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    private fun setupWebView() {
        webView.settings.run {
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            useWideViewPort = true
            loadWithOverviewMode = true
            // If setting the autosizing layout throws, the exception is logged and the settings
            // applied above stay in effect.
            @Suppress("DEPRECATION")
            try {
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            } catch (e: Exception) {
                exceptionLogger.logException(e)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Intermediate progress values are ignored; only completion hides the loading
                // indicator.
                if (newProgress == 100) showLoading(false)
            }
        }
        activateButton.setOnClickListener { presenter.updateBonusButton() }
    }

    companion object {
        fun start(context: Context): Unit =
                Intent(context, PremiumInfoPageActivity::class.java).run { context.startActivity(this) }
    }
}

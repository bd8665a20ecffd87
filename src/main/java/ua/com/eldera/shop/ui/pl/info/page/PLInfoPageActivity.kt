/*
 * Shows a loyalty-program info page in a WebView above a rules checkbox, a rules link and an
 * activate button, and leaves the decisions to a presenter that answers through the view methods
 * below. onCreate restores the presenter from saved state, or builds a new one from the
 * "page_name" extra and finishes when that extra is missing or empty. On each resume the presenter
 * is attached and asked to load data. It is detached on pause and before its state is saved. When
 * the WebView reports full progress, the progress bar is hidden and the presenter is told the page
 * has loaded.
 */
package ua.com.eldera.shop.ui.pl.info.page

import android.os.Build
import android.os.Bundle
import androidx.appcompat.widget.AppCompatCheckBox
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView

import com.crashlytics.android.Crashlytics

import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.utils.ActivityUtils
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.show
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.ui.widget.MaterialButton

class PLInfoPageActivity : BaseActivity(), PLInfoPageView {

    private val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(ViewIds.pl_info_page_progress_bar) }
    private val webView: WebView by lazy { findViewById<WebView>(ViewIds.pl_info_page_web_view) }
    private val acceptRules: AppCompatCheckBox by lazy { findViewById<AppCompatCheckBox>(ViewIds.pl_info_page_cb_accept_rules) }
    private val acceptRulesText: TextView by lazy { findViewById<TextView>(ViewIds.pl_info_page_tv_accept_rules) }
    private val activate: MaterialButton by lazy { findViewById<MaterialButton>(ViewIds.pl_info_page_b_activate) }

    private lateinit var presenter: PLInfoPagePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored presenter already carries its page name, so the intent extra is read only
        // when nothing was saved.
        val presenter = PresenterStateManager.restorePresenter(savedInstanceState) as PLInfoPagePresenter?
        if (presenter == null) {
            val pageName = intent.extras?.getString("page_name")
            when (pageName.isNullOrEmpty()) {
                true -> finish()
                false -> {
                    AnalyticsManager.getInstance().setScreenName(screenName)
                    this.presenter = PLInfoPagePresenter()
                    // The null-or-empty check above already excludes null here, so the
                    // empty-string fallback is never reached.
                    this.presenter.setPageName(pageName ?: "")
                }
            }
        } else {
            this.presenter = presenter
        }
        setupViews()
    }

    override val screenName: String = "ProgramLoyaltyQuestion"

    override fun getLayoutId(): Int = R.layout.activity_pl_info_page

    override fun onResume() {
        super.onResume()
        // Attaching before loadData lets the presenter deliver its results to this view, and
        // onPause detaches again so no callbacks reach a paused activity.
        presenter.attachView(this)
        presenter.loadData()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaching first means the stored presenter keeps no reference to this activity instance.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    private fun setupViews() {
        with(webView) {
            with(settings) {
                javaScriptEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
            }
            settings.setSupportZoom(true)
            // Wide viewport and overview mode fit the page to the screen width. Setting
            // TEXT_AUTOSIZING is wrapped so that a thrown exception is only logged to Crashlytics
            // and the other settings stay in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
                try {
                    settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                } catch (ex: Exception) {
                    Crashlytics.logException(ex)
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // The animated setProgress(int, boolean) overload exists only from API 24, so
                    // older devices set the value directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(newProgress, true)
                    } else {
                        progressBar.progress = newProgress
                    }
                    // 100 is the progress value the WebView reports when the page has finished
                    // loading.
                    if (newProgress == 100) {
                        progressBar.visibility = View.GONE
                        presenter.onPageLoaded()
                    }
                }
            }
        }
        // The checkbox only changes the button's background. The click handler below checks the
        // box itself, so taps while it is unchecked do nothing.
        acceptRules.setOnCheckedChangeListener { _, isChecked ->
            activate.setBackgroundResource(if (isChecked) R.drawable.selector_green else R.color.bg_divider)
        }
        val textRules = getString(R.string.program_loyalty_rules_desc)
        // Rules title with its first letter lowercased, appended to the description as a link
        val rulesLink = getString(R.string.program_loyalty_rules).run {
            // For example, "Rules" becomes "rules". An empty string would make substring(0, 1)
            // throw.
            substring(0, 1).toLowerCase() + substring(1)
        }
        val text = "$textRules $rulesLink"
        val linkText = SpannableString(text)
        // The span starts one character past the description, skipping the joining space, and ends
        // at the end of the text, so only the link is clickable. For example, a 20-character
        // description with "rules" gives the range 21 to 26.
        linkText.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                presenter.onRulesClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, textRules.length + 1, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        acceptRulesText.text = linkText
        // LinkMovementMethod is needed for the ClickableSpan to receive taps, and a highlight
        // colour of 0 removes the tap highlight.
        acceptRulesText.movementMethod = LinkMovementMethod.getInstance()
        acceptRulesText.highlightColor = 0
        activate.setOnClickListener {
            if (acceptRules.isChecked) {
                presenter.onActivateClick()
            }
        }
    }

    override fun showInfoPage(infoPage: InfoPage) {
        setActionBarTitle(infoPage.title.orEmpty())
        // The page content is wrapped by ActivityUtils.wrapHtml and loaded as UTF-8 HTML with no
        // base or history URL.
        webView.loadDataWithBaseURL(null, ActivityUtils.wrapHtml(infoPage.content), "text/html", "utf-8", null)
    }

    override fun openRulesPage() {
        // The rules link always opens the fixed "pl_bonus_agreement" info page, while openPage
        // opens whatever name the presenter passes.
        MainActivity.start(this, directions = InfoPageFragment.actionInfoPage("pl_bonus_agreement"))
    }

    override fun openLogin() {
        App.ACTIVITY_MEDIATOR.showLogin(this)
    }

    override fun openRegistration() {
        App.ACTIVITY_MEDIATOR.showRegistration(this)
    }

    override fun openPage(pageName: String) {
        MainActivity.start(this, directions = InfoPageFragment.actionInfoPage(pageName))
    }

    /**
     * Shows or hides the checkbox, its text and the button together. The WebView and the progress
     * bar are not affected.
     */
    override fun setContentVisible(isVisible: Boolean) {
        if (isVisible) {
            acceptRules.show()
            acceptRulesText.show()
            activate.show()
        } else {
            acceptRules.hide()
            acceptRulesText.hide()
            activate.hide()
        }
    }

    companion object
}

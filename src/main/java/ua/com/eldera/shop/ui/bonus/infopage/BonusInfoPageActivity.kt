/*
 * Shows a loyalty-program info page in a WebView and lets the user accept the rules and ask for
 * activation. The activity is the view side of a BonusInfoPagePresenter. It builds the presenter
 * from the "page_name" extra, or takes one restored from saved state. It attaches the presenter
 * and calls load in onResume, and detaches it in onPause and before saving. The presenter drives
 * the screen through the show* callbacks, while the checkbox, the rule links and the activate
 * button pass user actions back to it.
 */
package ua.com.eldera.shop.ui.bonus.infopage

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.checkbox.MaterialCheckBox

import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.bonus.activation.BonusActivationActivity
import ua.com.eldera.shop.ui.bonus.activation.BonusActivationSuccessActivity
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.utils.BulletListBuilder
import ua.com.eldera.shop.utils.exts.wrapHtml

class BonusInfoPageActivity : BonusInfoPageBaseActivity(), BonusInfoPageView {

    private lateinit var presenter: BonusInfoPagePresenter

    /**
     * Each of these getters calls findViewById on every access, so no view reference is kept in a
     * field.
     */
    private val acceptRulesBox: MaterialCheckBox
        get() = findViewById(ViewIds.acceptRulesBox)

    private val rulesView: TextView
        get() = findViewById(ViewIds.rulesView)

    private val activateButton: Button
        get() = findViewById(ViewIds.activateButton)

    private val activateLayout: LinearLayout
        get() = findViewById(ViewIds.activateLayout)

    private val webView: WebView
        get() = findViewById(ViewIds.webView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cartVisible = false
        searchVisible = false
        setBottomBarVisible(false)
        // A presenter saved before recreation is reused; otherwise a new one is created for the requested page
        val restoredPresenter = PresenterStateManager.restorePresenter(savedInstanceState) as? BonusInfoPagePresenter
        if (restoredPresenter == null) {
            // The key must match the one written by Starter.start; a missing or empty name closes
            // the screen instead of building a presenter.
            val pageName = intent.extras?.getString("page_name")
            if (pageName.isNullOrEmpty()) {
                closeScreen()
            } else {
                analyticsManager.trackScreen("ProgramLoyaltyQuestion")
                presenter = BonusInfoPagePresenter()
                presenter.setPageName(pageName)
            }
        } else {
            presenter = restoredPresenter
        }
        initWebView()
    }

    override fun onResume() {
        super.onResume()
        // Attaching in onResume and detaching in onPause limits presenter callbacks to the time
        // the screen is in the foreground. Because load runs on every resume, it also runs again
        // when the user returns from another screen.
        presenter.attachView(this)
        presenter.load()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view is detached before the presenter is stored, so the stored presenter is not left
        // pointing at this activity instance.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun showPhoneVerification() = BonusActivationActivity.start(this)

    override fun openInfoPage(pageName: String) = MainActivity.start(this, directions = InfoPageFragment.actionInfoPage(pageName))

    override fun showActivationSuccess() = BonusActivationSuccessActivity.start(this)

    override fun showActivateButton(show: Boolean) {
        activateLayout.visibility =  if (show) View.VISIBLE else View.GONE
    }

    override val layoutResId = R.layout.activity_bonus_info_page

    override val screenName = "ProgramLoyaltyQuestion"

    private fun initWebView() {
        with(webView){
            settings.apply {
                javaScriptEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
                setSupportZoom(true)
                useWideViewPort = true
                loadWithOverviewMode = true
                // TEXT_AUTOSIZING is set inside a try block: any exception is logged, and the
                // settings applied above it stay in effect.
                try {
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                } catch (e: Exception) {
                    firebaseManager.logException(e)
                }
            }
            webChromeClient = object : WebChromeClient() {
                // Pairs with setLoading(true) in showInfoPage: the loading indicator is cleared
                // only when the page reports full progress.
                override fun onProgressChanged(view: WebView, progress: Int) {
                    if (progress == 100)
                        setLoading(false)
                }
            }
        }

        // The activate button is enabled only while the rules box is checked; its click handler
        // checks the box again before calling the presenter.
        acceptRulesBox.setOnCheckedChangeListener { _, isChecked -> activateButton.isEnabled = isChecked }

        // Tapping the rules description toggles the checkbox, so the text acts as part of its
        // label; both spans drop the default link underline.
        val toggleRulesSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                acceptRulesBox.isChecked = !acceptRulesBox.isChecked
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        val agreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                presenter.onAgreementClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // The first entry is the rules description, colored black and carrying toggleRulesSpan;
        // the second is the rules link, colored green and carrying agreementSpan.
        val list = BulletListBuilder().apply {
            span(ForegroundColorSpan(ContextCompat.getColor(this@BonusInfoPageActivity, R.color.rozetka_black)))
            span(toggleRulesSpan)
            append(getString(R.string.program_loyalty_rules_desc))
            newLine()
            newLine()
            endList()

            span(ForegroundColorSpan(ContextCompat.getColor(this@BonusInfoPageActivity, R.color.rozetka_green)))
            span(agreementSpan)
            append(getString(R.string.program_loyalty_rules))
            newLine()
            newLine()
        }.build()

        this.rulesView.apply {
            text = list
            // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
            // highlight hides the tap background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
        activateButton.setOnClickListener { if (acceptRulesBox.isChecked()) presenter.onActivateClick() }
    }

    override fun showInfoPage(infoPage: InfoPage) {
        title = infoPage.title
        setLoading(true)
        // The content is passed through wrapHtml and loaded with a null base URL and no history
        // URL.
        webView.loadDataWithBaseURL(null, infoPage.content.wrapHtml(), "text/html", "utf-8", null)
    }

    /**
     * Request code 101 identifies the result returned by the auth chooser.
     */
    override fun showAuthorization() = App.ACTIVITY_MEDIATOR.showAuthChooser(this, 101)

    companion object Starter {
        fun start(context: Context, name: String) {
            Intent(context, BonusInfoPageActivity::class.java).apply {
                putExtra("page_name", name)
                context.startActivity(this)
            }
        }
    }
}

/*
 * Shows the loyalty program screen. The activity looks up its views lazily, passes user actions to
 * a PLPresenter and implements the PLView callbacks. Through those callbacks the presenter fills
 * in the bonus total, the bonus details and the activation block, or moves to login, cart, home or
 * an info page. The presenter is attached in onResume and detached in onPause and before state is
 * saved, so it reaches the view only while the screen is in the foreground. Activation requires
 * the rules checkbox to be ticked, and both the rules link and the separate rules text route
 * through the presenter's openRules.
 */
package ua.com.eldera.shop.ui.pl

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.AppCompatCheckBox
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.view.ViewUtils
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.ui.widget.MaterialButton

class PLActivity : BaseActivity(), PLView {
    /**
     * Assigned in onCreate before initListeners runs and before onResume uses it; any earlier
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: PLPresenter

    override fun getLayoutId() = R.layout.activity_pl

    override val screenName: String
        get() = "ProgramLoyalty"

    /**
     * Each view is found by id on first access and then cached, so none of these may be read
     * before the layout is in place.
     */
    private val layoutTitle: LinearLayout by lazy { findViewById<LinearLayout>(R.id.pl_ll_title) }
    private val layoutBonusTotal: LinearLayout by lazy { findViewById<LinearLayout>(R.id.pl_ll_bonus) }
    private val bonusTotal: TextView by lazy { findViewById<TextView>(R.id.pl_tv_bonus) }
    private val bonusTotalText: TextView by lazy { findViewById<TextView>(R.id.pl_tv_text) }
    private val layoutBonusDetails: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.pl_rl_bonus_details) }
    private val bonusAmount: TextView by lazy { findViewById<TextView>(R.id.pl_amount) }
    private val bonusCharge: TextView by lazy { findViewById<TextView>(R.id.pl_charge) }
    private val bonusWillBe: TextView by lazy { findViewById<TextView>(R.id.pl_tv_bonus_will_be) }
    private val layoutActivate: LinearLayout by lazy { findViewById<LinearLayout>(R.id.pl_ll_activate) }
    private val acceptRules: AppCompatCheckBox by lazy { findViewById<AppCompatCheckBox>(R.id.pl_cb_accept_rules) }
    private val acceptRulesText: TextView by lazy { findViewById<TextView>(R.id.pl_tv_accept_rules) }
    private val activate: MaterialButton by lazy { findViewById<MaterialButton>(R.id.pl_b_activate) }
    private val layoutInfoPage0: LinearLayout by lazy { findViewById<LinearLayout>(R.id.pl_ll_info_page_0) }
    private val layoutInfoPage1: LinearLayout by lazy { findViewById<LinearLayout>(R.id.pl_ll_info_page_1) }
    private val layoutInfoPage2: LinearLayout by lazy { findViewById<LinearLayout>(R.id.pl_ll_info_page_2) }
    private val layoutInfoPage3: LinearLayout by lazy { findViewById<LinearLayout>(R.id.pl_ll_info_page_3) }
    private val layoutInfoPage4: LinearLayout by lazy { findViewById<LinearLayout>(R.id.pl_ll_info_page_4) }
    private val rules: TextView by lazy { findViewById<TextView>(R.id.pl_tv_rules) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.menu_program_loyalty)

        cartVisible = false
        // PresenterStateManager returns a presenter saved before recreation. A new presenter and the screen
        // tracking happen only when nothing was restored, so rotation does not track the screen
        // again.
        presenter = PresenterStateManager.restore(savedInstanceState) as PLPresenter? ?: PLPresenter().also {
            AnalyticsManager.getInstance().trackScreen("ProgramLoyalty")
        }

        initListeners()
    }

    override fun onResume() {
        super.onResume()
        // Attaching comes before loadData so the results can reach this view; data is reloaded on
        // every resume, for example when coming back from the login screen.
        presenter.attachView(this)
        presenter.loadData()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // onPause has already detached by this point, and detaching again before the save keeps
        // the stored presenter from being tied to this activity instance, which may be destroyed
        // afterwards.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    private fun initListeners() {
        // Each of the five info rows opens MainActivity on an info page chosen by a fixed page
        // key.
        layoutInfoPage0.setOnClickListener { MainActivity.start(this, directions = InfoPageFragment.actionInfoPage("pl_what_is_loyalty")) }
        layoutInfoPage1.setOnClickListener { MainActivity.start(this, directions = InfoPageFragment.actionInfoPage("pl_for_reviews")) }
        layoutInfoPage2.setOnClickListener { MainActivity.start(this, directions = InfoPageFragment.actionInfoPage("pl_for_likes")) }
        layoutInfoPage3.setOnClickListener { MainActivity.start(this, directions = InfoPageFragment.actionInfoPage("pl_flash")) }
        layoutInfoPage4.setOnClickListener { MainActivity.start(this, directions = InfoPageFragment.actionInfoPage("pl_how_to_use")) }

        // The tick only recolours the button and leaves it clickable, which is why the click
        // listener below checks the box again.
        acceptRules.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                activate.setBackgroundResource(R.drawable.selector_green)
            } else {
                activate.setBackgroundResource(R.color.bg_divider)
            }
        }

        val textBeforeLink = getString(R.string.program_loyalty_rules_desc)
        val link = getString(R.string.program_loyalty_rules)
        // The link text continues the sentence, so its first letter is lowercased
        val descriptionText = "$textBeforeLink ${link.substring(0, 1).toLowerCase() + link.substring(1)}"
        val spannable = SpannableString(descriptionText)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                presenter.openRules()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The superclass sets the link colour, and only the underline is then turned off.
                ds.isUnderlineText = false
            }
        }, textBeforeLink.length + 1, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        acceptRulesText.text = spannable
        // Without LinkMovementMethod the ClickableSpan would not respond to taps; the transparent
        // highlight hides the selection flash when the link is tapped.
        acceptRulesText.movementMethod = LinkMovementMethod.getInstance()
        acceptRulesText.highlightColor = Color.TRANSPARENT

        // A tap while the box is unticked does nothing, so activate is sent only after the rules
        // are accepted.
        activate.setOnClickListener { if (acceptRules.isChecked) presenter.activate() }

        rules.setOnClickListener { presenter.openRules() }
    }

    override fun showBonusPoints(points: Int) {
        bonusTotal.text = points.toString()
        // The plural form is picked from the same count that is shown in bonusTotal, so the number
        // and its wording agree.
        bonusTotalText.text = resources.getQuantityString(R.plurals.bonus_text, points)
        ViewUtils.show(layoutBonusTotal)
    }

    override fun showBonusDetails(amount: Int, charge: Int) {
        bonusAmount.text = amount.toString()
        bonusCharge.text = charge.toString()
        ViewUtils.show(layoutBonusDetails)
    }

    override fun setBonusChargeVisible(visible: Boolean) {
        // GONE takes the line out of the layout instead of leaving an empty gap.
        bonusWillBe.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The title and the activation block are always shown or hidden together.
     */
    override fun setActivateVisible(visible: Boolean) {
        if (visible) {
            ViewUtils.show(layoutTitle)
            ViewUtils.show(layoutActivate)
        } else {
            ViewUtils.hide(layoutTitle)
            ViewUtils.hide(layoutActivate)
        }
    }

    override fun openLoginScreen() {
        App.ACTIVITY_MEDIATOR.showLogin(this)
    }

    override fun openCartScreen() {
        App.ACTIVITY_MEDIATOR.showCartActivity(this)
    }

    override fun openMainScreen() {
        App.goHome(this)
    }

    override fun openInfoPage(infoPage: InfoPage) {
        // If the page has no name, the rules page key is used instead.
        MainActivity.start(this, directions = InfoPageFragment.actionInfoPage(infoPage.name ?: PLPresenter.INFO_PAGE_RULES))
    }
}

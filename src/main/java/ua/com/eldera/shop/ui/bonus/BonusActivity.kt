/*
 * Shows the loyalty program screen, with the presenter driving it through the BonusView callbacks.
 * A presenter restored from PresenterStateManager keeps its state across recreation. Otherwise a
 * new presenter is created and the screen is reported to analytics. The view is attached and load
 * is called on every resume, and detached on pause and before the presenter is saved. Info-page
 * buttons open BonusInfoPageActivity with fixed page codes. The presenter callbacks either switch
 * what infoView shows or navigate to login, rules, phone verification or the success screen.
 */
package ua.com.eldera.shop.ui.bonus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.bonus.activation.BonusActivationActivity
import ua.com.eldera.shop.ui.bonus.activation.BonusActivationSuccessActivity
import ua.com.eldera.shop.ui.bonus.history.BonusHistoryActivity
import ua.com.eldera.shop.ui.bonus.infopage.BonusInfoPageActivity
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.ui.widget.ArrowButtonView
import ua.com.eldera.shop.ui.widget.BonusInfoView

class BonusActivity : BonusBaseActivity(), BonusView {

    /**
     * Assigned in onCreate, so it is set before onResume, onPause or onSaveInstanceState use it.
     */
    private lateinit var presenter: BonusPresenter

    /**
     * These getters call findViewById on every access rather than caching the view.
     */
    private val infoView get() = findViewById<BonusInfoView>(ViewIds.vInfo)
    private val historyButton get() = findViewById<Button>(ViewIds.vHistory)
    private val whatIsLoyaltyButton get() = findViewById<ArrowButtonView>(ViewIds.vWhatIsLoyalty)
    private val reviewsButton get() = findViewById<ArrowButtonView>(ViewIds.vForReviews)
    private val likesButton get() = findViewById<ArrowButtonView>(ViewIds.vForLikes)
    private val flashButton get() = findViewById<ArrowButtonView>(ViewIds.vFlash)
    private val howToUseButton get() = findViewById<ArrowButtonView>(ViewIds.vHowToUse)
    private val activateButton get() = findViewById<Button>(ViewIds.vActivate)

    override val layoutResId: Int = R.layout.activity_bonus

    override val screenName: String = "ProgramLoyalty"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.menu_program_loyalty)
        cartVisible = false
        searchVisible = false
        moreVisible = false

        // A restored presenter keeps its state; the screen is reported only for a new one
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? BonusPresenter ?: run {
            analyticsManager.sendScreen("ProgramLoyalty")
            BonusPresenter()
        }

        initListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is detached before it is saved, so it is stored while not attached to this
        // activity.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Attaching before load means anything load reports back can reach this view, and the data
        // is reloaded each time the screen comes back to the foreground.
        presenter.attachView(this)
        presenter.load()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the attach in onResume, so the presenter holds the view only while the screen
        // is resumed.
        presenter.detachView()
    }

    private fun initListeners() {
        infoView.listener = object : BonusInfoView.Listener {
            override fun onRulesClick() {
                presenter.onRulesClick()
            }

            override fun onActivateClick() {
                presenter.onActivateClick()
            }
        }

        historyButton.setOnClickListener { BonusHistoryActivity.start(this) }
        // Each info button opens the same info-page screen and passes a fixed page code.
        whatIsLoyaltyButton.setOnClickListener { BonusInfoPageActivity.start(this, "pl_what_is_loyalty") }
        reviewsButton.setOnClickListener { BonusInfoPageActivity.start(this, "pl_for_reviews") }
        likesButton.setOnClickListener { BonusInfoPageActivity.start(this, "pl_for_likes") }
        flashButton.setOnClickListener { BonusInfoPageActivity.start(this, "pl_flash") }
        howToUseButton.setOnClickListener { BonusInfoPageActivity.start(this, "pl_how_to_use") }
        activateButton.setOnClickListener { presenter.onRulesClick() }
    }

    override fun showLoginRequired() {
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, 101)
    }

    override fun showRules(infoPage: InfoPage) {
        // When the page has no name, the rules open with BonusPresenter.INFO_PAGE_LOYALTY instead.
        MainActivity.start(this, directions = InfoPageFragment.actionInfoPage(infoPage.name ?: BonusPresenter.INFO_PAGE_LOYALTY))
    }

    override fun showSuccess() {
        BonusActivationSuccessActivity.start(this)
    }

    override fun showPhoneVerification() {
        BonusActivationActivity.start(this)
    }

    override fun showLoyaltyHint() {
        historyButton.visibility = View.GONE
    }

    override fun hideLoyaltyHint() {
        historyButton.visibility = View.VISIBLE
    }

    /**
     * showActivated, showActivation and showNoLoyalty each pick one display mode of infoView: the
     * full program, any bonus, or the title only.
     */
    override fun showActivated(programLoyalty: UserInfo.ProgramLoyalty) {
        infoView.showProgramLoyalty(programLoyalty)
    }

    override fun showActivation(programLoyalty: UserInfo.ProgramLoyalty) {
        infoView.showBonusIfAny(programLoyalty)
    }

    override fun showNoLoyalty() {
        infoView.showTitle()
    }

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        /**
         * Callers that need the Intent itself, rather than an immediate launch, use this directly.
         */
        fun createIntent(context: Context): Intent = Intent(context, BonusActivity::class.java)
    }
}

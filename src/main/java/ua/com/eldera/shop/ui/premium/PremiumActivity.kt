/*
 * Shows the premium subscription screen and passes every user action to a PremiumPresenter, which
 * calls back through the PremiumView methods to fill the form, set the header for the subscription
 * state and open other screens. The presenter survives recreation. It is saved to
 * PresenterStateManager in onSaveInstanceState and restored in onCreate. It is attached in
 * onResume and detached in onPause, with a fresh loadData on each resume. Each form field sends
 * its full text to the presenter on every change and clears its own error first. Successful
 * results from screens started from here reach the presenter through onActivityResult.
 */
package ua.com.eldera.shop.ui.premium

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.PremiumPage
import ua.com.eldera.shop.watchers.PhoneTextWatcher
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.base.menu.MenuActivity
import ua.com.eldera.shop.ui.onlinepayment.OnlinePaymentActivity
import ua.com.eldera.shop.ui.premium.addemail.AddEmailActivity
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.ui.widget.WrapContentLinearLayoutManager
import app.ui.ext.clearError
import app.ui.ext.setError
import ua.com.eldera.shop.utils.formatters.DateFormatter
import ua.com.eldera.shop.utils.formatters.NumberFormatter
import ua.com.eldera.shop.utils.formatters.TextFormatter

class PremiumActivity : MenuActivity(), PremiumView {
    /**
     * Assigned in onCreate, either restored from saved state or newly built; every other method
     * relies on that having happened first.
     */
    private lateinit var presenter: PremiumPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.premium_activity_title)
        // A presenter restored after recreation keeps its state and skips the screen-view log.
        // Only when restore yields nothing or another type is the view logged and a new
        // PremiumPresenter built, so one visit logs once across rotations.
        presenter = PresenterStateManager.restore(savedInstanceState) as? PremiumPresenter ?: run {
            AnalyticsTracker.logScreenView(screenName, pageIdentifier)
            PremiumPresenter()
        }
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Attaching before loadData lets the presenter report to this view. Data is reloaded on
        // every resume, including returns from the auth, payment or rules screens.
        presenter.attachView(this)
        presenter.loadData()
    }

    override fun onPause() {
        super.onPause()
        // Paired with attachView in onResume, so the presenter holds this view only while the
        // screen is resumed.
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detached before saving, so the presenter goes to PresenterStateManager with no view
        // attached; the next instance attaches it again in onResume.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Successful results are consumed here, other request codes included
        if (resultCode == Activity.RESULT_OK) {
            // Codes 101 and 116 lead to the same presenter reaction; only 104 is treated as a
            // payment return.
            when (requestCode) {
                101, 116 -> presenter.onResultReturned()
                104 -> presenter.onPaymentReturned()
            }
        } else {
            // Cancelled or failed results reach the base class unchanged, whatever their request
            // code.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun initViews() {
        // Each field watcher clears its layout's error before forwarding the whole current text,
        // so an error set by the presenter stays until the user next edits that field.
        findLastNameInput().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
                findLastNameLayout().clearError()
                presenter.onLastNameChanged(s.toString())
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // Focus starts on the last-name field; fillForm moves it back there after filling.
        findLastNameInput().requestFocus()
        findFirstNameInput().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
                findFirstNameLayout().clearError()
                presenter.onFirstNameChanged(s.toString())
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        findSecondNameInput().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
                findSecondNameLayout().clearError()
                presenter.onSecondNameChanged(s.toString())
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        findPhoneInput().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
                findPhoneLayout().clearError()
                presenter.onPhoneChanged(s.toString())
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // Added after the presenter watcher, so within each callback phase the presenter's watcher
        // runs before PhoneTextWatcher.
        findPhoneInput().addTextChangedListener(
            PhoneTextWatcher(
                findPhoneInput()
            )
        )
        // ORs in the underline flag, so paint flags already set on the view are kept.
        findRules().paintFlags = findRules().paintFlags or Paint.UNDERLINE_TEXT_FLAG
        findOptionsList().apply {
            // Nested scrolling is turned off so the options list does not scroll on its own,
            // separately from the page.
            isNestedScrollingEnabled = false
            layoutManager = WrapContentLinearLayoutManager(context)
            adapter = PremiumOptionsAdapter()
        }
        // Header and footer buttons trigger the same confirm action; showConfirmButtons keeps
        // their labels equal.
        findHeaderConfirm().setOnClickListener { presenter.onConfirmClick() }
        findFooterConfirm().setOnClickListener { presenter.onConfirmClick() }
    }

    override fun setProgressVisible(visible: Boolean) {
        // The keyboard is hidden on every progress change, whether progress is being shown or
        // hidden.
        findCoordinatorLayout().hideKeyboard()
        super.setProgressVisible(visible)
    }

    override fun navigateToThanks() {
        PremiumThanksActivity.start(this)
        closeScreen()
    }

    override fun showSecondNameError(messageRes: Int) {
        findSecondNameLayout().setError(messageRes)
    }

    /**
     * The cast relies on the PremiumOptionsAdapter installed in initViews.
     */
    override fun showOptions(options: List<PremiumPage.PremiumOption>) {
        (findOptionsList().adapter as PremiumOptionsAdapter).setOptions(options)
    }

    override fun showFirstNameError(messageRes: Int) {
        findFirstNameLayout().setError(messageRes)
    }

    /**
     * The text is parsed as HTML, so markup in commonText is rendered rather than shown literally.
     */
    override fun showCommonText(commonText: String) {
        findCommonText().text = TextFormatter.fromHtml(commonText)
    }

    override fun showLastNameError(messageRes: Int) {
        findLastNameLayout().setError(messageRes)
    }

    override fun setAdditionalFieldsVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so hidden fields take no space.
        findAdditionalFields().visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun openAddEmail() {
        AddEmailActivity.start(this)
    }

    /**
     * Reveals the content, then sets the header title, description and both confirm buttons for
     * the state. The same views are reused across calls, so each branch sets alpha itself to undo
     * the 0.6 dimming from UNAVAILABLE. The price is formatted from price and currency up front.
     * Only the UNAUTHORIZED, AVAILABLE and NEED_EMAIL branches show it, together with terms, as
     * arguments of premium_months. A state matched by no branch leaves the views as an earlier
     * call set them.
     */
    override fun showPremiumPage(premiumPage: PremiumPage) {
        findContentLayout().visibility = View.VISIBLE
        val price = NumberFormatter.formatPrice(premiumPage.price, premiumPage.currency)
        when (premiumPage.state) {
            PremiumPage.State.UNAVAILABLE -> {
                findHeaderTitle().visibility = View.GONE
                findHeaderDescription().apply {
                    alpha = 0.6f
                    setText(R.string.premium_state_unavailable_header_subtitle)
                }
                findHeaderConfirm().visibility = View.GONE
                findFooterConfirm().visibility = View.GONE
            }
            // UNAUTHORIZED and AVAILABLE share one look, and NEED_EMAIL below sets the same title,
            // text and button label.
            PremiumPage.State.UNAUTHORIZED, PremiumPage.State.AVAILABLE -> {
                findHeaderTitle().setText(R.string.premium_state_unauth_header_title)
                findHeaderDescription().apply {
                    alpha = 1f
                    text = getString(R.string.premium_months, price, premiumPage.terms)
                }
                showConfirmButtons(R.string.premium_state_unauth_confirm)
            }
            PremiumPage.State.NEED_EMAIL -> {
                findHeaderTitle().setText(R.string.premium_state_unauth_header_title)
                findHeaderDescription().apply {
                    alpha = 1f
                    text = getString(R.string.premium_months, price, premiumPage.terms)
                }
                showConfirmButtons(R.string.premium_state_unauth_confirm)
            }
            PremiumPage.State.WAITING_FOR_PAYMENT -> {
                findHeaderTitle().setText(R.string.premium_state_waiting_payment_header_title)
                findHeaderDescription().apply {
                    alpha = 1f
                    setText(R.string.premium_state_waiting_payment_header_subtitle)
                }
                showConfirmButtons(R.string.premium_state_waiting_payment)
            }
            PremiumPage.State.ALREADY_PAID -> {
                findHeaderTitle().setText(R.string.premium_state_paid_header_title)
                // Null when there is no subscription or it has no end date; otherwise formatted as
                // two-digit day and month with a four-digit year.
                val periodEnd =
                    premiumPage.subscription?.periodEnd?.let { DateFormatter.format(it, "dd.MM.yyyy") }
                findHeaderDescription().apply {
                    alpha = 1f
                    text = getString(R.string.premium_state_paid_header_subtitle, periodEnd)
                }
                findHeaderConfirm().visibility = View.GONE
                findFooterConfirm().visibility = View.GONE
            }
            else -> {}
        }
    }

    override fun openOnlinePayment(orderId: Int, paymentUrl: String) {
        // Appends a URL-encoded payment_complete_redirect_url parameter starting with &, so
        // paymentUrl is expected to carry a query string already.
        OnlinePaymentActivity.start(this, orderId, "$paymentUrl&payment_complete_redirect_url=http%3A%2F%2Fblank.html")
    }

    override fun openAuth() {
        AuthActivity.start(this, isCheckout = false)
    }

    /**
     * Each setText fires the watchers from initViews, so filling also clears field errors and
     * reports every value to the presenter's change handlers. The cursor goes to the end of the
     * last and second names, and focus returns to the last-name field.
     */
    override fun fillForm(lastName: String, firstName: String, secondName: String, phone: String) {
        findLastNameInput().apply {
            setText(lastName)
            setSelection(length())
            requestFocus()
        }
        findFirstNameInput().setText(firstName)
        findSecondNameInput().apply {
            setText(secondName)
            setSelection(length())
        }
        findPhoneInput().setText(phone)
    }

    /**
     * Shows both buttons with one label, undoing any GONE set by the UNAVAILABLE or ALREADY_PAID
     * branch in an earlier call.
     */
    private fun showConfirmButtons(@StringRes textRes: Int) {
        findHeaderConfirm().apply {
            visibility = View.VISIBLE
            setText(textRes)
        }
        findFooterConfirm().apply {
            visibility = View.VISIBLE
            setText(textRes)
        }
    }

    override fun showRules(rules: String) {
        // Each call replaces the previous click listener, so the latest rules value is the one
        // opened. Until this runs, tapping the rules text does nothing.
        findRules().setOnClickListener {
            AnalyticsTracker.logPremiumRules()
            WebActivity.start(this, getString(R.string.premium_title_rules), rules)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_premium
    }

    override fun onRetry() {
        presenter.loadData()
    }

    /**
     * Passed to logScreenView in onCreate when a new presenter is built.
     */
    override val screenName: String
        get() = "RozetkaPremium"

    override fun showPhoneError(messageRes: Int) {
        findPhoneLayout().setError(messageRes)
    }

    /**
     * Each finder looks its view up again on every call with no caching, using ids from ViewIds
     * inside the layout from getLayoutId.
     */
    private fun findCoordinatorLayout(): CoordinatorLayout {
        return findViewById(ViewIds.premium_coordinator_layout)
    }

    private fun findContentLayout(): LinearLayout {
        return findViewById(ViewIds.premium_ll_content)
    }

    private fun findHeaderTitle(): TextView {
        return findViewById(ViewIds.premium_tv_header_title)
    }

    private fun findHeaderDescription(): TextView {
        return findViewById(ViewIds.premium_tv_header_description)
    }

    private fun findHeaderConfirm(): Button {
        return findViewById(ViewIds.premium_tv_header_confirm)
    }

    private fun findFooterConfirm(): Button {
        return findViewById(ViewIds.premium_tv_footer_confirm)
    }

    private fun findCommonText(): TextView {
        return findViewById(ViewIds.premium_tv_common_text)
    }

    private fun findOptionsList(): RecyclerView {
        return findViewById(ViewIds.premium_rv_options)
    }

    private fun findFirstNameLayout(): TextInputLayout {
        return findViewById(ViewIds.premium_til_first_name)
    }

    private fun findFirstNameInput(): TextInputEditText {
        return findViewById(ViewIds.premium_et_first_name)
    }

    private fun findLastNameLayout(): TextInputLayout {
        return findViewById(ViewIds.premium_til_last_name)
    }

    private fun findLastNameInput(): TextInputEditText {
        return findViewById(ViewIds.premium_et_last_name)
    }

    private fun findSecondNameLayout(): TextInputLayout {
        return findViewById(ViewIds.premium_til_second_name)
    }

    private fun findSecondNameInput(): TextInputEditText {
        return findViewById(ViewIds.premium_et_second_name)
    }

    private fun findAdditionalFields(): LinearLayout {
        return findViewById(ViewIds.premium_additional_fields)
    }

    private fun findPhoneLayout(): TextInputLayout {
        return findViewById(ViewIds.premium_til_phone)
    }

    private fun findPhoneInput(): MaterialAutoCompleteTextView {
        return findViewById(ViewIds.premium_et_phone)
    }

    private fun findRules(): TextView {
        return findViewById(ViewIds.premium_tv_rules)
    }

    companion object {
        /**
         * CLEAR_TOP together with SINGLE_TOP reuses an instance already in the task. It removes
         * the activities above that instance and delivers the intent to it instead of creating a
         * new one.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, PremiumActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }

        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }
    }
}

/*
 * Runs the loyalty-program phone activation screen, where a ViewFlipper switches between a phone
 * entry page and an SMS code page. Button clicks pass trimmed input to PLActivationPresenter, and
 * the presenter drives the UI back through the PLActivationView methods below, such as choosing
 * the page, setting titles and showing errors. The presenter outlives recreation: it is restored
 * from the saved Bundle, attached in onResume, and detached in onPause and again before it is
 * saved. Screen tracking fires only when a new presenter is created.
 */
package ua.com.eldera.shop.ui.pl.activation

import android.os.Bundle
import android.widget.ArrayAdapter
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView
import com.rengwuxian.materialedittext.MaterialEditText
import android.content.Intent
import ua.com.eldera.shop.R
import ua.com.eldera.shop.listeners.PhoneTextWatcher
import ua.com.eldera.shop.utils.ActivityUtils
import ua.com.eldera.shop.utils.views.EditTextHelper
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.widget.MaterialButton
import android.widget.TextView
import android.widget.ViewFlipper

class PLActivationActivity : BaseActivity(), PLActivationView {

    private val viewFlipper: ViewFlipper by lazy { findViewById<ViewFlipper>(R.id.pl_activation_view_flipper) }

    private val phoneView: MaterialAutoCompleteTextView by lazy { findViewById<MaterialAutoCompleteTextView>(R.id.pl_activation_et_phone) }
    private val verifyPhoneButton: MaterialButton by lazy { findViewById<MaterialButton>(R.id.pl_activation_b_verify_phone) }

    private val codeTitleView: TextView by lazy { findViewById<TextView>(R.id.pl_activation_tv_code_title) }
    private val codeView: MaterialEditText by lazy { findViewById<MaterialEditText>(R.id.pl_activation_et_code) }
    private val verifyCodeButton: MaterialButton by lazy { findViewById<MaterialButton>(R.id.pl_activation_b_verify_code) }
    private val resendView: TextView by lazy { findViewById<TextView>(R.id.pl_activation_tv_resend) }

    private lateinit var presenter: PLActivationPresenter

    override fun getLayoutId() = R.layout.activity_pl_activation

    override val screenName = "ProgramLoyaltyActivation"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.program_loyalty_activation_title)
        cartVisible = false
        searchVisible = false

        // A null result means nothing was stored, so a new presenter is built and the screen
        // tracked. A restored presenter skips tracking, so rotating the device does not log the
        // screen twice.
        val savedPresenter = PresenterStateManager.restorePresenter(savedInstanceState) as PLActivationPresenter?

        if (savedPresenter == null) {
            presenter = PLActivationPresenter()
            AnalyticsManager.getInstance().trackScreen("ProgramLoyaltyActivation")
        } else {
            presenter = savedPresenter
        }

        setupListeners()
    }

    override fun onResume() {
        super.onResume()

        // The view is attached before loadData so that any callbacks the load triggers have a view
        // to update.
        presenter.attachView(this)
        presenter.loadData()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaching first matches onPause, so the presenter is stored with no view attached.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)

        super.onSaveInstanceState(outState)
    }

    private fun setupListeners() {
        phoneView.addTextChangedListener(PhoneTextWatcher(phoneView))
        // Input is trimmed here, so a field holding only spaces reaches the presenter as an empty
        // string.
        verifyPhoneButton.setOnClickListener { presenter.verifyPhone(phoneView.text.toString().trim()) }
        verifyCodeButton.setOnClickListener { presenter.verifyCode(codeView.text.toString().trim()) }
        resendView.setOnClickListener { presenter.resendCode() }
    }

    override fun showPhoneSuggestions(phone: String, phoneHints: ArrayList<String>) {
        setTitle(R.string.program_loyalty_activation_title)

        // The suggested phone fills the field only when it is empty, so text the user already
        // typed survives when this page is shown again. The cursor is then moved to the end of the
        // inserted text.
        if (phoneView.length() == 0) {
            phoneView.setText(phone)
            phoneView.setSelection(phoneView.length())
        }

        val phoneAdapter = ArrayAdapter<String>(this@PLActivationActivity, android.R.layout.simple_dropdown_item_1line, phoneHints)
        phoneView.setAdapter(phoneAdapter)

        // Child 0 is the phone page and child 1 is the code page, following their order in the
        // flipper's layout.
        viewFlipper.displayedChild = 0
    }

    override fun showSmsCodeInput(phone: String) {
        setTitle(R.string.common_sms_code_input)
        codeTitleView.text = getString(R.string.common_sms_sent, ActivityUtils.formatPhone(phone))

        viewFlipper.displayedChild = 1
    }

    override fun openSuccessScreen() {
        // This activity is not finished here, so it stays on the back stack beneath the success
        // screen.
        startActivity(Intent(this, PLActivationSuccessActivity::class.java))
    }

    override fun showInvalidPhoneError() {
        val errorMessage = getString(R.string.contact_data_invalid_phone)
        showPhoneError(errorMessage)
    }

    override fun showPhoneError(errorMessage: String) {
        phoneView.error = errorMessage
    }

    override fun showCodeError(errorMessage: String) {
        codeView.error = errorMessage
    }

    /**
     * This is the resource-id variant of showCodeError, which lets the presenter pass a string id
     * instead of resolved text.
     */
    override fun showCodeErrorRes(resId: Int) {
        EditTextHelper.showError(codeView, resId)
    }

    companion object

}

/*
 * Screen where the user types the SMS code sent to a phone number, acting as the view for
 * VerifyPhonePresenter. The presenter is created from the Phone and the set-as-login flag in the
 * launching intent. Otherwise it is restored from saved state, so a code request already made is
 * not repeated after the activity is recreated. The presenter is attached on resume, detached on
 * pause and before state is saved, and asked to load on each resume. The confirm button, keyboard
 * action and request-again button forward to the presenter, and successful verification finishes
 * the screen with RESULT_OK.
 */
package ua.com.eldera.shop.ui.verifycode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.greenrobot.eventbus.Subscribe
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.model.events.SmsReceivedEvent
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.fromHtml
import app.ui.ext.clearError
import app.ui.ext.hideKeyboard
import app.ui.ext.setError
import ua.com.eldera.shop.utils.exts.view.textString

class VerifyPhoneActivity : BaseActivity(), VerifyPhoneView {

    override val layoutResId = R.layout.activity_verify_code

    override val screenName = "PersonalInfoEdit"

    /**
     * Each view accessor calls findViewById on every access rather than caching the view, so these
     * only work once the layout is in place.
     */
    private val codeInput get() = findViewById<TextInputEditText>(ViewIds.vCode)
    private val codeInputLayout get() = findViewById<TextInputLayout>(ViewIds.vCodeInputLayout)
    private val confirmButton get() = findViewById<Button>(ViewIds.vConfirm)
    private val descriptionView get() = findViewById<TextView>(ViewIds.vDescription)
    private val progressLayout get() = findViewById<FrameLayout>(ViewIds.vProgressLayout)
    private val requestAgainButton get() = findViewById<Button>(ViewIds.vRequestAgain)

    private lateinit var presenter: VerifyPhonePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.common_sms_code_input)
        moreVisible = false
        searchVisible = false
        cartVisible = false
        // A restored presenter keeps its phone id state, so only a fresh start reads the intent
        // extras and tracks the screen view.
        presenter = (PresenterStateManager.restorePresenter(savedInstanceState) as? VerifyPhonePresenter)
            ?: run {
                // Without a Phone extra there is nothing to verify: the activity finishes and
                // returns from onCreate, so listeners are never set up.
                val phone = intent.getSerializableExtra(EXTRA_PHONE) as? Phone ?: run {
                    finish()
                    return
                }
                analyticsManager.trackScreen("PersonalInfoEdit")
                VerifyPhonePresenter(phone, intent.getBooleanExtra(EXTRA_SET_AS_LOGIN, false))
            }
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // load runs on every resume, and the presenter decides from its stored phone id whether to
        // request a code, close the screen or do nothing.
        presenter.load()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaching before saving means the stored presenter holds no reference to this activity
        // instance.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    @Subscribe
    fun onEvent(event: SmsReceivedEvent) {
        // Fills the field with the received message and puts the cursor after its last character,
        // so a 6-character message leaves the selection at 6.
        codeInput.run {
            setText(event.message)
            setSelection(event.message.length)
        }
    }

    override fun showPhone(phone: String) {
        descriptionView.text = getString(R.string.common_sms_sent, phone.formatPhone()).fromHtml()
    }

    override fun setProgressVisible(isVisible: Boolean) {
        progressLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onPhoneVerified() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showCodeRequired() {
        codeInputLayout.setError(R.string.required_field)
    }

    override fun showError(errorMessage: String) {
        // The dialog cannot be cancelled, so OK is the only way out, and OK closes the screen. A
        // blank message falls back to the generic request failure text.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.common_error)
            .setCancelable(false)
            .setMessage(errorMessage.ifBlank { getString(R.string.request_failure) })
            .setPositiveButton(R.string.common_ok) { _, _ -> closeScreen() }
            .create().show()
    }

    override fun startSmsRetriever() {
        // Started by the presenter only after a code request succeeds.
        SmsRetriever.getClient(this).startSmsRetriever()
    }

    private fun setupListeners() {
        codeInput.requestFocus()
        requestAgainButton.setOnClickListener { presenter.onRequestAgainClick() }
        confirmButton.setOnClickListener { submitCode() }
        codeInput.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                codeInputLayout.clearError()
            }
        })
        // Returning false leaves the editor action unconsumed, so the default IME handling still
        // runs after the code is submitted.
        codeInput.setOnEditorActionListener { _, _, _ ->
            submitCode()
            false
        }
    }

    private fun submitCode() {
        // The error is cleared here. The empty-code check happens in the presenter, which sets the
        // error again through showCodeRequired.
        codeInputLayout.clearError()
        codeInputLayout.hideKeyboard()
        presenter.onConfirmClick(codeInput.textString)
    }

    companion object {
        private const val EXTRA_PHONE = "EXTRA_PHONE"
        private const val EXTRA_SET_AS_LOGIN = "EXTRA_SET_AS_LOGIN"
        /**
         * Private request code passed to startActivityForResult.
         */
        private const val REQUEST_CODE = 127

        /**
         * Launches verification for a result from the given activity. setAsLogin defaults to false
         * and is read back in onCreate.
         */
        fun start(activity: Activity, phone: Phone, setAsLogin: Boolean = false) {
            val intent = Intent(activity, VerifyPhoneActivity::class.java).apply {
                putExtra(EXTRA_PHONE, phone)
                putExtra(EXTRA_SET_AS_LOGIN, setAsLogin)
            }
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}

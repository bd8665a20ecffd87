/*
 * Screen where the user types the SMS code sent to a phone, acting as the passive view of a
 * PhoneConfirmationPresenter. start packs the phone, phone id and user id into the intent, and
 * onCreate either restores a presenter saved through PresenterStateManager or builds a new one
 * from those extras. The presenter is attached and asked to load data on each resume, and detached
 * on pause and before it is saved, so it has a view only while the screen is in the foreground.
 * User actions go to the presenter, which calls the show methods back to toggle the code error,
 * the progress bar, the request-again button and its info text, or to finish with RESULT_OK.
 */
package ua.com.eldera.shop.ui.auth.phoneconfirmation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.listeners.TextWatcherAdapter
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.ui.base.BaseActivity
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.getInputText
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.showError

class PhoneConfirmationActivity : BaseActivity(), PhoneConfirmationView {
    override val layoutResId: Int
        get() = R.layout.activity_phone_confirmation

    private lateinit var presenter: PhoneConfirmationPresenter

    /**
     * Each of these getters calls findViewById on every access; none of the views is cached.
     */
    private val progressLayout get() = findViewById<FrameLayout>(R.id.horizontal_progress_fl_loader)

    private val descriptionView get() = findViewById<TextView>(R.id.phone_confirmation_tv_description)

    private val codeEditText get() = findViewById<TextInputEditText>(R.id.phone_confirmation_et_code)
    private val codeLayout get() = findViewById<TextInputLayout>(R.id.phone_confirmation_til_code)

    private val confirmButton get() = findViewById<Button>(R.id.phone_confirmation_btn_confirm)

    private val requestAgainButton get() = findViewById<Button>(R.id.phone_confirmation_btn_request_again)
    private val requestAgainInfoView get() = findViewById<TextView>(R.id.phone_confirmation_tv_request_again_info)

    companion object {
        private const val EXTRA_PHONE = "EXTRA_PHONE"
        private const val EXTRA_PHONE_ID = "EXTRA_PHONE_ID"
        private const val EXTRA_USER_ID = "EXTRA_USER_ID"

        fun start(activity: Activity, phone: String, phoneId: Int, userId: Int) {
            val intent = Intent(activity, PhoneConfirmationActivity::class.java).apply {
                putExtra(EXTRA_PHONE, phone)
                putExtra(EXTRA_PHONE_ID, phoneId)
                putExtra(EXTRA_USER_ID, userId)
            }
            // The calling activity gets the result in onActivityResult under request code 120,
            // with RESULT_OK only when finishWithSuccess runs.
            activity.startActivityForResult(intent, 120)
        }
    }

    override val screenName = "PhoneConfirmation"

    override fun showPhoneDescription(phone: String) {
        descriptionView.text = getString(R.string.common_sms_sent, phone)
    }

    override fun showEmptyCodeError() {
        codeLayout.showError(R.string.required_field)
    }

    /**
     * The button is hidden and the info view shows the limit text in its place.
     */
    override fun showRequestAgainLimitReached() {
        requestAgainButton.visibility = View.GONE
        requestAgainInfoView.visibility = View.VISIBLE
        requestAgainInfoView.text = getString(R.string.phone_confirmation_request_code_again_limit_reached)
    }

    override fun showRequestAgainInfo() {
        requestAgainInfoView.visibility = View.VISIBLE
        requestAgainButton.visibility = View.GONE
    }

    /**
     * Sets the message without touching the button's visibility, unlike the neighbouring methods.
     */
    override fun showRequestAgainMessage(message: String) {
        requestAgainInfoView.visibility = View.VISIBLE
        requestAgainInfoView.text = message
    }

    override fun showCodeError(errorMessage: String) {
        codeLayout.error = errorMessage
    }

    override fun finishWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showRequestAgainButton() {
        requestAgainButton.visibility = View.VISIBLE
        requestAgainInfoView.visibility = View.GONE
    }

    override fun setProgressVisible(visible: Boolean) {
        progressLayout.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Only replaces the text, so the timer is seen only if an earlier call such as
     * showRequestAgainInfo made the info view visible.
     */
    override fun showRequestAgainTimer(minutes: Int, seconds: Int) {
        requestAgainInfoView.text = getString(R.string.phone_confirmation_request_code_again_timer, minutes, seconds)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.common_sms_code_input)

        setHomeUpVisible(false)
        setToolbarCountersVisible(false)

        presenter = (PresenterStateManager.restorePresenter(savedInstanceState) as? PhoneConfirmationPresenter)
            ?: run {
                // A missing phone extra becomes an empty string and missing ids read as -1, so the
                // check below catches any absent extra.
                val phone = intent.getStringExtra(EXTRA_PHONE).orEmpty()
                val phoneId = intent.getIntExtra(EXTRA_PHONE_ID, -1)
                val userId = intent.getIntExtra(EXTRA_USER_ID, -1)
                // The screen can't work without all of its extras
                if (phone.isEmpty() || phoneId == -1 || userId == -1) {
                    finish()
                    // This return leaves onCreate itself, so no listeners are set up on a screen
                    // that is already closing.
                    return
                }
                // From here on the ids travel as strings, the form the model's fields take.
                PhoneConfirmationPresenter(phoneId.toString(), phone, userId.toString())
            }

        setupListeners()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // Called on every resume, not only the first, so the data is loaded again each time the
        // screen returns to the foreground.
        presenter.loadData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view is detached first so the presenter is stored with no view attached.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    private fun setupListeners() {
        codeEditText.requestFocus()

        requestAgainButton.setOnClickListener {
            presenter.onRequestAgainClick()
        }

        confirmButton.setOnClickListener {
            confirmCode()
        }

        // Any edit clears a shown error, so a message about earlier input doesn't stay under
        // corrected text.
        codeEditText.addTextChangedListener(object : TextWatcherAdapter {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                codeLayout.clearError()
            }
        })

        // Every editor action confirms the code whatever its id, and returning true marks the
        // action as handled.
        codeEditText.setOnEditorActionListener { _, _, _ ->
            confirmCode()
            true
        }
    }

    private fun confirmCode() {
        codeLayout.clearError()
        codeLayout.hideKeyboard()
        // Surrounding spaces are dropped before the presenter sees the code; an empty result is
        // still passed on.
        val code = codeLayout.getInputText().trim()
        presenter.onConfirmClick(code)
    }
}

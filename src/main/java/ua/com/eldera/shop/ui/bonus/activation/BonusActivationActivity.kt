/*
 * Shows the screen where the user enters a phone number to activate the loyalty programme. The
 * presenter is restored from the saved Bundle through PresenterStateManager, or created new. It is
 * attached and loaded in onResume and detached in onPause and before saving. The activate button
 * passes the trimmed input to selectPhone, and the presenter calls back to fill the field, offer
 * hints, show errors or open the verification and success screens. A successful result from
 * verification with request code 127 triggers requestActivation.
 */
package ua.com.eldera.shop.ui.bonus.activation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.verifycode.VerifyPhoneActivity
import app.ui.listeners.PhoneMaskWatcher

class BonusActivationActivity : BaseActivity(), BonusActivationView {
    private lateinit var presenter: BonusActivationPresenter

    /**
     * Each access calls findViewById again; these views are never cached.
     */
    private val activateButton: Button
        get() = findViewById(ViewIds.activateButton)

    private val phoneInput: MaterialAutoCompleteTextView
        get() = findViewById(ViewIds.phoneInput)

    private val phoneInputLayout: TextInputLayout
        get() = findViewById(ViewIds.phoneInputLayout)

    override val screenName get() = "ProgramLoyaltyActivation"
    override val layoutResId = R.layout.activity_bonus_activation
    override fun onResume() {
        super.onResume()
        // Attaching before load gives callbacks made during loading a view to reach.
        presenter.attachView(this)
        presenter.load()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaching before the presenter is stored matches onPause; onResume attaches it again.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.program_loyalty_activation_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        cartVisible = false
        searchVisible = false

        // Only a newly created presenter sends the screen event, so a restore after recreation
        // does not report the screen again.
        presenter = (
            PresenterStateManager.restore(savedInstanceState) as? BonusActivationPresenter
                ?: BonusActivationPresenter().also {
                    analyticsManager.sendScreen(screenName)
                }
            )
        setupListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 127: result of the phone verification screen
        if (requestCode == 127 && resultCode == Activity.RESULT_OK) {
            // Any other request code or result, such as a cancel, is ignored.
            presenter.requestActivation()
        }
    }

    override fun showSuccess() = BonusActivationSuccessActivity.start(this)

    override fun showPhoneHints(hints: List<String>) {
        ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, hints).apply { phoneInput.setAdapter(this) }
    }

    override fun fillPhone(phone: String) {
        // Fills the field only when it is empty, so text the user typed is never replaced, and
        // moves the cursor to the end.
        if (phoneInput.length() == 0) {
            phoneInput.setText(phone)
            phoneInput.setSelection(phoneInput.length())
        }
    }

    override fun showInvalidPhoneError() {
        phoneInputLayout.error = getString(R.string.contact_data_invalid_phone)
    }

    override fun showVerifyPhone(phoneToVerify: Phone) =
        VerifyPhoneActivity.start(this, phoneToVerify)

    private fun setupListeners() {
        phoneInput.addTextChangedListener(PhoneMaskWatcher(phoneInput))
        activateButton.setOnClickListener {
            // The text may contain the formatting added by PhoneMaskWatcher; only surrounding
            // spaces are trimmed.
            presenter.selectPhone(phoneInput.text.toString().trim())
        }
    }

    companion object Launcher {
        /**
         * Starts the screen with no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, BonusActivationActivity::class.java))
        }
    }
}

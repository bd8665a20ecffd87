/*
 * Runs a promotion registration form: every field edit is copied into a
 * PromotionRegistrationPresenter, and the presenter drives the screen back through the
 * PromotionRegistrationView callbacks. The presenter is built from the promotion id and
 * registration info in the launching intent, or restored from saved state through
 * PresenterStateManager, so it outlives a single activity instance. It is attached in onResume and
 * detached in onPause and before state is saved, which limits presenter-to-view calls to the
 * resumed period. The chosen locality and a picked order number come back from child activities
 * through onActivityResult and are written straight into the presenter.
 */
package ua.com.eldera.shop.ui.promotionregistration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import ua.com.eldera.shop.ui.promotionregistration.pickordernumber.PickOrderNumberActivity
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.ui.widget.ChooseLocalityView
import ua.com.eldera.shop.utils.BulletListBuilder
import app.ui.ext.clearError
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.x.PhoneMaskWatcher
import app.ui.listeners.TextWatcherCallbacks

class PromotionRegistrationActivity: BaseRegistrationActivity(), PromotionRegistrationView, LoginDialog.Listener {
    
    companion object {

        /**
         * Starts this screen with request code 124. The registration info is keyed by its class
         * simple name, which onCreate reads back with the same key. CLEAR_TOP together with
         * SINGLE_TOP reuses an instance already on the back stack instead of stacking a second
         * copy.
         */
        fun start(activity: Activity, id: Int, registrationInfo: Promotion.RegistrationInfo) {
            val intent = Intent(activity, PromotionRegistrationActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra(Promotion.RegistrationInfo::class.java.simpleName, registrationInfo)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            activity.startActivityForResult(intent, 124)
        }
    }

    override fun getLayoutId() = R.layout.activity_promotion_registration

    override fun getScreenName() = "PromotionRegistration"
    
    private lateinit var presenter: PromotionRegistrationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.promotion_registration_title)

        // A restored presenter is reused as it is, so start() and the screen analytics run only
        // when a new presenter is created.
        val presenter = PresenterStateManager.restore(savedInstanceState) as? PromotionRegistrationPresenter
        if (presenter == null) {
            val promotionId = intent.getIntExtra("id", -1)
            val registrationInfo = intent.getSerializableExtra(Promotion.RegistrationInfo::class.java.simpleName) as? Promotion.RegistrationInfo
            // -1 is the default that getIntExtra returns, so a missing id or missing registration
            // info closes the screen before any presenter is created.
            if (promotionId == -1 || registrationInfo == null) {
                finish()
                return
            }

            getAnalyticsManager().trackScreen("PromotionRegistration")
            getScreenAnalytics().sendScreen("PromotionRegistration")
            this.presenter = PromotionRegistrationPresenter(promotionId, registrationInfo)
            this.presenter.start()
        } else this.presenter = presenter

        setupListeners()
    }

    override fun onPause() {
        super.onPause()
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        // Attaching first and then calling onUpdateView lets the presenter repaint its current
        // state into views that may be new, for example after recreation.
        presenter.attach(this)
        presenter.onUpdateView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaching before saving means the stored presenter holds no reference to this activity.
        presenter.detach()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }
    
    /**
     * The receiver is the order number field, and the trailing Unit gives the expression body type
     * Unit. Each text watcher clears that field's error and mirrors the text into the matching
     * presenter property, so the presenter always holds the latest input. Programmatic setText
     * calls, as in fillForm, fire these watchers too.
     */
    private fun setupListeners() = with(orderNumberField) {
        addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                vOrderNumberInputLayout.clearError()
                presenter.orderId = charSequence.toString()
            }
        })

        vPickFromOrders.setOnClickListener { PickOrderNumberActivity.start(this@PromotionRegistrationActivity) }

        userAnswerField.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                vUserAnswerInputLayout.clearError()
                presenter.userAnswer = charSequence.toString()
            }
        })

        vGetUserData.setOnClickListener { presenter.loadUserData() }

        userTitleField.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                vUserTitleInputLayout.clearError()
                presenter.userTitle = charSequence.toString()
            }
        })

        vEmail.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                vEmailInputLayout.clearError()
                presenter.email = charSequence.toString()
            }
        })

        // The mask watcher is registered before the mirroring watcher, so it sees each change
        // first.
        vPhone.addTextChangedListener(PhoneMaskWatcher(vPhone))
        vPhone.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                vPhoneInputLayout.clearError()
                presenter.phone = charSequence.toString()
            }
        })
        // Done hides the keyboard and consumes the action; any other action returns false and
        // keeps the default handling.
        vPhone.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                vPhone.hideKeyboard()
                true
            } else false
        }

        chooseLocalityView.setOnClickListener {
            ChooseCityActivity.start(
                this@PromotionRegistrationActivity, R.string.promotion_registration_choose_city_title)
        }

        submitButton.setOnClickListener { presenter.submit() }

        // Produces the intro text, a space, then the ending text inside a green span and an
        // underline span; the two close() calls end those two spans in turn.
        vRules.text = BulletListBuilder().apply {
            add(getString(R.string.common_register_agreement_intro))
            add(" ")
            openSpan(ForegroundColorSpan(ContextCompat.getColor(this@PromotionRegistrationActivity, R.color.rozetka_green)))
            openSpan(UnderlineSpan())
            add(getString(R.string.promotion_registration_register_agreement_ending))
            close()
            close()
        }.build()
        vRules.setOnClickListener {
            vRules.hideKeyboard()
            presenter.showRulesOfConduct()
        }
        Unit
    }

    /**
     * Each of these getters calls findViewById on every access, so nothing is cached between uses.
     */
    private val chooseLocalityView get() = findViewById<ChooseLocalityView>(ViewIds.promotion_registration_locality)
    private val vChooseModelLayout get() = findViewById<LinearLayout>(ViewIds.promotion_registration_choose_model_layout)
    private val headerText get() = findViewById<TextView>(ViewIds.promotion_registration_header)
    private val vEmail get() = findViewById<TextInputEditText>(ViewIds.promotion_registration_email)
    private val vEmailInputLayout get() = findViewById<TextInputLayout>(ViewIds.promotion_registration_email_input_layout)
    private val vGetUserData get() = findViewById<Button>(ViewIds.promotion_registration_get_user_data)
    private val vGroupOffers get() = findViewById<RadioGroup>(ViewIds.promotion_registration_group_offers)
    private val orderNumberField get() = findViewById<TextInputEditText>(ViewIds.promotion_registration_order_number)
    private val vOrderNumberExplanation get() = findViewById<TextView>(ViewIds.promotion_registration_order_number_explanation)
    private val vOrderNumberInputLayout get() = findViewById<TextInputLayout>(ViewIds.promotion_registration_order_number_input_layout)
    private val vPhone get() = findViewById<MaterialAutoCompleteTextView>(ViewIds.promotion_registration_phone)
    private val vPhoneInputLayout get() = findViewById<TextInputLayout>(ViewIds.promotion_registration_phone_input_layout)
    private val vPickFromOrders get() = findViewById<Button>(ViewIds.promotion_registration_pick_from_orders)
    private val submitButton get() = findViewById<Button>(ViewIds.promotion_registration_submit)
    private val vRules get() = findViewById<TextView>(ViewIds.promotion_registration_rules)
    private val scrollView get() = findViewById<NestedScrollView>(ViewIds.promotion_registration_scroll)
    private val userAnswerField get() = findViewById<TextInputEditText>(ViewIds.promotion_registration_user_answer)
    private val vUserAnswerInputLayout get() = findViewById<TextInputLayout>(ViewIds.promotion_registration_user_answer_input_layout)
    private val userTitleField get() = findViewById<TextInputEditText>(ViewIds.promotion_registration_user_title)
    private val vUserTitleInputLayout get() = findViewById<TextInputLayout>(ViewIds.promotion_registration_user_title_input_layout)

    /**
     * The button id is the offer id, so the RadioGroup's checkedId is the offer id that the group
     * listener passes to presenter.selectedModelId. The text size is applied in pixels from a
     * dimension that is already resolved, which avoids a second scaling step.
     */
    private fun createOfferButton(context: Context, offerId: Int, offerTitle: String) =
        MaterialRadioButton(context).apply {
            id = offerId
            text = offerTitle
            val margin = resources.getDimensionPixelOffset(R.dimen.dp_16)
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                val radioButtonVerticalMargin = resources.getDimensionPixelOffset(R.dimen.dp_12)
                setMargins(0, radioButtonVerticalMargin, 0, radioButtonVerticalMargin)
                layoutParams = this
            }
            setPadding(margin, 0, 0, 0)
            gravity = Gravity.TOP
            minimumHeight = resources.getDimensionPixelOffset(R.dimen.row_height)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_16))
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 102 returns the chosen locality, 123 the picked order number
        when {
            // A result other than OK is ignored for every request code.
            resultCode != Activity.RESULT_OK -> return
            requestCode == 102 ->
                (data?.getSerializableExtra(LocalityAddress::class.java.simpleName) as? LocalityAddress)?.let {
                    presenter.localityAddress = it
                }
            requestCode == 123 && data != null -> {
                // -1 marks a missing extra; an order_id of 5123, for instance, is stored as the
                // string "5123". onActivityResult runs before onResume, while the presenter is
                // detached, so the value is set on the presenter and not on the field.
                val orderId = data.getIntExtra("order_id", -1)
                if (orderId != -1) presenter.orderId = orderId.toString()
            }
        }
    }

    /**
     * Clears every field error before refilling. An empty orderId leaves the order field
     * unchanged, so user input survives. The cursor is moved to the end of the filled fields, and
     * each setText echoes its value back to the presenter through the watchers.
     */
    override fun fillForm(orderId: String, userAnswer: String, fio: String, email: String, phone: String, city: String) {
        vOrderNumberInputLayout.clearError()
        vUserAnswerInputLayout.clearError()
        vUserTitleInputLayout.clearError()
        vEmailInputLayout.clearError()
        vPhoneInputLayout.clearError()
        if (orderId.isNotEmpty()) with(orderNumberField) {
            setText(orderId)
            setSelection(length())
        }
        userAnswerField.setText(userAnswer)
        userTitleField.apply {
            setText(fio)
            setSelection(length())
        }
        vEmail.setText(email)
        vPhone.apply {
            setText(phone)
            setSelection(length())
        }
        chooseLocalityView.setCity(city)
    }

    override fun setEmailEnabled(enabled: Boolean) {
        vEmail.isEnabled = enabled
    }

    /**
     * ignoreOrderId hides or shows the order input, its explanation and the pick-from-orders
     * button together. The answer field's hint is set only when the field is shown.
     */
    override fun showRegistrationInfo(registrationInfo: Promotion.RegistrationInfo, selectedModelId: Int) {
        with(registrationInfo) {
            if (ignoreOrderId) {
                vOrderNumberInputLayout.visibility = View.GONE
                vOrderNumberExplanation.visibility = View.GONE
                vPickFromOrders.visibility = View.GONE
            } else {
                vOrderNumberInputLayout.visibility = View.VISIBLE
                vOrderNumberExplanation.visibility = View.VISIBLE
                vPickFromOrders.visibility = View.VISIBLE
            }
            if (showAnswerField) {
                vUserAnswerInputLayout.visibility = View.VISIBLE
                vUserAnswerInputLayout.hint = answerTitle
            } else {
                vUserAnswerInputLayout.visibility = View.GONE
            }
            // The model layout is hidden when preorderOffers is null or empty. Buttons are built
            // only while the group has no children, so repeated calls, such as one on every
            // resume, add no duplicates. The listener is removed while buttons are added and
            // pre-checked, so selecting selectedModelId sends nothing back, and it is attached
            // again afterwards.
            preorderOffers.also { vChooseModelLayout.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE }?.let { offers ->
                if (offers.isEmpty() == false && vGroupOffers.childCount == 0) {
                    vGroupOffers.setOnCheckedChangeListener(null)
                    offers.forEach { offer ->
                        val offerButton = createOfferButton(this@PromotionRegistrationActivity, offer.id, offer.title)
                        if (offer.id == selectedModelId) {
                            offerButton.isChecked = true
                        }
                        vGroupOffers.addView(offerButton)
                    }
                    vGroupOffers.setOnCheckedChangeListener { _, checkedId -> presenter.selectedModelId = checkedId }
                }
            }
            // The rules link is shown only when rulesOfConduct has text.
            vRules.visibility = if (rulesOfConduct.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun openConditions(html: String) {
        WebActivity.startWithHtml(this, getString(R.string.promotion_registration_conditions), html)
    }

    /**
     * Scrolls to the top and colours the header red to draw the eye to the form state.
     */
    override fun highlightError() {
        scrollView.smoothScrollTo(0, 0)
        headerText.setTextColor(ContextCompat.getColor(this, R.color.red))
    }

    override fun setPhoneHints(phoneHints: List<String>) {
        // Replaces any earlier suggestion list with the new hints, shown in a one-line dropdown.
        vPhone.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, phoneHints))
    }

    override fun showEmailError(@StringRes messageResId: Int) {
        vEmailInputLayout.error = getString(messageResId)
    }

    override fun clearPhone() {
        // Setting null empties the field, and the mirroring watcher then sets presenter.phone to
        // an empty string.
        vPhone.text = null
    }

    override fun redirectToAuth(login: String) = openAuth(login)

    override fun showLoginDialog(@StringRes messageRes: Int, login: String) {
        // The message resource is formatted with the login as its argument.
        LoginDialog.show(supportFragmentManager, login, getString(messageRes, login))
    }

    override fun openAuth(login: String) {
        AuthActivity.start(this, login) }

    /**
     * Scrolls to the top, then marks the order number as a required field.
     */
    override fun showOrderNumberError() {
        scrollView.smoothScrollTo(0, 0)
        vOrderNumberInputLayout.error = getString(R.string.required_field)
    }

    override fun showPhoneError(@StringRes messageResId: Int) {
        vPhoneInputLayout.error = getString(messageResId)
    }

    override fun resetLocality() {
        chooseLocalityView.reset()
    }

    override fun setUserDataButtonVisible(isVisible: Boolean) {
        vGetUserData.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it closes the activity.
     */
    override fun showSuccessDialog() {
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.promotion_registration_success)
            .setPositiveButton(R.string.common_ok) { _, _ ->
                finish()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    override fun showUserAnswerError() {
        // Scrolls to the top, then marks the answer as a required field.
        scrollView.smoothScrollTo(0, 0)
        vUserAnswerInputLayout.error = getString(R.string.required_field)
    }

    override fun showUserTitleError(@StringRes messageResId: Int) {
        vUserTitleInputLayout.error = getString(messageResId)
    }
}

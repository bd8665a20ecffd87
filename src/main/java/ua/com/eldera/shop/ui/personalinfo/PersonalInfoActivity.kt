/*
 * Shows the signed-in user's personal details, saved payment cards and account actions, with a
 * PersonalInfoPresenter deciding what to show and calling back through the PersonalInfoView
 * methods. The presenter is restored from the saved bundle through PresenterStateManager or
 * created anew, then attached and told to load on every resume and paused on pause and before its
 * state is saved. Clicks, checkbox changes, list callbacks and dialog buttons wired up in
 * initViews go to presenter methods, and the presenter's callbacks toggle view visibility and fill
 * the adapters. When Google Play services are available, the screen signs out of Google and reads
 * and deletes stored Smart Lock credentials, reloading once a deletion completes.
 */
package ua.com.eldera.shop.ui.personalinfo

import ua.com.eldera.shop.ui.base.BaseActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Calendar
import java.util.TimeZone
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult.Order.Tranzzo.Card
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.premium.PremiumFragment
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.personalinfo.CardDialogsHost.CardDialogListener
import ua.com.eldera.shop.ui.personalinfo.DetailsAdapter.DetailsListener
import ua.com.eldera.shop.ui.personalinfo.UserCardsAdapter.CardsListener
import ua.com.eldera.shop.ui.personalinfo.promotions.UserPromotionsActivity
import ua.com.eldera.shop.ui.personalinfo.subscriptions.SubscriptionsActivity
import ua.com.eldera.shop.ui.personalinfoedit.PersonalInfoEditActivity
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.util.ext.isGmsAvailable
import ua.com.eldera.shop.utils.exts.view.hide
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.show

class PersonalInfoActivity : BaseActivity(), PersonalInfoView, CardDialogListener {

    private lateinit var presenter: PersonalInfoPresenter
    /**
     * Each view property is a getter that calls findViewById on every access, so no view reference
     * is kept between calls.
     */
    private val details_list: RecyclerView get() = findViewById(R.id.details_list)
    private val filled_details_list: RecyclerView get() = findViewById(R.id.filled_details_list)
    private val cards_list: RecyclerView get() = findViewById(R.id.cards_list)
    private val progress_layout: View get() = findViewById(R.id.progress_layout)
    private val cards_loading: View get() = findViewById(R.id.cards_loading)
    private val not_sava_cards_box: CheckBox get() = findViewById(R.id.not_sava_cards_box)
    private val content_layout: View get() = findViewById(R.id.content_layout)
    private val premium_layout: View get() = findViewById(R.id.premium_layout)
    private val smart_lock_layout: View get() = findViewById(R.id.smart_lock_layout)
    private val confirm_email_layout: View get() = findViewById(R.id.confirm_email_layout)
    private val email_text: TextView get() = findViewById(R.id.email_text)
    private val primary_button: View get() = findViewById(R.id.primary_button)
    private val info_button: View get() = findViewById(R.id.info_button)
    private val login_button: View get() = findViewById(R.id.login_button)
    private val subscriptions_layout: View get() = findViewById(R.id.subscriptions_layout)
    private val promotions_layout: View get() = findViewById(R.id.promotions_layout)
    private val refresh_button: View get() = findViewById(R.id.refresh_button)
    private val cards_header: View get() = findViewById(R.id.cards_header)
    private val cards_content: View get() = findViewById(R.id.cards_content)
    private val cards_arrow: View get() = findViewById(R.id.cards_arrow)

    /**
     * A single stored lambda, so the same listener can be put back after the checkbox is changed
     * silently through the private setChecked extension; only user toggles reach
     * onNotSaveCardsClick.
     */
    private val notSaveCardsListener = { _: View, isChecked: Boolean -> presenter.onNotSaveCardsClick(isChecked) }

    /**
     * These getters cast whatever adapter the RecyclerView holds, so they only work once initViews
     * has installed the adapters.
     */
    private val detailsAdapter: DetailsAdapter
        get() = details_list.adapter as DetailsAdapter

    private val filledDetailsAdapter: FilledDetailsAdapter
        get() = filled_details_list.adapter as FilledDetailsAdapter

    private val cardsAdapter: UserCardsAdapter
        get() = cards_list.adapter as UserCardsAdapter

    override fun getLayoutId() = R.layout.activity_personal_info

    override fun getScreenName() = NAME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.menu_personal_info)
        // Screen-view analytics run only when no presenter was restored, so recreating the
        // activity from saved state does not log the screen twice.
        presenter = (PresenterStateManager.restore(savedInstanceState) as? PersonalInfoPresenter) ?: run {
            sessionManager.logScreenView(NAME)
            analyticsManager2.trackScreen(NAME)
            PersonalInfoPresenter()
        }
        initViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.personal_info, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_edit) {
            // The edit action is handed to the presenter; returning true marks it handled, and any
            // other item falls through to the base class.
            presenter.showUserTitle()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // A finishing activity skips attach and load, so no data is requested for a screen that is
        // closing.
        if (isFinishing) return
        presenter.attach(this)
        presenter.load()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // pause is called here as well as in onPause, so the presenter is paused before its state
        // is saved whichever of the two callbacks the platform runs first.
        presenter.pause()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result from the Smart Lock resolution started in requestCredentials carries
        // the chosen credential, which is then deleted; a missing credential is ignored.
        if (requestCode == RC_READ_SMS_CREDENTIALS && resultCode == Activity.RESULT_OK) {
            val credential = data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
            if (credential != null) deleteCredential(credential)
        } else if (resultCode != Activity.RESULT_OK && requestCode == RC_SIGN_OUT) {
            finish()
        }
    }

    override fun openAuthScreen() = AuthActivity.start(this)

    override fun closeScreen() = finish()

    override fun reloadData() = presenter.load()

    override fun setProgressVisible(visible: Boolean) {
        progress_layout.visibility = if (visible) VISIBLE else GONE
    }

    override fun hideCardsLoading() {
        cards_loading.visibility = GONE
    }

    override fun showCardsLoading() {
        cards_loading.visibility = VISIBLE
    }

    override fun setNotSaveCardsChecked(checked: Boolean) {
        not_sava_cards_box.apply {
            visibility = VISIBLE
            // The box is made visible and its state is set without notifying the presenter of the
            // presenter's own update.
            setChecked(checked, notSaveCardsListener)
        }
    }

    override fun hideCards() {
        cards_list.visibility = GONE
    }

    override fun showCards(cards: List<Card>) {
        cards_list.visibility = VISIBLE
        // toList hands the adapter its own shallow copy, so later changes to the caller's list do
        // not reach it.
        cardsAdapter.setItems(cards.toList())
    }

    override fun showFilledDetails(detailsFilled: List<DetailItem>) {
        filledDetailsAdapter.setItems(detailsFilled)
    }

    override fun showDetails(details: List<UserInfo.Detail>) {
        content_layout.visibility = VISIBLE
        // An empty details list hides the list itself but still reveals the content area around
        // it.
        details_list.visibility = if (details.isEmpty()) GONE else VISIBLE
        detailsAdapter.setItems(details)
    }

    override fun setPremiumVisible(visible: Boolean) {
        premium_layout.visibility = if (visible) VISIBLE else GONE
    }

    override fun signOutGoogle() {
        if (isGmsAvailable()) {
            val signOptions =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .build()
            val googleSignInClient = GoogleSignIn.getClient(this, signOptions)
            // Sign-out is started and not awaited; without Play services nothing happens.
            googleSignInClient.signOut()
        }
    }

    /**
     * With resolve false this only probes: a success or a resolvable failure shows
     * smart_lock_layout and any other failure hides it. With resolve true, which login_button
     * uses, a returned credential is deleted at once and a resolvable failure launches the picker,
     * whose result comes back in onActivityResult.
     */
    override fun requestCredentials(resolve: Boolean) {
        if (isGmsAvailable()) {
            val credentialRequest = CredentialRequest.Builder().setPasswordLoginSupported(true).build()
            Credentials.getClient(this)
                .request(credentialRequest)
                .addOnCompleteListener { task ->
                    when {
                        task.isSuccessful -> {
                            smart_lock_layout.visibility = VISIBLE
                            if (resolve) task.result?.credential?.let { deleteCredential(it) }
                        }
                        task.exception is ResolvableApiException -> {
                            smart_lock_layout.visibility = VISIBLE
                            if (resolve) {
                                try {
                                    (task.exception as ResolvableApiException)
                                        .startResolutionForResult(this, RC_READ_SMS_CREDENTIALS)
                                } catch (ex: IntentSender.SendIntentException) {
                                    // If the picker cannot be launched, the error is recorded and
                                    // smart_lock_layout stays visible.
                                    firebaseManager.recordException(ex)
                                }
                            }
                        }
                        else -> smart_lock_layout.visibility = GONE
                    }
                }
        }
    }

    override fun openEditScreen(userInfo: UserInfo) {
        PersonalInfoEditActivity.start(this, userInfo)
    }

    override fun changePassword(oldPassword: String, newPassword: String) {
        presenter.onChangePasswordEvent(oldPassword, newPassword)
    }

    /**
     * month goes straight into Calendar.MONTH, so it must be zero-based: January is 0. Only the
     * date fields are set, in UTC as the picker reads them, and the time of day stays at the
     * current moment.
     */
    override fun showDatePicker(day: Int, month: Int, year: Int) {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            set(Calendar.DAY_OF_MONTH, day)
            set(Calendar.MONTH, month)
            set(Calendar.YEAR, year)
        }
        MaterialDatePicker.Builder.datePicker()
            .setTitleText(R.string.personal_info_date_of_birth)
            .setSelection(calendar.timeInMillis)
            .build()
            .apply {
                // The picker gives the selected day as UTC milliseconds, which pass unchanged to
                // onDateSet.
                addOnPositiveButtonClickListener { presenter.onDateSet(it) }
                // The picker's own toString() is used as its fragment tag.
                show(supportFragmentManager, toString())
            }
    }

    override fun showNotSaveCardsDialog() {
        // OK hands the choice to onNotSaveCardsConfirmed; Cancel silently unticks the box so the
        // presenter sees no change.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.common_attention)
            .setMessage(R.string.personal_info_not_save_user_cards_message)
            .setPositiveButton(R.string.common_ok) { _, _ ->
                presenter.onNotSaveCardsConfirmed()
            }
            .setNegativeButton(R.string.common_cancel) { _, _ ->
                not_sava_cards_box.setChecked(false, notSaveCardsListener)
            }
            .create()
            .show()
    }

    override fun showEmailError(errorMessage: String) {
        // The confirm-email block is hidden before the error appears, so the two are not shown
        // together.
        confirm_email_layout.hide()
        showError(errorMessage)
    }

    override fun showConfirmEmail(email: String) {
        // The show() extension is used when the layout height is not WRAP_CONTENT; otherwise
        // visibility is set directly.
        if (confirm_email_layout.layoutParams.height != WRAP_CONTENT) confirm_email_layout.show()
        else confirm_email_layout.visibility = VISIBLE
        email_text.text = email
    }

    private fun initViews() {
        primary_button.setOnClickListener { presenter.onConfirmEmailClick() }
        premium_layout.setOnDebouncedClickListener {
            sessionManager.logPremiumClick(NAME, NAME)
            // Premium opens inside MainActivity's MORE tab rather than as a separate screen here.
            MainActivity.openTab(this, Tab.MORE, fragment = PremiumFragment.newInstance())
        }
        info_button.setOnClickListener { CardDialogsHost.show(supportFragmentManager) }
        login_button.setOnClickListener { requestCredentials(true) }
        subscriptions_layout.setOnClickListener { SubscriptionsActivity.start(this) }
        promotions_layout.setOnClickListener { UserPromotionsActivity.start(this) }
        // refresh_button logs a sign-out click and then hands it to onSignOutClick.
        refresh_button.setOnClickListener {
            sessionManager.logSignOutClick()
            presenter.onSignOutClick()
        }
        filled_details_list.apply {
            layoutManager = LinearLayoutManager(context)
            // Nested scrolling and focus are switched off here and on the other lists, so they
            // don't scroll on their own or take focus from the enclosing layout.
            setHasFixedSize(true)
            adapter = FilledDetailsAdapter()
            isNestedScrollingEnabled = false
            isFocusable = false
        }
        details_list.apply {
            addItemDecoration(SimpleDividerItemDecoration(context))
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            // Each callback forwards the detail's name and its new value(s) unchanged to the
            // matching presenter method.
            adapter = DetailsAdapter(false, object : DetailsListener {
                override fun onValuesChecked(name: String, checkedValues: List<Int>) {
                    presenter.onDetailValuesChecked(name, checkedValues)
                }

                override fun onValueSelected(name: String, value: Int) {
                    presenter.onDetailValueSelected(name, value)
                }

                override fun onDateClick(name: String, date: UserInfo.Detail.Record.Date) {
                    presenter.onDetailDateClick(name, date)
                }

                override fun onSwitched(name: String, checked: Boolean) {
                    presenter.onDetailSwitched(name, checked)
                }
            })
            isNestedScrollingEnabled = false
            isFocusable = false
        }
        // The toggle goes by the current visibility: only expanding tells the presenter, which can
        // then load cards, while collapsing just hides the section. The arrow turns to 180° when
        // open and back to 0° when closed.
        cards_header.setOnClickListener {
            if (cards_content.visibility == GONE) {
                cards_content.show()
                cards_arrow.animate().rotation(180f).start()
                presenter.onCardsExpandClick()
            } else {
                cards_content.hide()
                cards_arrow.animate().rotation(0f).start()
            }
        }
        cards_list.apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            isFocusable = false
            adapter = UserCardsAdapter().apply {
                setListener(object : CardsListener {
                    override fun onDeleteCardClick(card: Card) {
                        sessionManager.logDeleteCardClick()
                        // A card is never deleted straight from the list; the click only logs and
                        // opens a confirmation dialog.
                        showDeleteCardDialog(card)
                    }
                })
            }
        }
    }

    // Changes the checked state without notifying the previous listener
    private fun CheckBox.setChecked(checked: Boolean, listener: ((View, Boolean) -> Unit)?) {
        // The listener is removed before isChecked changes, so the change fires nothing; the given
        // listener, which may be null, is attached afterwards.
        setOnCheckedChangeListener(null)
        isChecked = checked
        setOnCheckedChangeListener(listener)
    }

    private fun showDeleteCardDialog(card: Card) {
        // The title is formatted with the card type in upper case (empty when the type is null)
        // and the last four characters of the mask. Runs of spaces then collapse to one, so a
        // missing type leaves no double space: a null type plus a mask ending "1234" gives
        // arguments "" and "1234", and any gap that leaves becomes a single space.
        val title = Regex(" +").replace(
            getString(R.string.personal_info_card_delete_title, card.type?.toUpperCase() ?: "", card.mask.takeLast(4)),
            " "
        )
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(R.string.personal_info_card_delete_description)
            .setPositiveButton(R.string.common_delete) { _, _ ->
                sessionManager.logDeleteCardConfirm()
                // Only the positive button logs the confirmation and asks the presenter to delete;
                // Cancel just closes the dialog.
                presenter.onDeleteCardConfirmed(card)
            }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    private fun deleteCredential(credential: Credential) {
        // Data is reloaded when deletion completes, whether it succeeded or failed.
        Credentials.getClient(this)
            .delete(credential)
            .addOnCompleteListener { reloadData() }
    }

    companion object {

        /**
         * These request codes tell the two flows apart in onActivityResult.
         */
        private const val RC_READ_SMS_CREDENTIALS = 0x075
        private const val RC_SIGN_OUT = 101
        /**
         * NAME is the analytics screen name and is passed as both arguments of logPremiumClick.
         */
        private const val NAME = "PersonalInfo"

        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        /**
         * SINGLE_TOP together with CLEAR_TOP reuses an existing instance in the task and clears
         * the activities above it, instead of stacking a second copy of this screen.
         */
        fun createIntent(context: Context): Intent = Intent(context, PersonalInfoActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}

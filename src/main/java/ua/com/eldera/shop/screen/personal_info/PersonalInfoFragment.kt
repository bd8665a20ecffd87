/*
 * Shows the signed-in user's profile screen: editable and filled-in detail lists, saved bank
 * cards, an email-confirmation card, a premium banner, a Smart Lock section and account actions.
 * Persistent UI comes from the view model's uiState and is drawn by renderState, while one-off
 * actions arrive as events in handleEvent. User input goes back to the view model through click
 * listeners, adapter listeners, fragment results and two activity-result launchers. setupViews
 * must run before observeViewModel, because renderState reaches the adapters through getters that
 * cast whatever setupViews installed. Every view is looked up again on each use through
 * requireView, so none of this works after the view is destroyed.
 */
package ua.com.eldera.shop.screen.personal_info

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.card.MaterialCardView
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.personal_info.promotions.UserPromotionsActivity
import ua.com.eldera.shop.screen.personal_info.subscriptions.SubscriptionsActivity
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditFragment
import ua.com.eldera.shop.screen.recipients.RecipientsFragment
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.isGoogleServicesAvailable
import ua.com.eldera.shop.utils.exts.navigateSafe
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener
import ua.com.eldera.shop.utils.exts.view.show

/**
 * The three constructor arguments go to BaseSettingsFragment, which also supplies the toolbar, the
 * analytics manager, the loading and error display, and the base event and back handling used
 * below.
 */
class PersonalInfoFragment : BaseSettingsFragment(
    R.layout.fragment_personal_info,
    R.id.PersonalInfoFragment,
    "Profile"
) {

    override val viewModel: PersonalInfoViewModel by viewModels()
    private var cardsSaveDisabled = false

    /**
     * Returns the private flag, which nothing in this class changes from false after it is set.
     */
    override fun isCardsSaveDisabled() = cardsSaveDisabled

    /**
     * These getters cast the adapter that setupViews set, so they fail if they are read before
     * setupViews has run or after the view is gone.
     */
    private val detailsAdapter: DetailsAdapter
        get() = findListDetails().adapter as DetailsAdapter
    private val filledDetailsAdapter: FilledDetailsAdapter
        get() = findListFilledDetails().adapter as FilledDetailsAdapter
    private val userCardsAdapter: UserCardsAdapter
        get() = findListCards().adapter as UserCardsAdapter

    /**
     * Held in a field so bindState can detach and then reattach this same listener around
     * programmatic changes to the checkbox.
     */
    private val notSaveCardsListener: (View, Boolean) -> Unit = { _, isChecked ->
        viewModel.onNotSaveCardsToggled(isChecked)
    }

    // A null result means the user did not log in, so the screen is closed.
    private val authLauncher = registerForActivityResult(AuthActivity.AuthContract()) { authResult ->
        if (authResult == null) onBackPressed()
    }
    /**
     * Receives the result of a Smart Lock resolution started from ResolveApiExceptionEvent; any
     * result code other than RESULT_OK is ignored.
     */
    private val smartLockLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The Credential extra may be missing even on success, and in that case the view model
            // is not called.
            val credential: Credential? =
                result.data?.getParcelableExtra(Credential.EXTRA_KEY)
            credential?.also(viewModel::onCredentialSelected)
        }
    }

    /**
     * Each lookup helper calls findViewById on every use, because no view references are cached,
     * and requireView throws if the view does not exist.
     */
    private fun findCardsExpandIcon() = requireView().findViewById<ImageView>(R.id.cardsExpandIcon)

    private fun findCardsContent() = requireView().findViewById<LinearLayout>(R.id.cardsContent)

    private fun findCardsHeader() = requireView().findViewById<LinearLayout>(R.id.cardsHeader)

    private fun findCardsLoading() = requireView().findViewById<ProgressBar>(R.id.cardsLoading)

    private fun findChangePasswordButton() = requireView().findViewById<Button>(R.id.changePasswordButton)

    private fun findConfirmEmailButton() = requireView().findViewById<Button>(R.id.confirmEmailButton)

    private fun findDeleteSmartLockButton() = requireView().findViewById<Button>(R.id.deleteSmartLockButton)

    private fun findConfirmEmailText() = requireView().findViewById<TextView>(R.id.confirmEmailText)

    private fun findLayout() = requireView().findViewById<LinearLayout>(R.id.layout)

    private fun findLayoutConfirmEmail() = requireView().findViewById<MaterialCardView>(R.id.layoutConfirmEmail)

    private fun findLayoutPremium() = requireView().findViewById<MaterialCardView>(R.id.layoutPremium)

    private fun findLayoutRecipients() = requireView().findViewById<ConstraintLayout>(R.id.layoutRecipients)

    private fun findLayoutSmartLock() = requireView().findViewById<LinearLayout>(R.id.layoutSmartLock)

    private fun findListCards() = requireView().findViewById<RecyclerView>(R.id.listCards)

    private fun findListDetails() = requireView().findViewById<RecyclerView>(R.id.listDetails)

    private fun findListFilledDetails() = requireView().findViewById<RecyclerView>(R.id.listFilledDetails)

    private fun findNotSaveCardsCheckBox() = requireView().findViewById<CheckBox>(R.id.notSaveCardsCheckBox)

    private fun findPromotionsLayout() = requireView().findViewById<LinearLayout>(R.id.promotionsLayout)

    private fun findSignOutButton() = requireView().findViewById<Button>(R.id.signOutButton)

    private fun findSubscriptionsLayout() = requireView().findViewById<LinearLayout>(R.id.subscriptionsLayout)

    override fun handleEvent(event: BaseViewModel.Event) {
        // The base class handles the shared events first, and the when below only reacts to this
        // screen's own event types.
        super.handleEvent(event)
        when (event) {
            is PersonalInfoViewModel.ShowConfirmEmailEvent -> {
                // If the card's height is anything other than WRAP_CONTENT, the show extension is
                // used; otherwise only the visibility is switched to VISIBLE.
                val isShownLayout = findLayoutConfirmEmail().layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT
                if (isShownLayout) findLayoutConfirmEmail().show()
                else findLayoutConfirmEmail().visibility = View.VISIBLE
                findConfirmEmailText().text = event.email
            }
            is PersonalInfoViewModel.ShowConfirmEmailSendEvent -> {
                findLayoutConfirmEmail().hide()
                showMessage(event.message)
            }
            is PersonalInfoViewModel.ShowSignOutEvent -> {
                // Google sign-out is skipped on devices without Play services; the view model's
                // own sign-out does not depend on this branch.
                if (fragmentContext().isGoogleServicesAvailable()) {
                    // Built with the same email and ID-token options, using default_web_client_id,
                    // before the sign-out call is made on the client.
                    val gso =
                        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestIdToken(getString(R.string.default_web_client_id))
                            .build()
                    GoogleSignIn.getClient(fragmentContext(), gso).signOut()
                }
            }
            is PersonalInfoViewModel.ShowDatePickerEvent -> {
                // The picker opens on event.selectionInMillis, and a positive click passes the
                // chosen value in UTC milliseconds back to onDateSet.
                MaterialDatePicker.Builder.datePicker()
                    .setTitleText(R.string.personal_info_date_of_birth)
                    .setSelection(event.selectionInMillis)
                    .build().apply {
                        addOnPositiveButtonClickListener { viewModel.onDateSet(it) }
                    }.also {
                        // The picker's own toString() is used as the fragment tag, so each picker
                        // instance gets a different tag.
                        it.show(childFragmentManager, it.toString())
                    }
            }
            is PersonalInfoViewModel.ShowLoginEvent -> authLauncher.launch(AuthActivity.AuthContract.AuthInput())
            is PersonalInfoViewModel.ShowPersonalInfoEditEvent ->
                findNavController().navigateSafe(PersonalInfoEditFragment.directions(event.userInfo))
            is PersonalInfoViewModel.ShowNotSaveCardsConfirmEvent ->
                findNavController().navigateSafe(Actions.toNotSaveCardsConfirmation())
            is PersonalInfoViewModel.ShowSmartLockEvent -> {
                findLayoutSmartLock().visibility = if (event.show) View.VISIBLE else View.GONE
            }
            is PersonalInfoViewModel.ResolveApiExceptionEvent -> {
                // Wraps the resolution PendingIntent from the API exception, and its outcome comes
                // back through smartLockLauncher above.
                IntentSenderRequest.Builder(event.exception.resolution)
                    .build()
                    .also(smartLockLauncher::launch)
            }
            is PersonalInfoViewModel.ShowConfirmDeleteCardEvent -> {
                showDeleteCardDialog(event.card)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeViewModel()
        setupFragmentResults()
    }

    /**
     * This always reports that the back press was consumed: if the base class did not handle it,
     * the whole host screen is closed, which requires the host activity to be a BaseActivity.
     */
    override fun onBackPressed(): Boolean {
        return if (super.onBackPressed()) {
            true
        } else {
            (lifecycleActivity as BaseActivity).closeScreen()
            true
        }
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { renderState(it) }
    }

    /**
     * Called on every uiState emission and redraws everything from scratch. For example, if
     * details is empty and detailsFilled has two entries, the outer layout is shown, listDetails
     * is hidden, and the filled list shows both items.
     */
    private fun renderState(state: PersonalInfoViewModel.UiState) {
        showLoading(state.loadingType)
        showError(state.errorType)

        findLayout().visibility = if (state.details.isNotEmpty() || state.detailsFilled.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findListDetails().visibility = if (state.details.isNotEmpty()) View.VISIBLE else View.GONE

        detailsAdapter.setItems(state.details)
        filledDetailsAdapter.setItems(state.detailsFilled)
        findListCards().visibility = if (state.userCards.isNotEmpty()) View.VISIBLE else View.GONE
        userCardsAdapter.setItems(state.userCards)
        // A null showNotSaveBankCards hides the checkbox and leaves its checked state untouched.
        findNotSaveCardsCheckBox().visibility =
            if (state.showNotSaveBankCards == null) View.GONE else View.VISIBLE
        state.showNotSaveBankCards?.let {
            // Goes through bindState so that restoring the state from the view model does not fire
            // onNotSaveCardsToggled again.
            findNotSaveCardsCheckBox().bindState(it.checked, notSaveCardsListener)
        }
        findLayoutPremium().visibility = if (state.showPremiumBanner) View.VISIBLE else View.GONE

        findCardsLoading().visibility = if (state.userCardsLoading) View.VISIBLE else View.GONE
    }

    private fun setupFragmentResults() {
        // Results are matched by string keys that must equal the ones the dialogs use, and a
        // change is sent only when both passwords are present.
        setFragmentResultListener("CHANGE_PASSWORD_DIALOG") { _, bundle ->
            val oldPassword = bundle.getString("ARG_OLD_PASSWORD")
            val newPassword = bundle.getString("ARG_NEW_PASSWORD")

            if (oldPassword != null && newPassword != null) {
                viewModel.onChangePassword(oldPassword, newPassword)
            }
        }
        // When confirmed, the view model is told. When cancelled, the checkbox is silently set
        // back to unchecked. If a bundle has neither flag, nothing happens.
        setFragmentResultListener("NOT_SAVE_USER_CARDS_CONFIRMATION") { _, bundle ->
            if (bundle.getBoolean("ARG_CONFIRMED", false)) {
                viewModel.onNotSaveCardsConfirmed()
            } else if (bundle.getBoolean("ARG_CANCELLED", false)) {
                findNotSaveCardsCheckBox().bindState(false, notSaveCardsListener)
            }
        }
    }

    /**
     * Detaches the listener while setting isChecked, so only changes made by the user reach the
     * view model.
     */
    private fun CheckBox.bindState(isChecked: Boolean, listener: (View, Boolean) -> Unit) {
        setOnCheckedChangeListener(null)
        this.isChecked = isChecked
        setOnCheckedChangeListener(listener)
    }

    private fun showDeleteCardDialog(card: EvoCard) {
        // The payment system is upper-cased with the root locale, or becomes empty when null, and
        // only the last four characters of the mask are shown. For a mask ending in 1234 with
        // system visa, the arguments are VISA and 1234.
        val title = getString(
            R.string.personal_info_card_delete_title,
            card.paymentSystem?.uppercase(Locale.ROOT).orEmpty(),
            card.mask.takeLast(4)
        ).replace(" +".toRegex(), " ")
        MaterialAlertDialogBuilder(fragmentContext())
            .setTitle(title)
            .setMessage(R.string.personal_info_card_delete_description)
            .setPositiveButton(R.string.common_delete) { _, _ -> viewModel.onDeleteCardConfirmed(card) }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    /**
     * Installs the toolbar menu, the click handlers and the three RecyclerView adapters that
     * renderState later fills.
     */
    private fun setupViews() {
        setToolbarTitleRes(R.string.menu_personal_info)
        setupToolbarNavigation()
        toolbar?.apply {
            inflateMenu(R.menu.personal_info)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    // The edit item is reported as handled after notifying the view model; any
                    // other menu item is left to default handling.
                    R.id.action_edit -> viewModel.onEditPersonalInfoClick().let { true }
                    else -> false
                }
            }
        }
        findConfirmEmailButton().setOnSafeClickListener {
            viewModel.onConfirmEmailClick()
        }
        findLayoutPremium().setOnSafeClickListener {
            // The premium tap is tracked as a screen view before navigating to the premium screen.
            analyticsManager.trackScreen("PersonalInfo")
            findNavController().navigateSafe(Actions.toPremium())
        }
        findChangePasswordButton().setOnSafeClickListener {
            findNavController().navigateSafe(Actions.toChangePassword())
        }
        findLayoutRecipients().setOnSafeClickListener {
            findNavController().navigateSafe(RecipientsFragment.directions())
        }
        findDeleteSmartLockButton().setOnSafeClickListener {
            viewModel.onSmartLockRequested()
        }
        findSubscriptionsLayout().setOnSafeClickListener { SubscriptionsActivity.start(fragmentContext()) }
        findPromotionsLayout().setOnSafeClickListener { UserPromotionsActivity.start(fragmentContext()) }
        // Sign-out is tracked before the view model is told, and the Google client sign-out then
        // follows through ShowSignOutEvent.
        findSignOutButton().setOnSafeClickListener {
            analyticsManager.trackSignOut()
            viewModel.onSignOutClick()
        }

        // Nested scrolling and focus are switched off on each list so the parent scroll container
        // keeps control.
        with(findListFilledDetails()) {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = FilledDetailsAdapter()
            isNestedScrollingEnabled = false
            isFocusable = false
        }

        with(findListDetails()) {
            addItemDecoration(
                SimpleDividerItemDecoration(
                    context
                )
            )
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            // Each callback forwards a field change keyed by the detail's name, and a date field
            // click is answered later through ShowDatePickerEvent.
            adapter = DetailsAdapter(
                false,
                object : DetailsAdapter.DetailsAdapterListener {
                    override fun onCheckBoxGroupChanged(name: String, checkedValues: List<Int>) {
                        viewModel.onCheckBoxGroupChanged(name, checkedValues)
                    }

                    override fun onRadioOptionChanged(name: String, value: Int) {
                        viewModel.onRadioOptionChanged(name, value)
                    }

                    override fun onDateFieldClick(name: String, date: UserInfo.Detail.Record.Date) {
                        viewModel.onDateFieldClick(name, date)
                    }

                    override fun onBooleanOptionChanged(name: String, value: Boolean) {
                        viewModel.onBooleanOptionChanged(name, value)
                    }
                }
            )
            isNestedScrollingEnabled = false
            isFocusable = false
        }

        with(findCardsHeader()) {
            setOnSafeClickListener {
                // The GONE visibility of the content decides the direction of the toggle.
                // Expanding rotates the icon to 180 degrees and notifies the view model;
                // collapsing rotates it back to 0 and does not call the view model.
                if (findCardsContent().visibility == View.GONE) {
                    findCardsContent().show()
                    findCardsExpandIcon().animate().rotation(180f).start()
                    viewModel.onCardsExpandClick()
                } else {
                    findCardsContent().hide()
                    findCardsExpandIcon().animate().rotation(0f).start()
                }
            }
        }

        with(findListCards()) {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            isFocusable = false
            // A delete tap only reports the card to the view model, and the actual deletion waits
            // for the dialog started by ShowConfirmDeleteCardEvent.
            adapter = UserCardsAdapter().apply {
                setListener(object : UserCardsAdapter.UserCardsAdapterListener {
                    override fun onDeleteCardClick(card: EvoCard) {
                        viewModel.onDeleteCardClick(card)
                    }
                })
            }
        }
    }
}

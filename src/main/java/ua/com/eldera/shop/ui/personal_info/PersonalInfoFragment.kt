/*
 * Runs the profile screen: detail lists, saved cards, the add/confirm email card, and links to
 * related screens. User actions go to PersonalInfoViewModel, which sends back whole-screen state
 * through uiStateLiveData (drawn in initData) and one-off events through onEvent. Results from
 * child dialogs and screens arrive through fragment result listeners registered once in onCreate.
 * In onViewCreated the launcher, views and observer are set up in that order, because the adapter
 * getters cast the adapters that initViews installs.
 */
package ua.com.eldera.shop.ui.personal_info

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.navigation.NavDirections
import app.LocaleFlags
import navigation.NavGraphDirections
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentPersonalInfoBinding
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.personal_info.promotions.UserPromotionsFragment
import ua.com.eldera.shop.ui.personal_info.social_accounts.SocialAccountsFragment
import ua.com.eldera.shop.ui.personal_info.subscriptions.SubscriptionsFragment
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditFragment
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel
import ua.com.eldera.shop.ui.recipients.RecipientsFragment
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.ui.util.ext.editTextString
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.ui.util.ext.registerResultLauncher
import ua.com.eldera.shop.utils.exts.requireActivityContext
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.show
import ua.com.eldera.shop.utils.exts.view.showError
import ua.com.eldera.shop.ui.wallet.WalletFragment
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.showMessageDialog
import viewbinding.viewBinding
import watcher.ErrorClearingWatcher

class PersonalInfoFragment : ViewModelFragment<PersonalInfoViewModel>(R.layout.fragment_personal_info, R.id.PersonalInfoFragment, "Profile")  {
    companion object {
        /**
         * Global navigation action to this screen, usable from any destination of the graph.
         */
        fun getDirections(): NavDirections = NavGraphDirections.toPersonalInfo()
    }

    override val viewModel: PersonalInfoViewModel by viewModels()
    override fun shouldShowToolbar(): Boolean = isNavHidden
    private val binding by viewBinding(FragmentPersonalInfoBinding::bind)
    /**
     * Assigned in initLaunchers during onViewCreated; a ShowResolvableApiException event handled
     * before that would hit an uninitialized lateinit.
     */
    private lateinit var intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>
    /**
     * Kept as one stored lambda so setCheckBoxState can detach and reattach the same listener
     * around programmatic changes.
     */
    private val notSaveCardsListener = { _: View, isChecked: Boolean -> viewModel.onNotSaveCardsSwitched(isChecked) }
    private var isNavHidden = false

    /**
     * These getters cast whatever adapter the RecyclerView holds, so they throw if used before
     * initViews has set it.
     */
    private val detailsAdapter: DetailsAdapter
        get() = binding.rvNotFilledDetails.adapter as DetailsAdapter
    private val filledDetailsAdapter: FilledDetailsAdapter
        get() = binding.rvFilledDetails.adapter as FilledDetailsAdapter
    private val userCardsAdapter: UserCardsAdapter
        get() = binding.rvCards.adapter as UserCardsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here rather than in onViewCreated, so each listener is added once per
        // fragment instance instead of once per view.
        initResults()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before initData, since the state observer submits to adapters created
        // in initViews.
        initLaunchers()
        initViews()
        initData()
    }

    override fun onEvent(event: BaseViewModel.Event) {
        super.onEvent(event)
        when (event) {
            is PersonalInfoViewModel.ShowConfirmEmailSent -> {
                // initData never touches this button's visibility, so it stays hidden while this
                // view exists, even if later state re-renders the email card.
                binding.bConfirmEmail.isVisible = false
                requireActivityContext().showMessageDialog(message = event.message)
            }
            is PersonalInfoViewModel.ShowDatePicker -> MaterialDatePicker.Builder.datePicker()
                .setTitleText(R.string.personal_info_date_of_birth)
                .setSelection(event.selectionInMillis)
                .build()
                .apply {
                    // The selection is the picked day in epoch milliseconds, passed as is to the
                    // view model.
                    addOnPositiveButtonClickListener { viewModel.onDateSet(it) }
                    // The picker's own toString serves as the tag, so each shown picker gets a
                    // distinct tag in the child fragment manager.
                    show(childFragmentManager, this.toString())
                }
            is PersonalInfoViewModel.ShowPersonalInfoEdit -> navigate(PersonalInfoEditFragment.createDirections(event.userInfo))
            is PersonalInfoViewModel.ShowNotSaveCardsConfirmation -> navigate(PersonalInfoFragmentDirections.toNotSaveCardsConfirmation())
            is PersonalInfoViewModel.ShowSmartLock -> binding.llSmartLock.isVisible = event.show
            is PersonalInfoViewModel.ShowResolvableApiException -> {
                // The exception's PendingIntent is wrapped in an IntentSenderRequest; its outcome
                // returns to the callback set up in initLaunchers.
                val sender = event.exception.resolution
                val request = IntentSenderRequest.Builder(sender).build()
                intentSenderLauncher.launch(request)
            }
            is PersonalInfoViewModel.ShowConfirmDeleteCardDialog -> showDeleteCardDialog(event.card)
            is PersonalInfoViewModel.ShowDeleteAccount -> {
                navigate(PersonalInfoFragmentDirections.toDeleteAccount())
            }
            is PersonalInfoEditViewModel.ShowAddEmailError -> binding.tilAddEmail.showError(event.resId)
            is PersonalInfoViewModel.ShowSocialAccounts -> navigate(
                SocialAccountsFragment.createDirections(event.google, event.facebook))
        }
    }

    private fun initLaunchers() {
        // Only RESULT_OK with a credential extra reaches the view model; a cancelled or empty
        // result is dropped with no feedback.
        intentSenderLauncher = registerResultLauncher { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // A missing extra or missing data yields null, and then onCredentialReceived is
                // not called.
                val credential = data?.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
                credential?.let { viewModel.onCredentialReceived(it) }
            }
        }
    }

    private fun initResults() {
        setFragmentResultListener("CHANGE_PASSWORD_DIALOG") { _, data ->
            val oldPassword = data.getString("ARG_OLD_PASSWORD")
            val newPassword = data.getString("ARG_NEW_PASSWORD")
            // Both values must be present; if either is missing, the result is ignored.
            if (oldPassword != null && newPassword != null) {
                viewModel.changePassword(oldPassword, newPassword)
            }
        }
        setFragmentResultListener("NOT_SAVE_USER_CARDS_CONFIRMATION") { _, data ->
            when {
                // If both flags were true, confirmation wins; if neither is set, nothing happens.
                data.getBoolean("ARG_CONFIRMED", false) -> viewModel.onNotSaveCardsConfirmed()
                data.getBoolean("ARG_CANCELLED", false) -> {
                    val notSaveBankCardsSwitch = binding.cbNotSaveCards
                    // Unchecks the box without firing notSaveCardsListener, so
                    // onNotSaveCardsSwitched is not called again for this reversal.
                    notSaveBankCardsSwitch.setCheckBoxState(false, notSaveCardsListener)
                }
            }
        }
        setFragmentResultListener("DELETE_ACCOUNT_FRAGMENT") { _, data ->
            viewModel.onDeleteConfirmClick(data.getString("RESULT_REASON") ?: "")
        }
        setFragmentResultListener("WalletFragment") { _, data ->
            val refresh = data.getBoolean("cards_changed", false)
            // A missing flag reads as false; the view model decides whether to reload cards.
            viewModel.loadUserCardsIfNeeded(refresh)
        }
    }

    private fun initViews() {
        setToolbarTitle(R.string.menu_personal_info)
        initToolbar()

        // If there is no toolbar, the menu is not inflated and the edit action cannot be reached.
        getToolbar()?.apply {
            inflateMenu(R.menu.personal_info)
            setOnMenuItemClickListener(this@PersonalInfoFragment::handleMenuItem)
        }

        with(binding) {
            cvPremium.setOnDebouncedClickListener {
                analyticsManager.logPremiumClick("PersonalInfo")
                navigate(NavGraphDirections.toPremium())
            }
            etAddEmail.addTextChangedListener(ErrorClearingWatcher(tilAddEmail))
            bChangePassword.setOnDebouncedClickListener { navigate(PersonalInfoFragmentDirections.toChangePassword()) }
            llRecipients.setOnDebouncedClickListener { navigate(RecipientsFragment.createDirections()) }
            bDeleteSmartLock.setOnDebouncedClickListener { viewModel.requestSmartLockCredentials() }
            llSocialAccounts.setOnDebouncedClickListener { viewModel.onSocialAccountsClick() }
            llSubscriptions.setOnDebouncedClickListener { navigate(SubscriptionsFragment.createDirections()) }
            // The promotions row shows only when LocaleFlags.UA is true, though its click listener
            // is set either way.
            llPromotions.isVisible = LocaleFlags.UA
            llPromotions.setOnDebouncedClickListener { navigate(UserPromotionsFragment.createDirections()) }
            llWallet.setOnDebouncedClickListener { navigate(WalletFragment.createDirections()) }
            bSignOut.setOnDebouncedClickListener { viewModel.onSignOutClick() }
            bDeleteAccount.setOnDebouncedClickListener { viewModel.showDeleteAccount() }

            rvFilledDetails.layoutManager = LinearLayoutManager(rvFilledDetails.context)
            rvFilledDetails.setHasFixedSize(true)
            rvFilledDetails.adapter = FilledDetailsAdapter()
            // Nested scrolling is off and the list is not focusable, so it scrolls with the parent
            // layout and does not take focus itself.
            rvFilledDetails.isNestedScrollingEnabled = false
            rvFilledDetails.isFocusable = false
            rvNotFilledDetails.addItemDecoration(SimpleDividerItemDecoration(rvNotFilledDetails.context))
            rvNotFilledDetails.layoutManager = LinearLayoutManager(rvNotFilledDetails.context)
            rvNotFilledDetails.setHasFixedSize(true)
            // Each edit in an unfilled detail row is sent to the view model, keyed by the detail's
            // name.
            val detailAdapterCallback = object : DetailsAdapter.Listener {
                override fun onComboBoxChanged(name: String, index: Int) = viewModel.onComboBoxChanged(name, index)
                override fun onDateClick(name: String, date: UserInfo.Detail.Record.Date) = viewModel.showDatePicker(name, date)
                override fun onCheckBoxChanged(name: String, isChecked: Boolean) = viewModel.onCheckBoxChanged(name, isChecked)
                override fun onCheckBoxGroupChanged(name: String, checkedValues: List<Int>) = viewModel.onCheckBoxGroupChanged(name, checkedValues)
            }
            rvNotFilledDetails.adapter = DetailsAdapter(false, detailAdapterCallback)
            rvNotFilledDetails.isNestedScrollingEnabled = false
            rvNotFilledDetails.isFocusable = false

            llCardsHeader.setOnDebouncedClickListener {
                // Only a GONE content area counts as collapsed. Expanding rotates the arrow to 180
                // degrees and notifies the view model; collapsing rotates it back to 0 and sends
                // nothing.
                if (llCardsContent.visibility == View.GONE) {
                    llCardsContent.show()
                    ivCardsArrow.animate().rotation(180f).start()
                    viewModel.onCardsExpandClick()
                } else {
                    llCardsContent.hide()
                    ivCardsArrow.animate().rotation(0f).start()
                }
            }
            rvCards.layoutManager = LinearLayoutManager(rvCards.context)
            rvCards.isNestedScrollingEnabled = false
            rvCards.isFocusable = false
            rvCards.adapter = UserCardsAdapter().apply {
                listener = object : UserCardsAdapter.Listener {
                    // The delete confirmation appears only when the view model answers with
                    // ShowConfirmDeleteCardDialog, which leads to showDeleteCardDialog.
                    override fun onDeleteCardClick(card: EvoCard) = viewModel.onDeleteCardClick(card)
                }
            }
        }
    }

    private fun initData() {
        // Observed with viewLifecycleOwner, so the observer ends with the view; each emission
        // redraws the whole screen from state.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { state ->
            with(binding) {
                val isDetailFilledEmpty = state.detailsFilled.isEmpty()
                val isDetailsEmpty = state.details.isEmpty()

                // Hide the entire details group if both detail sections are empty
                llRoot.isVisible = !(isDetailsEmpty && isDetailFilledEmpty)
                // The filled list has no visibility toggle of its own; it is hidden only through
                // llRoot.
                rvNotFilledDetails.isVisible = !isDetailsEmpty
                filledDetailsAdapter.submit(state.detailsFilled)
                detailsAdapter.submit(state.details)

                rvCards.isVisible = state.userCards.isNotEmpty()
                userCardsAdapter.submit(state.userCards)
                // A null notSaveBankCards hides the checkbox; otherwise its exception flag sets
                // the checked state without calling the listener.
                cbNotSaveCards.isVisible = state.notSaveBankCards != null
                state.notSaveBankCards?.let {
                    cbNotSaveCards.setCheckBoxState(it.exception, notSaveCardsListener)
                }
                cvPremium.isVisible = state.showPremiumBanner
                pbCardsLoading.isVisible = state.userCardsLoading
                llSocialAccounts.isVisible = state.showSocialAccounts

                // An empty email shows the add form. A non-empty email uses emailStatus:
                // "unconfirmed" shows the address with a confirm button, "unreachable" shows the
                // incorrect-email text with the add form, and any other status hides the card.
                if (state.email.isEmpty()) {
                    cvConfirmEmail.isVisible = true
                    tvEmailConfirmTitle.text = getString(R.string.personal_info_add_email_profit)
                    tvEmailConfirmValue.isVisible = false
                    tilAddEmail.isVisible = true
                    bConfirmEmail.text = getText(R.string.common_add)
                    // The click listener is replaced on every emission; input is trimmed before it
                    // goes to addEmail.
                    bConfirmEmail.setOnDebouncedClickListener { viewModel.addEmail(binding.etAddEmail.editTextString.trim()) }
                } else {
                    when(state.emailStatus) {
                        "unconfirmed" -> {
                            cvConfirmEmail.isVisible = true
                            tvEmailConfirmTitle.text = getString(R.string.personal_info_confirm_email_title)
                            tvEmailConfirmValue.isVisible = true
                            tvEmailConfirmValue.text = state.email
                            tilAddEmail.isVisible = false
                            bConfirmEmail.text = getText(R.string.common_confirm)
                            bConfirmEmail.setOnDebouncedClickListener { viewModel.onConfirmEmailClick() }
                        }
                        "unreachable" -> {
                            cvConfirmEmail.isVisible = true
                            // The email is put into the resource string, and the result is parsed
                            // as HTML for the title.
                            tvEmailConfirmTitle.text = getString(R.string.personal_info_add_email_incorrect, state.email).parseHtml()
                            tvEmailConfirmValue.isVisible = false
                            tilAddEmail.isVisible = true
                            bConfirmEmail.text = getText(R.string.common_add)
                            bConfirmEmail.setOnDebouncedClickListener { viewModel.addEmail(etAddEmail.editTextString.trim()) }
                        }
                        else -> cvConfirmEmail.isVisible = false
                    }
                }
            }
        }
    }

    // Sets the state without notifying the previous listener, then attaches the given one
    private fun CheckBox.setCheckBoxState(isChecked: Boolean, listener: (View, Boolean) -> Unit) {
        // Clearing the listener first keeps the programmatic isChecked change from reaching
        // onNotSaveCardsSwitched; the given listener is attached afterwards.
        setOnCheckedChangeListener(null)
        this.isChecked = isChecked
        setOnCheckedChangeListener(listener)
    }

    private fun handleMenuItem(item: MenuItem): Boolean {
        // Returns true only for the edit action, marking it handled; other items are left to
        // default handling.
        return when (item.itemId) {
            R.id.action_edit -> {
                viewModel.onEditClick()
                true
            }
            else -> false
        }
    }

    private fun showDeleteCardDialog(card: EvoCard) {
        // For a mask "4444********1234" this takes "1234"; a mask shorter than four characters is
        // used whole.
        val maskCard = card.mask.takeLast(4)
        val paySysName = card.paymentSystem?.uppercase()
        // A null payment system becomes an empty argument (for example "visa" would become
        // "VISA"); the regex then folds any run of spaces into one, so "Delete  card" becomes
        // "Delete card".
        val title = getString(R.string.personal_info_card_delete_title, paySysName ?: "", maskCard)
            .replace(" +".toRegex(), " ")
        MaterialAlertDialogBuilder(requireActivityContext())
            .setTitle(title)
            .setMessage(R.string.personal_info_card_delete_description)
            .setPositiveButton(R.string.common_delete) { _, _ -> viewModel.onDeleteCardConfirmed(card) }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }
}

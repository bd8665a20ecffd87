/*
 * Shows the profile screen as a list built from ProfileViewModel's UI state and turns the model's
 * events into navigation. Taps in the list go to the view model as adapter events, and the model
 * answers with events that handleEvent maps to one NavDirections each, or to an exit dialog once
 * the account is deleted. Results posted by the account, auth and account-web screens go back into
 * the view model as boolean flags, so the list can be rebuilt with new state.
 */
package ua.com.eldera.shop.ui.profile

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.views.FilteredSpaceDecoration
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentProfileBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.profile.account.ProfileAccountFragment
import ua.com.eldera.shop.ui.profile.account_web.ProfileAccountRidWebFragment
import ua.com.eldera.shop.ui.profile.additional_info.ProfileAdditionalInfoFragment
import ua.com.eldera.shop.ui.profile.contacts.ProfileContactsFragment
import ua.com.eldera.shop.ui.profile.delivery_addresses.DeliveryAddressesFragment
import ua.com.eldera.shop.ui.profile.hobby.ProfileHobbyFragment
import ua.com.eldera.shop.ui.profile.personal_info.ProfilePersonalInfoFragment
import ua.com.eldera.shop.ui.profile.pets.ProfilePetsFragment
import ua.com.eldera.shop.ui.profile.promotions.UserPromotionsFragment
import ua.com.eldera.shop.ui.profile.recipients.RecipientsFragment
import ua.com.eldera.shop.ui.profile.social_accounts.SocialAccountsFragment
import ua.com.eldera.shop.ui.profile.subscriptions.SubscriptionsFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.wallet.WalletFragment
import viewbinding.viewBinding

class ProfileFragment : ProfileFragmentBase(R.layout.fragment_profile, R.id.screen_profile, "my_profile") {

    /**
     * Scoped to this fragment and created lazily on first access, so the same instance survives
     * configuration changes.
     */
    override val viewModel: ProfileViewModel by viewModels()

    private var navigationEnabled = false

    private val binding by viewBinding(FragmentProfileBinding::bind)

    /**
     * Observing with viewLifecycleOwner stops updates when the view is destroyed, so binding is
     * never touched without a view. Each emission replaces the whole list through submitList.
     */
    private fun observeState() = with(viewModel.uiStateLiveData) {
        observe(viewLifecycleOwner) {
            (binding.recyclerView.adapter as ProfileAdapter).submitList(it.items)
        }
    }

    private fun registerResultListeners() {
        // The key has to match the one the sending screen uses. A missing ACCOUNT_DELETED reads as
        // false, so only an explicit true reaches onDeleteAccount.
        setFragmentResultListener("PROFILE_ACCOUNT_FRAGMENT") { _, bundle ->
            if (bundle.getBoolean("ACCOUNT_DELETED")) {
                viewModel.onDeleteAccount()
            }
        }
        // getBoolean without a default gives false for absent keys, so a result lacking either key
        // turns that flag off.
        setFragmentResultListener("AUTH_FRAGMENT") { _, bundle ->
            val webEnabled = bundle.getBoolean("web_enabled")
            val ridEnabled = bundle.getBoolean("rid_token_exist")
            viewModel.updateFlags(webEnabled, ridEnabled)
        }
        // All three flags default to false and are passed together, so a partial result still
        // updates every flag.
        setFragmentResultListener("PROFILE_ACCOUNT_WEB_FRAGMENT") { _, bundle ->
            val webEnabled = bundle.getBoolean("web_enabled", false)
            val deleteEnabled = bundle.getBoolean("delete_account", false)
            val ridEnabled = bundle.getBoolean("rid_token_exist", false)
            viewModel.onAccountUpdated(webEnabled, deleteEnabled, ridEnabled)
        }
    }

    private fun setupRecycler() {
        setTitle(R.string.profile_title)
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            // The listener forwards each ListEvent unchanged. The view model decides what to do,
            // and any resulting event comes back through handleEvent.
            adapter = ProfileAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(action)
            })
            // Tells RecyclerView that list content changes never change its own size, so it can
            // skip a full relayout on updates.
            setHasFixedSize(true)
            addItemDecoration(FilteredSpaceDecoration(context))
        }
    }

    /**
     * The positive button and cancelling (back press or outside tap) both call canNavigateUp, so
     * either way out of the dialog takes the same path.
     */
    private fun showExitDialog() = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.exit_dialog_title)
            .setPositiveButton(R.string.exit_dialog_positive_btn) { _, _ -> canNavigateUp() }
            .setOnCancelListener { canNavigateUp() }
            .create()
            .show()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapter must exist before the observer runs, because observeState
        // casts it to ProfileAdapter and that cast throws on null.
        setupRecycler()
        observeState()
        registerResultListeners()
    }

    fun isNavigationEnabled(): Boolean = navigationEnabled

    /**
     * The base events (sign-in, messages, closing) go to the base class first.
     */
    override fun handleEvent(event: BaseViewModel.Event) {
        // Runs the base handling first. The when has no else branch, so events not listed here get
        // no extra handling in this class.
        super.handleEvent(event)
        // Destinations follow the event type, not its name. For example, ShowHelpEvent opens the
        // subscriptions screen, ShowContactsEvent the wallet, and ShowAuthSettingsEvent the user
        // promotions.
        when (event) {
            is ProfileViewModel.ShowAccountEvent ->
                navigate(ProfileAccountFragment.directions)
            is ProfileViewModel.ShowHelpEvent ->
                navigate(SubscriptionsFragment.toDirections())
            is ProfileViewModel.ShowSocialAccountsClickFragment ->
                navigate(
                        SocialAccountsFragment.toNavDirections(event.google, event.facebook)
                )
            is ProfileViewModel.ShowRecipientsEvent ->
                navigate(RecipientsFragment.createRecipientDirections())
            is ProfileViewModel.ShowAddressEvent ->
                navigate(DeliveryAddressesFragment.getDirections())
            is ProfileViewModel.ShowPersonalInfoEvent ->
                navigate(ProfilePersonalInfoFragment.getDirections())
            is ProfileViewModel.ShowSettingsEvent ->
                navigate(ProfileAdditionalInfoFragment.navigationAction())
            is ProfileViewModel.ShowProfileContactsEvent ->
                navigate(ProfileContactsFragment.navigationDirections)
            is ProfileViewModel.ShowPetsEvent ->
                navigate(ProfilePetsFragment.getNavigationDirections())
            is ProfileViewModel.ShowHobbyEvent ->
                navigate(ProfileHobbyFragment.navigationDirections)
            is ProfileViewModel.ShowContactsEvent ->
                navigate(WalletFragment.getDirections())
            is ProfileViewModel.ShowAuthSettingsEvent ->
                navigate(UserPromotionsFragment.getNavigationDirections())
            is ProfileViewModel.ShowProfileEditRidWebFragment ->
                navigate(ProfileAccountRidWebFragment.createDirections(
                        event.firstName, event.lastName, event.secondName
                ))
            is ProfileViewModel.AccountDeletedEvent -> showExitDialog()
        }
    }

    companion object {
        /**
         * Points at action_profile with an empty bundle, so the profile screen is opened without
         * arguments.
         */
        fun getDirections(): NavDirections = NavigationDirectionsWrapper(R.id.action_profile, bundleOf())
    }
}

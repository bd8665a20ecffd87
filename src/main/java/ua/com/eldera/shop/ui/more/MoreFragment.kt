/*
 * Shows the "more" tab as a RecyclerView menu whose items come from the uiState of an
 * activity-scoped MoreViewModel. A tap on a row goes from the adapter's listener to
 * viewModel.onAdapterAction, and the view model answers with events. handleEvent turns those
 * events into navigation actions, a night-mode change or the sign-in flow. The recycler must get
 * its adapter before uiState is observed, because moreAdapter reads that adapter back from the
 * list. Reselecting the tab scrolls back to the first item.
 */
package ua.com.eldera.shop.ui.more

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentMoreBinding
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.bonus.BonusFragment
import ua.com.eldera.shop.ui.choose_city.ChooseCityFragment
import ua.com.eldera.shop.ui.comments.CommentsFragment
import ua.com.eldera.shop.ui.comparisons.ComparisonsFragment
import ua.com.eldera.shop.ui.discounts.DiscountsFragment
import ua.com.eldera.shop.ui.fit_profiles.FitProfilesFragment
import ua.com.eldera.shop.ui.info_services.InfoServicesFragment
import ua.com.eldera.shop.ui.information.InformationFragment
import ua.com.eldera.shop.ui.information.shops.ShopsFragment
import ua.com.eldera.shop.ui.market.chats.MarketChatsFragment
import ua.com.eldera.shop.ui.notifications.NotificationCenterFragment
import ua.com.eldera.shop.ui.orders.OrdersFragment
import ua.com.eldera.shop.ui.parcels.ParcelsFragment
import ua.com.eldera.shop.ui.profile.ProfileFragment
import ua.com.eldera.shop.ui.promotions.PromotionsFragment
import ua.com.eldera.shop.ui.recent.RecentFragment
import ua.com.eldera.shop.ui.settings.SettingsFragment
import ua.com.eldera.shop.ui.support.SupportFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.warranty.tickets.WarrantyTicketsFragment
import viewbinding.viewBinding

/**
 * A fragment to show more menu options like Profile, Messages, Contacts, Info, etc.
 */
class MoreFragment :
    MoreHiltFragment(R.layout.fragment_more, R.id.more, "more"),
    MainActivity.TabReselectListener
{
    // activityViewModels scopes the instance to the hosting activity, so the menu state outlives
    // this fragment's view and is shared with other fragments of that activity that request
    // MoreViewModel.
    override val viewModel: MoreViewModel by activityViewModels()
    private val binding by viewBinding(FragmentMoreBinding::bind)

    // Recomputed on every access by casting the list's current adapter, so it throws if read
    // before setupRecycler has installed MoreMenuAdapter.
    private val moreAdapter: MoreMenuAdapter get() = binding.list.adapter as MoreMenuAdapter

    override fun onReselected() {
        binding.list.scrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the observer is registered so that the first uiState delivery finds the
        // adapter already attached.
        setupRecycler()
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            onItemsLoaded(state)
        }
        registerChooseCityListener()
    }

    private fun onItemsLoaded(state: MoreViewModel.UiState) {
        moreAdapter.submitList(state.items)
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        // The base handler sees every event first, so events it handles still run; any type not
        // matched in the when below gets no further handling here.
        super.handleEvent(event)
        // UpdateDarkMode is the only branch that does not navigate: it applies the night mode
        // app-wide through AppCompatDelegate, which may recreate running activities.
        when (event) {
            is MoreViewModel.ProfileClick -> navigate(ProfileFragment.getDirections())
            is MoreViewModel.BonusClick -> navigate(BonusFragment.actionWithUtmTags())
            is BaseViewModel.ShowOrders -> navigate(OrdersFragment.toDirections())
            is MoreViewModel.ServiceRequestsClick -> navigate(WarrantyTicketsFragment.toDirections())
            is MoreViewModel.NotificationsClick -> navigate(NotificationCenterFragment.getDirections())
            is MoreViewModel.CommentsClick -> navigate(CommentsFragment.create())
            is MoreViewModel.MessagesClick -> navigate(MarketChatsFragment.toDirections())
            is MoreViewModel.CompareListClick -> navigate(ComparisonsFragment.toFatMenuDirections())
            is MoreViewModel.HistoryClick -> navigate(RecentFragment.getNavDirections())
            is MoreViewModel.FitsizeClick -> navigate(FitProfilesFragment.getNavDirections())
            is MoreViewModel.ParcelsClick -> navigate(ParcelsFragment.parcelsDirections())
            is MoreViewModel.PromotionsClick -> navigate(PromotionsFragment.toDirections())
            is MoreViewModel.TopPromotionClick -> navigate(DiscountsFragment.getDirections())
            is MoreViewModel.ContactsClick -> navigate(SupportFragment.actionSupport(screen = "more"))
            is MoreViewModel.ShopsClick -> navigate(ShopsFragment.directions())
            is MoreViewModel.InformationClick -> navigate(InformationFragment.createDirections())
            is MoreViewModel.InfoServicesClick -> navigate(InfoServicesFragment.createNavDirections())
            is MoreViewModel.DevClick -> navigate(MoreNavigation.developerDirections())
            is MoreViewModel.SettingsClick -> navigate(SettingsFragment.getDirections())
            is MoreViewModel.CityClick -> navigate(ChooseCityFragment.buildDirections())
            is MoreViewModel.UpdateDarkMode -> AppCompatDelegate.setDefaultNightMode(event.darkMode)
            is MoreViewModel.SignInClick -> navigateToAuth()
        }
    }

    // Routes SignInClick through the base class's handling of ShowAuth instead of this fragment's
    // when, so sign-in here follows the same path as ShowAuth events from any view model.
    private fun navigateToAuth() = super.handleEvent(BaseViewModel.ShowAuth())

    private fun registerChooseCityListener() {
        setFragmentResultListener("CHOOSE_CITY_FRAGMENT") { _, _ -> }
    }

    private fun setupRecycler() {
        // Declares that content changes do not alter the RecyclerView's own size, which lets it
        // skip a full relayout when items change.
        binding.list.setHasFixedSize(true)
        binding.list.layoutManager = LinearLayoutManager(getRequiredContext())
        // The listener passes every ListEvent unchanged to the view model, so deciding what a tap
        // means lives in onAdapterAction and not in this fragment.
        binding.list.adapter = MoreMenuAdapter(object : ItemsListAdapter.ItemListener {
            override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                viewModel.onAdapterAction(action)
            }
        })
    }

    companion object {
        /**
         * Wraps the action_mainActivity_to_more action so that other screens can open this tab
         * without referring to the action id themselves.
         */
        fun getNavigationDirections(): NavigationDirectionsWrapper {
            return NavigationDirectionsWrapper(R.id.action_mainActivity_to_more)
        }
    }
}

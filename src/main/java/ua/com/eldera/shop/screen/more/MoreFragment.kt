/*
 * Shows a vertical list whose rows come from the items LiveData of MoreViewModel, and forwards
 * each click received from the list adapter to a view model method. The view model answers with
 * route events, which onUnhandledEvent turns into navigation-graph moves, launches of the auth or
 * developer activity, or a switch to the home tab. The adapter must be attached in onViewCreated
 * before items are observed, because bindItems casts the list's adapter to MoreItemsAdapter.
 * onClearState only scrolls the list back to the top.
 */
package ua.com.eldera.shop.screen.more

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.screen.base.BaseScreen
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.bonus.BonusFragment
import ua.com.eldera.shop.screen.comparisons.ComparisonsFragment
import ua.com.eldera.shop.screen.contact.ContactFragment
import ua.com.eldera.shop.screen.discounts.DiscountsFragment
import ua.com.eldera.shop.screen.information.InformationFragment
import ua.com.eldera.shop.screen.market.chats.MarketChatsFragment
import ua.com.eldera.shop.screen.notifications.NotificationsFragment
import ua.com.eldera.shop.screen.orders.OrdersFragment
import ua.com.eldera.shop.screen.premiumhistory.PremiumHistoryFragment
import ua.com.eldera.shop.screen.promotions.PromotionsFragment
import ua.com.eldera.shop.screen.recent.RecentFragment
import ua.com.eldera.shop.screen.warranty.tickets.WarrantyTicketsFragment
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.developer.DeveloperActivity
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.utils.exts.requireAppContext

/**
 * A fragment representing a list of Items.
 */
class MoreFragment : BaseViewModelFragment<MoreViewModel>(R.layout.fragment_more, R.id.more, TAG),
    BaseScreen {
    companion object {
        private const val TAG = "More"
    }

    /**
     * viewModels() scopes the view model to this fragment, so it outlives configuration changes
     * while the fragment stays alive.
     */
    override val viewModel: MoreViewModel by viewModels()

    /**
     * Looked up on every access rather than cached, so it is valid only while the fragment has a
     * view; with no view the cast of null to RecyclerView throws.
     */
    private val moreRecyclerView: RecyclerView
        get() = view?.findViewById<RecyclerView>(ViewIds.moreList) as RecyclerView

    /**
     * Relies on the adapter set in onViewCreated; the whole list is handed to setItems on each
     * emission.
     */
    private fun bindItems(items: List<Any>) = with(moreRecyclerView.adapter as MoreItemsAdapter) {
        setItems(items)
    }

    override fun onClearState() {
        moreRecyclerView.scrollToPosition(0)
    }

    /**
     * The base class sees the event first; events matching none of the route branches below are
     * left alone here.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        // Most routes push a destination on this fragment's nav controller, while sign-in/up and
        // developer routes start separate activities and the Rozetka route switches tabs instead.
        when (event) {
            is MoreViewModel.RozetkaRoute -> openTab(Tab.HOME)
            is MoreViewModel.SignInUpRoute -> AuthActivity.launcher.start(
                requireActivity(),
                signMode = event.mode
            )
            is MoreViewModel.ProfileRoute -> findNavController().navigateTo(MoreDestinations.Links.profile())
            is MoreViewModel.ActivateBonusRoute -> findNavController().navigateTo(BonusFragment.Navigation.toBonusDirections())
            is MoreViewModel.OrdersRoute -> findNavController().navigateTo(OrdersFragment.getDirections())
            is MoreViewModel.WarrantyRoute -> findNavController().navigateTo(WarrantyTicketsFragment.Navigation.toWarrantyDirections())
            is MoreViewModel.NoticesRoute -> findNavController().navigateTo(NotificationsFragment.Navigation.toNoticesDirections())
            is MoreViewModel.MarketChatsRoute -> findNavController().navigateTo(MarketChatsFragment.Navigation.toChatDirections())
            is MoreViewModel.PremiumHistoryRoute -> findNavController().navigateTo(PremiumHistoryFragment.Navigation.toPremiumDirections())
            is MoreViewModel.CompareListRoute -> findNavController().navigateTo(ComparisonsFragment.navigation.toComparisonsDirections())
            is MoreViewModel.RecentHistoryRoute -> findNavController().navigateTo(RecentFragment.Navigation.toRecentDirections())
            is MoreViewModel.PromotionsRoute -> findNavController().navigateTo(PromotionsFragment.toNavDirections())
            is MoreViewModel.PromosRoute -> findNavController().navigateTo(DiscountsFragment.Navigation.toDiscountsDirections())
            is MoreViewModel.ContactRoute -> findNavController().navigateTo(ContactFragment.Navigation.toContactDirections())
            is MoreViewModel.ShopsRoute -> findNavController().navigateTo(MoreDestinations.Links.shops())
            is MoreViewModel.InformationRoute -> findNavController().navigateTo(InformationFragment.Navigation.toInformationDirections())
            is MoreViewModel.DevRoute -> DeveloperActivity.Launcher.start(requireAppContext())
        }
    }

    /**
     * The list must be configured and given its adapter before the observer below is registered,
     * since the first emission goes straight to bindItems.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        moreRecyclerView.run {
            // Tells the RecyclerView that adapter changes never resize the list itself, so it can
            // skip full re-layouts.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireAppContext())
            // The listener holds no logic of its own: each callback only passes the click, with
            // its page type, language or banner, to the view model.
            adapter = MoreItemsAdapter(object : MoreItemsAdapter.MoreItemsListener {
                override fun onProfileClick() {
                    viewModel.openProfile()
                }

                override fun onActivateBonusClick() {
                    viewModel.openActivateBonus()
                }

                override fun onLogoClick() {
                    viewModel.openRozetka()
                }

                // The page type string is passed through unchanged; the view model decides which
                // route it maps to.
                override fun onEntryClick(pageType: String) {
                    viewModel.openPage(pageType)
                }

                override fun onLanguageSelect(language: String) {
                    viewModel.changeLanguage(language)
                }

                override fun onBannerClick(banner: MarketingBanner) {
                    viewModel.openBanner(banner)
                }

                override fun onSignUpClick() {
                    viewModel.openSignUp()
                }

                override fun onSignInClick() {
                    viewModel.openSignIn()
                }
            })
        }

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so bindItems
        // never runs while moreRecyclerView has no view to find.
        viewModel.items.observe(viewLifecycleOwner, this::bindItems)
    }
}

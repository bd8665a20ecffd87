/*
 * Builds the list of rows for the "More" menu and turns taps on those rows into navigation events.
 * The list is rebuilt from scratch whenever the user flow emits, whenever marketing banners
 * arrive, and on reset(). Banners are cached in menuBanners by their collector and read back by
 * showMenuItems. Each open method logs an analytics event with the "More" screen label and then
 * posts a route object to eventSource for the view layer to act on.
 */
package ua.com.eldera.shop.screen.more

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.util.ext.launchAndCollect

class MoreViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager
) : BaseViewModel() {
    /**
     * Holds the whole menu; each rebuild assigns a new list instead of changing the old one.
     */
    private val mutableMenuItems = MutableLiveData<List<MoreItem>>()
    val menuItems: LiveData<List<MoreItem>> = mutableMenuItems

    /**
     * Starts empty, so a menu built before the first banner result has no banner row. After that
     * it holds only banners whose isTest is false.
     */
    private var menuBanners = listOf<MarketingBanner>()

    init {
        // The emitted value is ignored; showMenuItems reads session and user state straight from
        // userManager.
        userManager.userFlow.launchAndCollect(viewModelScope) { showMenuItems() }
        // Test banners are filtered out before caching, so they never reach the menu.
        dataManager.marketingBanners.launchAndCollect(viewModelScope) { result ->
            menuBanners = result.menuBanners.filter { banner -> !banner.isTest }
            showMenuItems()
        }
    }

    /**
     * Each call launches its own coroutine and returns its Job. Calls can overlap, for example a
     * user emission and a banner result close together, and whichever run finishes last sets the
     * published list.
     */
    private fun showMenuItems() = viewModelScope.launch {
        val items = mutableListOf<MoreItem>()
        // At most one banner is shown: the first cached banner whose isTimeToShow is true, placed
        // above every other row.
        menuBanners.firstOrNull { banner ->
            banner.isTimeToShow
        }?.let { banner -> items.add(MoreItem.Banner(banner)) }

        // Signed-in users get an empty locale. Guests get their language only when isUkraine is
        // true; otherwise it is empty too.
        val locale = if (userManager.hasSessionToken()) {
            ""
        } else {
            if (configurationsManager.isUkraine) userManager.language else ""
        }
        items.add(MoreItem.Profile(configurationsManager.logo, locale))
        items.add(MoreItem.Divider)

        if (userManager.hasSessionToken())
            // The row gets copy() of the user rather than the instance held by userManager.
            items.add(MoreItem.UserProfile(userManager.user.copy()))
        else
            items.add(MoreItem.Guest)

        items.add(MoreItem.Divider)

        if (configurationsManager.isUkraine) {
            val mProgram = userManager.user.programLoyalty
            // The loyalty invitation appears only for an eligible user whose program is missing or
            // not activated. Every other Ukraine-config case falls through to the bonus counter,
            // including an ineligible user with no program.
            if (userManager.isEligibleForLoyalty() && (mProgram == null || mProgram.isActivated.not())) {
                items.add(MoreItem.Loyalty)
            } else {
                val mProgram = userManager.user.programLoyalty
                // The counter is the bonus amount plus the bonus charge, for example 120 + 30 =
                // 150. When there is no program the counter is 0.
                val counter = if (mProgram == null) 0 else {
                    mProgram.contactBonusAmount.plus(mProgram.contactBonusCharge)
                }
                items.add(
                    MoreItem.Counter(
                        R.drawable.ic_menu_bonus, R.string.menu_program_loyalty, "ProgramLoyalty", counter
                    )
                )
            }
        }

        items.add(
            MoreItem.Link(
                R.drawable.ic_menu_orders, R.string.menu_orders, "Orders"
            )
        )
        // Warranty is listed only when there is a session token.
        if (userManager.hasSessionToken()) {
            items.add(
                MoreItem.Link(
                    R.drawable.ic_menu_warranty_tickets, R.string.menu_warranty, "Warranty"
                )
            )
        }

        // Notices and chats appear only in the Ukraine configuration. Their counts are fetched
        // again on every rebuild.
        if (configurationsManager.isUkraine) {
            items.add(
                MoreItem.Counter(
                    R.drawable.ic_notifications, R.string.menu_notice, "Notices",
                    dataManager.fetchNotificationsCount(), android.R.color.white,
                    R.drawable.shape_radius_12dp
                )
            )
            items.add(
                MoreItem.Counter(
                    R.drawable.ic_menu_chats, R.string.market_chats_title, "MarketChats",
                    dataManager.getUnreadMessagesCount(), android.R.color.white,
                    R.drawable.shape_radius_12dp
                )
            )
        }
        items.add(
            MoreItem.Link(
                R.drawable.ic_menu_premium, R.string.common_premium_subscription, "PremiumHistory"
            )
        )
        // This is the number of compared offer ids at the moment of the rebuild. It refreshes only
        // when the menu is rebuilt.
        items.add(
            MoreItem.Counter(
                R.drawable.ic_menu_compare, R.string.menu_comparison, "CompareList",
                dataManager.comparisonsOfferIds.size
            )
        )
        items.add(
            MoreItem.Link(
                R.drawable.ic_menu_recent, R.string.menu_recent, "RecentHistory"
            )
        )
        items.add(MoreItem.Divider)
        // Promos exists only in the Ukraine configuration. It and PromotionsCatalog are the only
        // links built with the extra true argument.
        if (configurationsManager.isUkraine) {
            items.add(MoreItem.Link(R.drawable.ic_menu_discounts, R.string.menu_discount, "Promos", true))
        }
        items.add(
            MoreItem.Link(
                R.drawable.ic_promotions, R.string.menu_promotions, "PromotionsCatalog",
                true
            )
        )
        items.add(MoreItem.Divider)
        items.add(MoreItem.Link(R.drawable.ic_question, R.string.menu_help, "Contact"))
        items.add(
            MoreItem.Link(
                R.drawable.ic_pickup_shop, R.string.common_addresses_and_time, "Shops"
            )
        )
        items.add(MoreItem.Link(R.drawable.ic_info, R.string.menu_info, "Information"))
        items.add(MoreItem.Version)

        // The list is published only after every row has been added.
        mutableMenuItems.value = items
    }

    /**
     * Posts the same route as the "ProgramLoyalty" page, but logs a different analytics action.
     */
    fun openActivateBonus() {
        analyticsManager.trackEvent("More", "openActivateBonus")
        eventSource.value = ActivateBonusRoute()
    }

    /**
     * Does nothing if the language is unchanged. Otherwise it stores the new language and posts
     * Restart.
     */
    fun changeLanguage(language: String) {
        if (language != userManager.user.language) {
            analyticsManager.trackLanguage("More", language)
            userManager.language = language
            eventSource.value = Restart()
        }
    }

    fun openRozetka() {
        analyticsManager.trackEvent("More", "openRozetka")
        eventSource.value = RozetkaRoute()
    }

    fun openBanner(banner: MarketingBanner) {
        analyticsManager.trackBannerClick("More", banner.type, banner.entity)
        eventSource.value = OpenContent(Content(banner))
    }

    /**
     * The pageType strings match the ids passed to the Link and Counter rows above. Unknown
     * strings are ignored without any event. "dev" has no row built here and posts DevRoute
     * without analytics.
     */
    fun openPage(pageType: String) {
        when (pageType) {
            "ProgramLoyalty" -> {
                analyticsManager.trackEvent("More", "openProgramLoyalty")
                eventSource.value = ActivateBonusRoute()
            }
            "RecentHistory" -> {
                analyticsManager.trackEvent("More", "openRecentHistory")
                eventSource.value = RecentHistoryRoute()
            }
            "Orders" -> {
                analyticsManager.trackEvent("More", "openOrders")
                eventSource.value = OrdersRoute()
            }
            "Promos" -> {
                analyticsManager.trackEvent("More", "openPromo")
                eventSource.value = PromosRoute()
            }
            "PromotionsCatalog" -> {
                analyticsManager.trackEvent("More", "openPromotions")
                eventSource.value = PromotionsRoute()
            }
            "Shops" -> {
                analyticsManager.trackEvent("More", "openShops")
                eventSource.value = ShopsRoute()
            }
            "Information" -> {
                analyticsManager.trackEvent("More", "openInformation")
                eventSource.value = InformationRoute()
            }
            "Notices" -> {
                analyticsManager.trackEvent("More", "openNotice")
                eventSource.value = NoticesRoute()
            }
            "Warranty" -> {
                analyticsManager.trackEvent("More", "openWarranty")
                eventSource.value = WarrantyRoute()
            }
            "MarketChats" -> {
                analyticsManager.trackEvent("More", "openMarketChats")
                eventSource.value = MarketChatsRoute()
            }
            "PremiumHistory" -> {
                analyticsManager.trackEvent("More", "openPremiumHistory")
                eventSource.value = PremiumHistoryRoute()
            }
            "Contact" -> {
                analyticsManager.trackEvent("More", "openContact")
                eventSource.value = ContactRoute()
            }
            "CompareList" -> {
                analyticsManager.trackEvent("More", "openCompareList")
                eventSource.value = CompareListRoute()
            }
            "dev" -> {
                eventSource.value = DevRoute()
            }
        }
    }

    fun openProfile() {
        analyticsManager.trackEvent("More", "openProfile")
        eventSource.value = ProfileRoute()
    }

    fun openSignIn() {
        analyticsManager.trackEvent("More", "openSignIn")
        // Mode 0 selects sign-in; openSignUp passes 1.
        eventSource.value = SignInUpRoute(0)
    }

    fun openSignUp() {
        analyticsManager.trackEvent("More", "openSignUp")
        eventSource.value = SignInUpRoute(1)
    }

    /**
     * These route types carry no data, except the mode in SignInUpRoute. Only their class tells
     * the receiver where to go.
     */
    class RozetkaRoute : Event

    class SignInUpRoute(val mode: Int) : Event

    class ProfileRoute : Event

    class ActivateBonusRoute : Event

    class OrdersRoute : Event

    class WarrantyRoute : Event

    class NoticesRoute : Event

    class MarketChatsRoute : Event

    class PremiumHistoryRoute : Event

    class CompareListRoute : Event

    class RecentHistoryRoute : Event

    class PromotionsRoute : Event

    class PromosRoute : Event

    class ContactRoute : Event

    class ShopsRoute : Event

    class InformationRoute : Event

    class DevRoute : Event

    /**
     * Rebuilds the menu, so session state and all counters are read again.
     */
    override fun reset() {
        showMenuItems()
    }
}

/*
 * Builds and keeps current the item list of a "more" menu screen, and turns taps on that list into
 * navigation events. The init block subscribes to banner, notification, comparison, user-counter
 * and user-state flows. Each emission stores its value in a private field and calls showMenuItems,
 * which rebuilds the whole list from all fields and publishes it through uiStateFlow, exposed as
 * LiveData. Adapter actions come in through onAdapterAction and are mapped to sendEvent calls;
 * menu rows are matched by the page string each row carries. The dark-mode setting is read from
 * preferences on each activation, and is cycled and stored on toggle.
 */
package ua.com.eldera.shop.ui.more

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.di.FeatureFlags
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.R
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.NotificationsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.launchAndCollect

/**
 * Dependencies are injected by Hilt. defaultDispatcher is used only for building the list, so list
 * assembly runs off the coroutine context that launched it.
 */
@HiltViewModel
class MoreViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val userManager: UserManager,
    private val notificationsRepository: NotificationsRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val configurationsManager: ConfigurationsManager,
    private val dataRepository: DataRepository,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * Holds only the built item list. It starts empty, so observers receive an empty list until
     * the first build finishes.
     */
    data class UiState(
        val items: List<MoreItem> = emptyList()
    )

    private val uiStateFlow = MutableStateFlow(UiState())
    /**
     * Observers of this LiveData see each list published by showMenuItems, and nothing before the
     * first update except the empty initial state.
     */
    val uiState = uiStateFlow.asLiveData()

    /**
     * Stays null until an emission with non-null menuBanners arrives. While it is null, or when no
     * banner qualifies, the list has no banner row.
     */
    private var mobileMenuBanners: List<MarketingBanner>? = null

    /**
     * These counters start at 0, so their badges show zero until the matching flow emits.
     */
    private var notificationsCount = 0
    private var personalOffersCount = 0
    private var comparisonsCount = 0
    private var messagesCount = 0
    private var ordersCount = 0

    /**
     * -1 has the same value as AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM. It is replaced from
     * preferences in onActivated.
     */
    private var darkMode = -1

    /**
     * Job of the latest list build, kept so that the next showMenuItems call can cancel it.
     */
    private var menuJob: Job? = null

    // UI Events
    data class UpdateDarkMode(val darkMode: Int) : BaseViewModel.Event

    /**
     * Payload-free events sent through sendEvent. Each is a single object, so a receiver can match
     * it by identity.
     */
    object BackClick : BaseViewModel.Event
    object ProfileClick : BaseViewModel.Event
    object BonusClick : BaseViewModel.Event
    object CityClick : BaseViewModel.Event
    object SignInClick : BaseViewModel.Event
    object CommentsClick : BaseViewModel.Event
    object CompareListClick : BaseViewModel.Event
    object ContactsClick : BaseViewModel.Event
    object DevClick : BaseViewModel.Event
    object TopPromotionClick : BaseViewModel.Event
    object FitsizeClick : BaseViewModel.Event
    object InfoServicesClick : BaseViewModel.Event
    object InformationClick : BaseViewModel.Event
    object MessagesClick : BaseViewModel.Event
    object NotificationsClick : BaseViewModel.Event
    object ParcelsClick : BaseViewModel.Event
    object LogoutClick : BaseViewModel.Event
    object PromotionsClick : BaseViewModel.Event
    object HistoryClick : BaseViewModel.Event
    object SettingsClick : BaseViewModel.Event
    object ShopsClick : BaseViewModel.Event
    object ServiceRequestsClick : BaseViewModel.Event

    init {
        // The filter drops emissions whose menuBanners is null. A later null emission therefore
        // leaves the stored banners in place instead of clearing them.
        launchAndCollect(
            dataRepository.marketingBannersFlow
                .filter { it.menuBanners != null },
            viewModelScope
        ) {
            // Test banners are removed here once, so every later build only picks among the
            // remaining banners.
            mobileMenuBanners = it.menuBanners?.filter { banner -> !banner.isTest() }
            showMenuItems()
        }

        launchAndCollect(notificationsRepository.state, viewModelScope) {
            notificationsCount = it.count
            showMenuItems()
        }

        launchAndCollect(comparisonsRepository.state, viewModelScope) {
            comparisonsCount = it.count
            showMenuItems()
        }

        // One emission sets three counters together and then triggers a single rebuild.
        launchAndCollect(dataRepository.userCountersFlow, viewModelScope) {
            messagesCount = it.messagesUnread
            personalOffersCount = it.personalOffersUnread
            ordersCount = it.trackingUnread
            showMenuItems()
        }

        // The emitted value is not used here. The rebuild reads userManager directly, so this flow
        // acts only as a trigger, for example after login or logout.
        launchAndCollect(userManager.userStateFlow, viewModelScope) {
            showMenuItems()
        }
    }

    override fun onActivated() {
        // Read on every activation, so a value stored while the screen was away shows when it
        // returns. -1 is the fallback when nothing has been stored yet.
        darkMode = preferencesManager.getInt("dark_mode", -1)
        showMenuItems()
    }

    /**
     * Both the activate tap and the loyalty tap send BonusClick, and a tap on the logo behaves
     * like back. Menu rows pass their page string on to onMenuItemClick.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is MoreMenuAdapter.OnSignUpClick -> openRegisterScreen()
            is MoreMenuAdapter.OnSignInClick -> openLoginScreen()
            is MoreMenuAdapter.OnLogoClick -> onBackClick()
            is MoreMenuAdapter.OnUserClick -> sendEvent(ProfileClick)
            is MoreMenuAdapter.OnActivateClick -> sendEvent(BonusClick)
            is MoreMenuAdapter.OnLoyaltyClick -> sendEvent(BonusClick)
            is MoreMenuAdapter.OnCityClick -> onCityClick()
            is MoreMenuAdapter.OnMenuClick -> onMenuItemClick(action.pageType)
            is MoreMenuAdapter.OnDarkModeClick -> onDarkModeToggle()
            is MoreMenuAdapter.OnBannerClick -> onBannerClick(action.banner)
        }
    }

    private fun onBackClick() {
        sendEvent(BackClick)
    }

    private fun onCityClick() {
        sendEvent(CityClick)
    }

    private fun onDarkModeToggle() {
        // Cycles NO, then YES, then FOLLOW_SYSTEM, then NO again. For example, the initial -1
        // (FOLLOW_SYSTEM) falls into the else branch and becomes MODE_NIGHT_NO. Any unexpected
        // stored value also resets to NO.
        darkMode = when (darkMode) {
            AppCompatDelegate.MODE_NIGHT_NO -> AppCompatDelegate.MODE_NIGHT_YES
            AppCompatDelegate.MODE_NIGHT_YES -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            else -> AppCompatDelegate.MODE_NIGHT_NO
        }
        // Stored before the rebuild and the event, so the next onActivated reads back the same
        // mode that the header row shows.
        preferencesManager.storeInt("dark_mode", darkMode)
        showMenuItems()
        // The screen receives the new mode value in this event. The header row only reflects it
        // through the rebuilt list.
        sendEvent(UpdateDarkMode(darkMode))
    }

    private fun onSignInClick() {
        sendEvent(SignInClick)
    }

    private fun onBannerClick(banner: MarketingBanner) {
        sendEvent(OpenContent(Content(banner)))
    }

    /**
     * The strings must match the page values set in showMenuItems. An unmatched string, including
     * "dev" when no row carries it, does nothing.
     */
    private fun onMenuItemClick(pageType: String) {
        when (pageType) {
            "compare_list" -> sendEvent(CompareListClick)
            "promotions" -> sendEvent(PromotionsClick)
            "top_promotion" -> sendEvent(TopPromotionClick)
            "my_orders" -> sendEvent(ShowOrders)
            "my_history" -> sendEvent(HistoryClick)
            "my_notifications" -> {
                // The analytics event is logged before the navigation event is sent, so it is
                // recorded even if the screen leaves right away.
                firebaseClient.logFirebaseEvent(
                    FirebaseEvent("notifications", "more")
                        .context("more").location("screen")
                )
                sendEvent(NotificationsClick)
            }
            "my_comments" -> sendEvent(CommentsClick)
            "my_messages" -> sendEvent(MessagesClick)
            "my_parcels" -> sendEvent(ParcelsClick)
            "my_settings" -> sendEvent(SettingsClick)
            "my_fitsize" -> sendEvent(FitsizeClick)
            "my_service_requests" -> sendEvent(ServiceRequestsClick)
            "contacts" -> sendEvent(ContactsClick)
            "rz_shops" -> sendEvent(ShopsClick)
            "information" -> sendEvent(InformationClick)
            "info_services" -> sendEvent(InfoServicesClick)
            "dev" -> sendEvent(DevClick)
        }
    }

    private fun onLogoutClick() {
        sendEvent(LogoutClick)
    }

    private fun openLoginScreen() {
        // ShowAuth without arguments is used for sign-in. openRegisterScreen passes showSignUpTab
        // = true to open the sign-up tab instead.
        sendEvent(ShowAuth())
    }

    private fun openRegisterScreen() {
        sendEvent(ShowAuth(showSignUpTab = true))
    }

    /**
     * Every source change rebuilds the whole list from the current fields. Each call launches its
     * own build on defaultDispatcher and cancels the previous one, so only the latest build writes
     * its result.
     */
    private fun showMenuItems() {
        menuJob?.cancel()
        menuJob = viewModelScope.launch {
            val items = withContext(defaultDispatcher) {
                buildList<MoreItem> {
                    // Takes the first stored banner whose isTimeToShow returns true, so the order
                    // of the banner list decides which one wins.
                    val widget = mobileMenuBanners?.firstOrNull { it.isTimeToShow() }
                    if (widget != null) {
                        add(MoreItem.BannerItem(widget))
                    }

                    add(
                        MoreItem.HeaderItem(
                            logo = configurationsManager.logo,
                            darkMode = darkMode
                        )
                    )
                    // Spacer rows separate the groups of the menu. Each one uses the same size.
                    add(MoreItem.SpacerItem(size))

                    // A logged-in user gets a profile row, otherwise an auth row that receives the
                    // isUkraine flag.
                    if (userManager.isLogged()) {
                        add(MoreItem.ProfileItem(userManager.user.copy()))
                    } else {
                        add(MoreItem.AuthItem(configurationsManager.isUkraine))
                    }
                    add(MoreItem.SpacerItem(size))

                    // The bonus row and its spacer appear only when isUkraine is true. The row
                    // carries loyalty access and the user's loyalty program.
                    if (configurationsManager.isUkraine) {
                        add(
                            MoreItem.BonusItem(userManager.hasLoyaltyAccess(), userManager.user.programLoyalty)
                        )
                        add(MoreItem.SpacerItem(size))
                    }

                    add(
                        MoreItem.BadgeItem(
                            position = R.drawable.ic_more_orders,
                            pageCount = R.string.more_menu_my_orders,
                            page = "my_orders",
                            badgeCount = ordersCount
                        )
                    )
                    add(
                        MoreItem.BadgeItem(
                            position = R.drawable.ic_more_messages,
                            pageCount = R.string.more_menu_my_messages,
                            page = "my_messages",
                            badgeCount = messagesCount
                        )
                    )
                    // Only when isUkraine is true. The badge sums two counters: 3 unread
                    // notifications and 2 unread personal offers show as 5.
                    if (configurationsManager.isUkraine) {
                        add(
                            MoreItem.BadgeItem(
                                position = R.drawable.ic_more_notifications,
                                pageCount = R.string.more_menu_my_notifications,
                                page = "my_notifications",
                                badgeCount = notificationsCount + personalOffersCount
                            )
                        )
                    }
                    // Unlike the other counted rows, the comparison badge sets PlainBadgeStyle
                    // explicitly.
                    add(
                        MoreItem.BadgeItem(
                            position = R.drawable.ic_more_compare,
                            pageCount = R.string.more_menu_compare_list,
                            page = "compare_list",
                            badgeCount = comparisonsCount,
                            badgeStyle = MoreItem.BadgeItem.BadgeStyle.PlainBadgeStyle
                        )
                    )
                    // This row and the rows below it pass no badgeCount, so they take BadgeItem's
                    // default.
                    add(
                        MoreItem.BadgeItem(
                            position = R.drawable.ic_more_history,
                            pageCount = R.string.more_menu_my_history,
                            page = "my_history"
                        )
                    )
                    add(
                        MoreItem.BadgeItem(
                            position = R.drawable.ic_more_comments,
                            pageCount = R.string.more_menu_my_comments,
                            page = "my_comments"
                        )
                    )
                    // The feature flag is read on each build, so its current value decides whether
                    // the parcels row is added.
                    if (FeatureFlags.parcelsEnabled) {
                        add(
                            MoreItem.BadgeItem(
                                position = R.drawable.ic_more_parcels,
                                pageCount = R.string.more_menu_my_parcels,
                                page = "my_parcels"
                            )
                        )
                    }
                    add(
                        MoreItem.BadgeItem(
                            position = R.drawable.ic_more_fitsize,
                            pageCount = R.string.more_menu_my_fitsize,
                            page = "my_fitsize"
                        )
                    )
                    // Service requests need both a logged-in user and isUkraine. If either is
                    // false, the row is omitted.
                    if (userManager.isLogged() && configurationsManager.isUkraine) {
                        add(
                            MoreItem.BadgeItem(
                                position = R.drawable.ic_more_service_request,
                                pageCount = R.string.more_menu_my_service_requests,
                                page = "my_service_requests"
                            )
                        )
                    }
                    add(MoreItem.SpacerItem(size))

                    // Both promotion rows pass selected = true, and they appear only when
                    // isUkraine is true, followed by their own spacer.
                    if (configurationsManager.isUkraine) {
                        add(
                            MoreItem.BadgeItem(
                                position = R.drawable.ic_more_top,
                                pageCount = R.string.more_menu_top_promotion,
                                page = "top_promotion",
                                selected = true
                            )
                        )
                        add(
                            MoreItem.BadgeItem(
                                position = R.drawable.ic_more_promotion,
                                pageCount = R.string.more_menu_promotions,
                                page = "promotions",
                                selected = true
                            )
                        )
                        add(MoreItem.SpacerItem(size))
                    }

                    // Falls back to defaultLocalityAddress when localityAddress is null. If both
                    // are null, the city row gets a null title.
                    val address = userManager.user.localityAddress ?: userManager.user.defaultLocalityAddress
                    add(MoreItem.CityItem(address?.title))
                    add(MoreItem.SpacerItem(size))
                    add(
                        MoreItem.BadgeItem(
                            position = R.drawable.ic_more_contacts,
                            pageCount = R.string.more_menu_contacts,
                            page = "contacts"
                        )
                    )
                    if (configurationsManager.isUkraine) {
                        add(
                            MoreItem.BadgeItem(
                                position = R.drawable.ic_more_shops,
                                pageCount = R.string.more_menu_rz_shops,
                                page = "rz_shops"
                            )
                        )
                    }
                    add(
                        MoreItem.BadgeItem(
                            position = R.drawable.ic_more_info,
                            pageCount = R.string.more_menu_information,
                            page = "information"
                        )
                    )
                    add(
                        MoreItem.BadgeItem(
                            position = R.drawable.ic_more_services,
                            pageCount = R.string.more_menu_info_services,
                            page = "info_services"
                        )
                    )
                    add(
                        MoreItem.BadgeItem(
                            position = R.drawable.ic_more_settings,
                            pageCount = R.string.more_menu_my_settings,
                            page = "my_settings"
                        )
                    )
                    // A divider row closes the list after the settings row.
                    add(MoreItem.DividerItem(size))
                }
            }

            // update swaps only the items field, through copy, so any other UiState fields keep
            // their values.
            uiStateFlow.update { it.copy(items = items) }
        }
    }
}

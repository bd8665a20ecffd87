/*
 * Presenter that assembles the navigation drawer's item list from user state and a set of counters
 * kept on the model. It pushes a fresh list to the view whenever anything changes. In bindView,
 * each model change stream writes its new value into a model field and then calls buildMenu, which
 * reads every field again and rebuilds the whole list. A separate stream combining notifications
 * and unread messages only toggles the chats indicator. The model's market-chats flag is shared by
 * both paths, and once set to true it is never cleared here.
 */
package ua.com.eldera.shop.ui.base.menu

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.addDisposable
import ua.com.eldera.shop.utils.exts.subscribeOnNext

class BaseMenuPresenter(
    model: BaseMenuModel = BaseMenuModel()
) : BasePresenter<BaseMenuModel, BaseMenuView>(model) {

    private fun buildMenu() {
        // The title comes from the size of model.wishlists, not from wishListsCount. Exactly one
        // wishlist gives the singular string; zero or two or more give the plural.
        val wishlistMenuTitle = if (model.wishlists.size == 1) {
            R.string.menu_wishlist
        } else {
            R.string.menu_wishlists
        }

        val menuItems = mutableListOf<DrawerMenuItem>()
        // The item gets a copy of the user rather than the model's own instance.
        menuItems += DrawerMenuItem.UserItem(model.isUserLoggedIn, model.user.copy())

        val loyaltyProgram = model.user.programLoyalty
        // The promo row appears only for logged-in users who have no loyalty program or whose
        // program is not activated.
        if (model.isLoggedIn() && (loyaltyProgram == null || !loyaltyProgram.isActivated)) {
            menuItems += DrawerMenuItem.LoyaltyPromoItem()
        }

        menuItems += DrawerMenuItem.DividerItem()
        menuItems += DrawerMenuItem.LinkItem(
            R.drawable.ic_menu_home,
            R.string.menu_home,
            "Main"
        )
        menuItems += DrawerMenuItem.LinkItem(
            R.drawable.ic_menu_sections,
            R.string.menu_sections,
            "CategoryGroupList"
        )
        menuItems += DrawerMenuItem.LinkItem(
            R.drawable.ic_promotions,
            R.string.menu_promotions,
            "PromotionsCatalog"
        )
        menuItems += DrawerMenuItem.LinkItem(
            R.drawable.ic_menu_discounts,
            R.string.menu_discount,
            "Promos"
        )
        menuItems += DrawerMenuItem.LinkItem(
            R.drawable.ic_menu_video_reviews,
            R.string.menu_video_reviews,
            "VideoReviews"
        )
        menuItems += DrawerMenuItem.SeparatorItem()
        // The cart counter passes white text and a green rounded background. Counters built
        // without these two arguments use the CounterItem defaults instead.
        menuItems += DrawerMenuItem.CounterItem(
            R.drawable.ic_cart,
            R.string.menu_cart,
            "Cart",
            model.cartCount,
            android.R.color.white,
            R.drawable.bg_green_radius_3dp
        )
        menuItems += DrawerMenuItem.LinkItem(
            R.drawable.ic_menu_orders,
            R.string.menu_orders,
            "Orders"
        )
        menuItems += DrawerMenuItem.CounterItem(
            R.drawable.ic_menu_wishlists,
            wishlistMenuTitle,
            "WishlistList",
            model.wishListsCount
        )

        // Visibility here is decided by isLoggedIn(), while the notices and login rows below use
        // isUserLoggedIn.
        if (model.isLoggedIn()) {
            menuItems += DrawerMenuItem.CounterItem(
                R.drawable.ic_menu_bonus,
                R.string.menu_program_loyalty,
                "ProgramLoyalty",
                model.bonusCount
            )
        }

        if (model.isUserLoggedIn) {
            menuItems += DrawerMenuItem.CounterItem(
                R.drawable.ic_notifications,
                R.string.menu_notice,
                "Notices",
                model.notificationsCount,
                android.R.color.white,
                R.drawable.bg_green_radius_3dp
            )
        }

        // The chats row is always added. The flag only decides whether it gets the highlighted
        // white-on-green badge style.
        menuItems += if (model.isMarketChatsShown) {
            DrawerMenuItem.CounterItem(
                R.drawable.ic_menu_chats,
                R.string.market_chats_title,
                "MarketChats",
                model.unreadMessagesCount,
                android.R.color.white,
                R.drawable.bg_green_radius_3dp
            )
        } else {
            DrawerMenuItem.CounterItem(
                R.drawable.ic_menu_chats,
                R.string.market_chats_title,
                "MarketChats",
                model.unreadMessagesCount
            )
        }

        menuItems += DrawerMenuItem.LinkItem(
            R.drawable.ic_menu_recent,
            R.string.menu_recent,
            "RecentHistory"
        )

        menuItems += DrawerMenuItem.CounterItem(
            R.drawable.ic_menu_compare,
            R.string.menu_comparison,
            "compareList",
            model.comparisonsCount
        )
        menuItems += DrawerMenuItem.CounterItem(
            R.drawable.ic_clock,
            R.string.menu_wait_list,
            "WaitListOffers",
            model.waitListCount
        )
        menuItems += DrawerMenuItem.SeparatorItem()
        // An icon of 0 is passed for these three rows.
        menuItems += DrawerMenuItem.LinkItem(0, R.string.menu_personal_info, "PersonalInfo")
        menuItems += DrawerMenuItem.LinkItem(0, R.string.menu_feedback, "FeedBack")
        menuItems += DrawerMenuItem.LinkItem(0, R.string.menu_info, "InfoPage")
        // The login row is shown only while isUserLoggedIn is false.
        if (!model.isUserLoggedIn) {
            menuItems += DrawerMenuItem.LoginItem()
        }
        menuItems += DrawerMenuItem.DividerItem()

        // While no view is bound, the list is built and then dropped.
        view?.showMenuItems(menuItems)
    }

    // Market chats become shown once the unread messages count grows
    private fun applyWishlistCount(count: Int) {
        // With a last count of 2, an emission of 3 sets the flag, but an emission of 1 leaves it
        // unchanged. The stored last count is updated in both cases.
        if (model.lastUnreadMessagesCount < count) {
            model.isMarketChatsShown = true
        }

        model.lastUnreadMessagesCount = count
    }

    override fun bindView(view: BaseMenuView) {
        super.bindView(view)

        // The count of the wish lists' row reaches the menu as onOrderCountChanged.
        disposables.addDisposable(model.wishListsCountChanges().subscribeOnNext { onOrderCountChanged(it) })

        // Each handler stores its value before rebuilding, because buildMenu reads only model
        // fields.
        disposables.addDisposable(model.cartCountChanges().subscribeOnNext {
            model.cartCount = it
            buildMenu()
        })

        disposables.addDisposable(model.waitListCountChanges().subscribeOnNext {
            model.waitListCount = it
            buildMenu()
        })

        disposables.addDisposable(model.notificationsCountChanges().subscribeOnNext {
            model.notificationsCount = it
            buildMenu()
        })

        disposables.addDisposable(model.comparisonsCountChanges().subscribeOnNext {
            model.comparisonsCount = it
            buildMenu()
        })

        disposables.addDisposable(model.unreadMessagesCountChanges().subscribeOnNext {
            model.unreadMessagesCount = it
            // The flag is updated before the rebuild so the chats row picks up the new styling in
            // the same pass.
            applyWishlistCount(it)
            buildMenu()
        })

        // combineLatest emits only after both streams have emitted once, then again on every
        // emission from either. applyWishlistCount also runs here for the same unread value.
        // Whichever call runs second sees last equal to count and leaves the flag alone.
        disposables.addDisposable(
            Observable.combineLatest(
                model.notificationsCountChanges(),
                model.unreadMessagesCountChanges(),
                BiFunction { notificationsCount: Int, unreadMessagesCount: Int ->
                    applyWishlistCount(unreadMessagesCount)
                    val isMarketChatsShow = model.isMarketChatsShown
                    // With notifications at 0 and unread at 4, the indicator shows only if the
                    // chats flag is set. Any notification count above 0 shows it regardless of the
                    // flag.
                    notificationsCount > 0 || (unreadMessagesCount > 0 && isMarketChatsShow)
                }
            ).subscribeOnNext {
                if (it) {
                    this@BaseMenuPresenter.view?.showMarketChatsIndicator()
                } else {
                    this@BaseMenuPresenter.view?.hideMarketChatsIndicator()
                }
            }
        )
    }

    /**
     * Nothing happens when the requested language already matches the user's. Otherwise the page
     * language is applied first, then the language is set, and then the view is notified.
     */
    fun changeLanguage(pageType: String, language: String) {
        if (language != model.user.language) {
            model.applyPageLanguage(pageType, language)
            model.setLanguage(language)
            view?.onLanguageChanged()
        }
    }

    override fun onMenuUpdate() {
        buildMenu()
    }

    override fun onUserChanged(user: User) {
        super.onUserChanged(user)
        val programLoyalty = user.programLoyalty
        // The bonus is the sum of contactBonusAmount and contactBonusCharge, so 100 plus 20 gives
        // 120. A user with no loyalty program gets 0.
        model.bonusCount = programLoyalty?.let { it.contactBonusAmount + it.contactBonusCharge } ?: 0
        buildMenu()
    }

    /**
     * The incoming count is stored as the wishlist counter, and the menu is rebuilt so the
     * wishlist row shows it.
     */
    override fun onOrderCountChanged(count: Int) {
        super.onOrderCountChanged(count)
        model.wishListsCount = count
        buildMenu()
    }
}

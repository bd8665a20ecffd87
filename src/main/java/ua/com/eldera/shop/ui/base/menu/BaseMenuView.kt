package ua.com.eldera.shop.ui.base.menu

import ua.com.eldera.shop.ui.base.BaseView

/**
 * The drawer menu as BaseMenuPresenter drives it.
 */
interface BaseMenuView : BaseView {
    fun showMenuItems(items: List<DrawerMenuItem>)

    /** Marks the menu's button: there are unread notifications or, once chats are shown, messages. */
    fun showMarketChatsIndicator()

    fun hideMarketChatsIndicator()

    /** The user chose another language for the app. */
    fun onLanguageChanged()
}

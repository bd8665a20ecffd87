package ua.com.eldera.shop.ui.base.menu

import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.BaseModel

class BaseMenuModel : BaseModel() {

    /**
     * Stored in preferences, so it outlives this model. It reads 0 until first written.
     */
    var lastUnreadMessagesCount: Int
        get() = PreferencesManager.getInt(
            "last_unread_messages_count",
            0
        )
        set(value) = PreferencesManager.putInt(
            "last_unread_messages_count",
            value
        )

    /**
     * Defaults to true, so before the first write the chats count as already shown.
     */
    var marketChatsShown: Boolean
        get() = PreferencesManager.getBoolean(
            "was_market_chats_shown",
            true
        )
        set(value) = PreferencesManager.putBoolean(
            "was_market_chats_shown",
            value
        )

    /**
     * Fetched from DataManager on every read, not cached.
     */
    val wishlists: List<Wishlist>
        get() = DataManager.getWishlists()

    /**
     * These counters live only in memory and start at 0 for each new model.
     */
    var cartCount: Int = 0
    var comparisonsCount: Int = 0
    var wishListsCount: Int = 0
    var unreadMessagesCount: Int = 0
    var bonusCount: Int = 0
    var notificationsCount: Int = 0
    var waitListCount: Int = 0

    val isLoggedIn
        get() = UserManager.isLoggedIn()

    fun setLanguage(language: String) {
        UserManager.setLanguage(language)
    }

    fun applyPageLanguage(pageType: String, language: String) {
        Analytics.trackPageLanguage(pageType, language)
    }

}

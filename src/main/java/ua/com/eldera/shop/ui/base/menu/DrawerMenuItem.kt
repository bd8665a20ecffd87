package ua.com.eldera.shop.ui.base.menu

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ua.com.eldera.shop.model.User

/**
 * A row of the drawer menu, as BaseMenuPresenter lays the menu out.
 */
sealed class DrawerMenuItem {

    /** The menu's head: the signed-in user, or the invitation to sign in. */
    class UserItem(val isAuthorized: Boolean, val user: User) : DrawerMenuItem()

    /** The invitation to join the loyalty program. */
    class LoyaltyPromoItem : DrawerMenuItem()

    /** A line across the whole menu. */
    class DividerItem : DrawerMenuItem()

    /** The gap between two groups of rows. */
    class SeparatorItem : DrawerMenuItem()

    /** A row that opens the screen of the given name; an icon of 0 leaves the row without one. */
    open class LinkItem(
        @DrawableRes val iconRes: Int,
        @StringRes val titleRes: Int,
        val screenName: String
    ) : DrawerMenuItem()

    /**
     * A row with a count beside its title; a text colour or background of 0 keeps the row's own.
     */
    class CounterItem(
        @DrawableRes iconRes: Int,
        @StringRes titleRes: Int,
        screenName: String,
        val count: Int,
        @ColorRes val countColorRes: Int = 0,
        @DrawableRes val countBackgroundRes: Int = 0
    ) : LinkItem(iconRes, titleRes, screenName)

    /** The sign-in row of a guest's menu. */
    class LoginItem : DrawerMenuItem()
}

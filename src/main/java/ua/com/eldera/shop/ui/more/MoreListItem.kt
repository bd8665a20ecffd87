package ua.com.eldera.shop.ui.more

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Rows of the earlier more list as MoreItemsAdapter shows them. Each row's type is the layout its
 * holder binds. As ItemDiffCallback reads them, hasSameContent tells the same row and isSameItem
 * the same content.
 */
sealed class MoreListItem : ListItem2 {

    /**
     * The light and dark logos; logoType picks the dark-mode icon (2 Ramadan, 1 Halloween, any
     * other the default one).
     */
    data class HeaderItem(val logos: Configurations.Logo, val logoType: Int) : MoreListItem() {
        override val type = R.layout.header_item
        override fun hasSameContent(otherItem: ListItem2) = otherItem is HeaderItem
        override fun isSameItem(otherItem: ListItem2) = otherItem is HeaderItem &&
            logos == otherItem.logos && logoType == otherItem.logoType
    }

    object SeparatorItem : MoreListItem() {
        override val type = R.layout.separator_item
        override fun hasSameContent(otherItem: ListItem2) = otherItem === this
        override fun isSameItem(otherItem: ListItem2) = otherItem === this
    }

    object SpacerItem : MoreListItem() {
        override val type = R.layout.spacer_item
        override fun hasSameContent(otherItem: ListItem2) = otherItem === this
        override fun isSameItem(otherItem: ListItem2) = otherItem === this
    }

    /**
     * A menu entry that opens pageType: its icon (red when highlighted), title and a counter badge.
     */
    data class EntryItem(
        @DrawableRes val iconRes: Int,
        val title: String,
        val pageType: String,
        val highlighted: Boolean = false,
        val count: Int? = null,
        val badge: Badge,
    ) : MoreListItem() {
        override val type = R.layout.entry_item
        override fun hasSameContent(otherItem: ListItem2) = otherItem is EntryItem && pageType == otherItem.pageType
        override fun isSameItem(otherItem: ListItem2) = otherItem is EntryItem && this == otherItem

        /**
         * The badge's background (none when null), its tint and its text colour.
         */
        data class Badge(
            @DrawableRes val backgroundRes: Int? = null,
            @ColorRes val tintRes: Int? = null,
            @ColorRes val textColor: Int,
        )
    }

    data class ProfileItem(val user: User) : MoreListItem() {
        override val type = R.layout.profile_item
        override fun hasSameContent(otherItem: ListItem2) = otherItem is ProfileItem
        override fun isSameItem(otherItem: ListItem2) = otherItem is ProfileItem && user == otherItem.user
    }

    data class AuthItem(val largeSignIn: Boolean) : MoreListItem() {
        override val type = R.layout.auth_item
        override fun hasSameContent(otherItem: ListItem2) = otherItem is AuthItem
        override fun isSameItem(otherItem: ListItem2) = otherItem is AuthItem && largeSignIn == otherItem.largeSignIn
    }

    /**
     * A null cityName shows the city selection hint.
     */
    data class CityItem(val cityName: String?) : MoreListItem() {
        override val type = R.layout.city_item
        override fun hasSameContent(otherItem: ListItem2) = otherItem is CityItem
        override fun isSameItem(otherItem: ListItem2) = otherItem is CityItem && cityName == otherItem.cityName
    }

    data class BonusItem(
        val isLoyaltyAvailable: Boolean,
        val loyalty: SessionData.ProgramLoyalty?,
    ) : MoreListItem() {
        override val type = R.layout.bonus_item
        override fun hasSameContent(otherItem: ListItem2) = otherItem is BonusItem
        override fun isSameItem(otherItem: ListItem2) = otherItem is BonusItem &&
            isLoyaltyAvailable == otherItem.isLoyaltyAvailable && loyalty == otherItem.loyalty
    }

    data class BannerItem(val banner: MarketingBanner) : MoreListItem() {
        override val type = R.layout.banner_item
        override fun hasSameContent(otherItem: ListItem2) = otherItem is BannerItem && banner.id == otherItem.banner.id
        override fun isSameItem(otherItem: ListItem2) = otherItem is BannerItem && banner == otherItem.banner
    }
}

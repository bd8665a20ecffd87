/*
 * Models the rows of a list screen as a closed set of item kinds, each holding the data its row
 * shows. Every kind gives ListItem2 a type plus two comparisons, isSameItem and hasSameContent. In
 * most kinds isSameItem compares all the carried data, while hasSameContent checks only that the
 * other item is the same kind. BannerItem, BadgeItem, SpacerItem and DividerItem instead match on
 * chosen fields.
 */
package ua.com.eldera.shop.ui.more

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.R

// Each item's type is the id of the layout resource that displays it.
sealed class MoreItem : ListItem2 {

    /**
     * isSameItem depends on isUkraine, so AuthItem(true) and AuthItem(false) differ there, yet
     * hasSameContent accepts any AuthItem.
     */
    data class AuthItem(val isUkraine: Boolean) : MoreItem() {

        override val type = R.layout.item_more_sign_in

        override fun isSameItem(other: ListItem2) = other is AuthItem && isUkraine == other.isUkraine

        override fun hasSameContent(other: ListItem2) = other is AuthItem
    }

    /**
     * isSameItem uses MarketingBanner's equals over the whole banner, while hasSameContent matches
     * on id alone. So a banner edited under the same id passes hasSameContent but fails
     * isSameItem.
     */
    data class BannerItem(val banner: MarketingBanner) : MoreItem() {

        override val type = R.layout.item_more_banner

        override fun isSameItem(other: ListItem2) = other is BannerItem && banner == other.banner

        override fun hasSameContent(other: ListItem2) = other is BannerItem && banner.id == other.banner.id
    }

    /**
     * programLoyalty may be null, and == treats two nulls as equal, so two BonusItems without
     * loyalty data match in isSameItem when the availability flags agree.
     */
    data class BonusItem(
        val isProgramLoyaltyAvailable: Boolean,
        val programLoyalty: SessionData.ProgramLoyalty?
    ) : MoreItem() {

        override val type = R.layout.item_more_loyalty

        override fun isSameItem(other: ListItem2) = other is BonusItem &&
                isProgramLoyaltyAvailable == other.isProgramLoyaltyAvailable &&
                programLoyalty == other.programLoyalty

        override fun hasSameContent(other: ListItem2) = other is BonusItem
    }

    data class CityItem(val title: String?) : MoreItem() {

        override val type = R.layout.item_more_title

        override fun isSameItem(other: ListItem2) = other is CityItem && title == other.title

        override fun hasSameContent(other: ListItem2) = other is CityItem
    }

    /**
     * Not a data class, so equals is identity, and hasSameContent compares spacing explicitly. For
     * example, SpacerItem(8) against SpacerItem(16) fails it.
     */
    class SpacerItem(private val spacing: Int) : MoreItem() {

        override val type = R.layout.item_more_space

        override fun isSameItem(other: ListItem2) = true

        override fun hasSameContent(other: ListItem2) = other is SpacerItem && spacing == other.spacing
    }

    /**
     * Not a data class, so isSameItem lists each field itself. hasSameContent checks only
     * pageCount and page, so a change to position, selected or badgeCount still passes it.
     */
    class BadgeItem(
        val position: Int,
        val pageCount: Int,
        val page: String,
        val selected: Boolean = false,
        val badgeCount: Int? = null,
        val badgeStyle: BadgeStyle = BadgeStyle.DefaultBadgeStyle
    ) : MoreItem() {

        override val type = R.layout.item_more_selected

        /**
         * badgeStyle is compared too, so a change of style alone makes a different item.
         */
        override fun isSameItem(other: ListItem2) = other is BadgeItem &&
                position == other.position &&
                pageCount == other.pageCount &&
                page == other.page &&
                selected == other.selected &&
                badgeCount == other.badgeCount &&
                badgeStyle == other.badgeStyle

        override fun hasSameContent(other: ListItem2) = other is BadgeItem && pageCount == other.pageCount && page == other.page

        /**
         * Each style is an object singleton, so the badgeStyle check in isSameItem holds only when
         * both items hold the same object. iconRes and textColorRes are nullable, which
         * PlainBadgeStyle uses by leaving both null.
         */
        sealed class BadgeStyle(@DrawableRes val iconRes: Int?, @ColorRes val textColorRes: Int?, @ColorRes val backgroundRes: Int) {
            object DefaultBadgeStyle : BadgeStyle(R.drawable.bg_badge_default, R.color.badge_default_background, R.color.badge_default_text)
            object PlainBadgeStyle : BadgeStyle(null, null, R.color.text_primary_dark)
        }
    }

    data class HeaderItem(val logo: Configurations.Logo, val darkMode: Int) : MoreItem() {

        override val type = R.layout.item_more_logo

        override fun isSameItem(other: ListItem2) = other is HeaderItem && logo == other.logo && darkMode == other.darkMode

        override fun hasSameContent(other: ListItem2) = other is HeaderItem
    }

    /**
     * Like SpacerItem, this is not a data class, and hasSameContent compares only spacing.
     */
    class DividerItem(private val spacing: Int) : MoreItem() {

        override val type = R.layout.item_more_separator

        override fun isSameItem(other: ListItem2) = true

        override fun hasSameContent(other: ListItem2) = other is DividerItem && spacing == other.spacing
    }

    /**
     * isSameItem relies on User's equals for the whole user, while hasSameContent accepts any
     * ProfileItem.
     */
    data class ProfileItem(val user: User) : MoreItem() {

        override val type = R.layout.item_more_user

        override fun isSameItem(other: ListItem2) = other is ProfileItem && user == other.user

        override fun hasSameContent(other: ListItem2) = other is ProfileItem
    }
}

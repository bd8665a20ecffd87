/*
 * Models each row of the portal list as a sealed family of ListItem2 entries, each naming a layout
 * resource as its type and giving the two checks a list diff needs. isSameItem decides whether two
 * entries are the same row, mostly by the Content they open, and hasSameContent whether that row's
 * visible text, icon or banners are unchanged. Both first check the other entry's class, so
 * different kinds never match, except in DividerItem's identity check.
 */
package ua.com.eldera.shop.ui.portal

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Portal
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class ListItem : ListItem2 {
    /**
     * The mutable position takes part in identity with the banner list, so entries differing only
     * in position count as different rows.
     */
    class BannersItem(
        val banners: List<Portal.Banner>,
        var position: Int
    ) : ListItem() {
        override val type: Int = R.layout.item_banners

        override fun isSameItem(other: ListItem2): Boolean =
            other is BannersItem &&
                banners == other.banners &&
                position == other.position

        /**
         * Compares only the banner urls in order; lists with urls a,b and a,b match even if other
         * banner fields differ, while b,a does not.
         */
        override fun hasSameContent(other: ListItem2): Boolean = other is BannersItem &&
            banners.map(Portal.Banner::url) == other.banners.map(Portal.Banner::url)
    }

    data class BlockGroupHrefItem(
        private val titleGroupHref: String,
        private val content: Content
    ) : ListItem() {
        override val type: Int = R.layout.item_button

        /**
         * Identity follows the Content target and the group title is content, so a renamed group
         * with the same target is the same row with changed content.
         */
        override fun isSameItem(other: ListItem2): Boolean =
            other is BlockGroupHrefItem &&
                content == other.content

        override fun hasSameContent(other: ListItem2): Boolean = other is BlockGroupHrefItem &&
            titleGroupHref == other.titleGroupHref
    }

    data class BlockTitleItem(
        val title: String,
        val titleIsHref: Boolean,
        val content: Content?
    ) : ListItem() {
        override val type: Int = R.layout.item_title_with_all

        /**
         * Whether the title is a link is part of identity along with the Content target, so
         * toggling it gives a different row, while a changed title only changes content.
         */
        override fun isSameItem(other: ListItem2): Boolean =
            other is BlockTitleItem &&
                titleIsHref == other.titleIsHref &&
                content == other.content

        override fun hasSameContent(other: ListItem2): Boolean = other is BlockTitleItem &&
            title == other.title
    }

    data class BrandLogoItem(
        val iconHref: String?,
        val content: Content?,
    ) : ListItem() {
        override val type: Int = R.layout.item_logo

        override fun isSameItem(other: ListItem2): Boolean =
            other is BrandLogoItem &&
                content == other.content

        override fun hasSameContent(other: ListItem2): Boolean = other is BrandLogoItem &&
            iconHref == other.iconHref
    }

    data class DividerItem(
        private val index: Int
    ) : ListItem() {
        override val type: Int = R.layout.item_empty

        /**
         * Returns true against any item, whatever its class; dividers are told apart only by
         * hasSameContent, which compares index and is false for non-dividers.
         */
        override fun isSameItem(other: ListItem2): Boolean =  true

        override fun hasSameContent(other: ListItem2): Boolean =
            other is DividerItem &&
                index == other.index
    }

    /**
     * GroupBigFullItem, GroupBigHalfItem and GroupBigItem share one rule: the Content target is
     * identity, while title and icon url together are content.
     */
    data class GroupBigFullItem(
        val iconHref: String?,
        val title: String,
        val content: Content?
    ) : ListItem() {
        override val type: Int = R.layout.item_group_big_full

        override fun isSameItem(other: ListItem2): Boolean =
            other is GroupBigFullItem &&
                content == other.content

        override fun hasSameContent(other: ListItem2): Boolean = other is GroupBigFullItem &&
            title == other.title &&
            iconHref == other.iconHref
    }

    data class GroupBigHalfItem(
        val iconHref: String?,
        val title: String,
        val content: Content?
    ) : ListItem() {
        override val type: Int = R.layout.item_group_big_half

        override fun isSameItem(other: ListItem2): Boolean =
            other is GroupBigHalfItem &&
                content == other.content

        override fun hasSameContent(other: ListItem2): Boolean = other is GroupBigHalfItem &&
            title == other.title &&
            iconHref == other.iconHref
    }

    data class GroupBigItem(
        val iconHref: String?,
        val title: String,
        val content: Content?
    ) : ListItem() {
        override val type: Int = R.layout.item_group_big

        override fun isSameItem(other: ListItem2): Boolean =
            other is GroupBigItem &&
                content == other.content

        override fun hasSameContent(other: ListItem2): Boolean = other is GroupBigItem &&
            title == other.title &&
            iconHref == other.iconHref
    }

    data class GroupSmallItem(
        val iconHref: String?,
        val title: String,
        val isTitleIsHref: Boolean,
        val content: Content?
    ) : ListItem() {
        override val type: Int = R.layout.item_icon

        /**
         * Like BlockTitleItem, identity adds the title-is-link flag to the Content target.
         */
        override fun isSameItem(other: ListItem2): Boolean =
            other is GroupSmallItem &&
                isTitleIsHref == other.isTitleIsHref &&
                content == other.content

        override fun hasSameContent(other: ListItem2): Boolean = other is GroupSmallItem &&
            iconHref == other.iconHref &&
            title == other.title
    }

    data class LinkItem(
        val title: String,
        val content: Content?
    ) : ListItem() {
        override val type: Int = R.layout.item_text

        /**
         * Content is nullable here, so two links with null content share identity and differ only
         * by title.
         */
        override fun isSameItem(other: ListItem2): Boolean =
            other is LinkItem &&
                content == other.content

        override fun hasSameContent(other: ListItem2): Boolean = other is LinkItem &&
            title == other.title
    }
}

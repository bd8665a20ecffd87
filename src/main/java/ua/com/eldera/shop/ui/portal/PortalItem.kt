/*
 * Models the rows of a portal list as a sealed set of variants, each reporting the layout it needs
 * through viewType. Each variant also supplies two comparisons: areItemsTheSame matches a row's
 * identity key, and areContentsTheSame compares its remaining fields. Both return false whenever
 * the other item is a different subclass.
 */
package ua.com.eldera.shop.ui.portal

import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Portal

sealed class PortalItem {

    data class BannersItem(val banners: List<Portal.Banner>) : PortalItem() {
        override val viewType get() = ViewType.BANNERS

        /**
         * Identity is the ordered list of banner URLs, so the same URLs in a new order count as a
         * new item, while an edited banner with unchanged URLs is the same item with changed
         * contents.
         */
        override fun areItemsTheSame(other: PortalItem) =
            other is BannersItem && banners.map { it.url } == other.banners.map { it.url }

        override fun areContentsTheSame(other: PortalItem) =
            other is BannersItem && banners == other.banners
    }

    data class BlockTitleItem(
        val title: String,
        val titleIsHref: Boolean,
        val content: Content?
    ) : PortalItem() {
        override val viewType get() = ViewType.BLOCK_TITLE

        override fun areItemsTheSame(other: PortalItem) =
            other is BlockTitleItem && title == other.title

        override fun areContentsTheSame(other: PortalItem) =
            other is BlockTitleItem && titleIsHref == other.titleIsHref && content == other.content
    }

    data class BlockGroupHrefItem(
        val titleGroupHref: String,
        val content: Content
    ) : PortalItem() {
        override val viewType get() = ViewType.BLOCK_GROUP_HREF

        override fun areItemsTheSame(other: PortalItem) =
            other is BlockGroupHrefItem && titleGroupHref == other.titleGroupHref

        override fun areContentsTheSame(other: PortalItem) =
            other is BlockGroupHrefItem && content == other.content
    }

    data class GroupSmallItem(
        val iconHref: String?,
        val title: String,
        val isTitleIsHref: Boolean,
        val content: Content?
    ) : PortalItem() {
        override val viewType get() = ViewType.GROUP_SMALL

        override fun areItemsTheSame(other: PortalItem) =
            other is GroupSmallItem && iconHref == other.iconHref && title == other.title

        override fun areContentsTheSame(other: PortalItem) =
            other is GroupSmallItem && isTitleIsHref == other.isTitleIsHref && content == other.content
    }

    /**
     * Unlike the other variants, viewType is a constructor value here, so the caller picks which
     * layout this row uses.
     */
    data class GroupBigItem(
        val iconHref: String?,
        val title: String,
        val content: Content?,
        override val viewType: ViewType
    ) : PortalItem() {
        override fun areItemsTheSame(other: PortalItem) =
            other is GroupBigItem && viewType == other.viewType

        override fun areContentsTheSame(other: PortalItem) =
            other is GroupBigItem && title == other.title && iconHref == other.iconHref && content == other.content
    }

    data class LinkItem(
        val title: String,
        val content: Content?
    ) : PortalItem() {
        override val viewType get() = ViewType.LINK

        override fun areItemsTheSame(other: PortalItem) =
            other is LinkItem && title == other.title

        override fun areContentsTheSame(other: PortalItem) =
            other is LinkItem && content == other.content
    }

    abstract val viewType: ViewType

    enum class ViewType {
        BANNERS,
        BLOCK_TITLE,
        BLOCK_GROUP_HREF,
        GROUP_BIG_FULL,
        GROUP_BIG_FULL_WITH_LINKS,
        GROUP_BIG_HALF,
        GROUP_BIG_THIRD,
        GROUP_SMALL,
        LINK
    }

    abstract fun areItemsTheSame(other: PortalItem): Boolean

    /**
     * Most variants compare only the fields left out of areItemsTheSame, but BannersItem compares
     * its whole banner list.
     */
    abstract fun areContentsTheSame(other: PortalItem): Boolean
}

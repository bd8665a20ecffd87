/*
 * Models each kind of row in a list as a sealed set of ListItem2 variants. Each variant names its
 * layout resource through type and answers two comparisons against another item: isSameItem and
 * hasSameContent. In most variants, isSameItem compares the payload, while hasSameContent only
 * checks the variant type or one key. OrdersItem nests OrderItem rows, which implement ListItem2
 * directly and so sit outside the sealed set.
 */
package ua.com.eldera.shop.ui.home

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.MainBanner
import ua.com.eldera.shop.model.dto.HeaderBanner
import ua.com.eldera.shop.model.dto.MainOrder
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.OfferItem.InfoOfferItem

sealed class HomeItem : ListItem2 {

    class SectionTitle(val title: String?, val count: Int = 0) : HomeItem() {
        override val type = R.layout.item_title
        /**
         * Returns true for any other item, even another variant, so only hasSameContent tells
         * titles apart, by both title and count.
         */
        override fun isSameItem(other: ListItem2) = true
        override fun hasSameContent(other: ListItem2) =
                other is SectionTitle && title == other.title && count == other.count
    }

    data class Buttons(
            val button: Int,
            val notificationsCounter: NotificationsCounter,
            val badgeCount: Int
    ) : HomeItem() {
        override val type = R.layout.item_home_buttons
        /**
         * NotificationsCounter is a data class, so the counters match only when all three unread
         * counts are equal.
         */
        override fun isSameItem(other: ListItem2) = other is Buttons &&
                button == other.button && notificationsCounter == other.notificationsCounter &&
                badgeCount == other.badgeCount

        override fun hasSameContent(other: ListItem2) = other is Buttons

        data class NotificationsCounter(
                val unreadNotificationsCount: Int,
                val unreadMessagesCount: Int,
                val unreadTrackingCount: Int
        ) {
            /**
             * Recomputed on every read; for example, 2 notifications, 3 messages and 0 tracking
             * give 5.
             */
            val totalCount: Int
                get() = unreadNotificationsCount + unreadMessagesCount + unreadTrackingCount
        }
    }

    class HeaderBannerItem(val banner: HeaderBanner?) : HomeItem() {
        override val type = R.layout.item_header_banner
        override fun isSameItem(other: ListItem2) = true
        override fun hasSameContent(other: ListItem2) =
                other is HeaderBannerItem && banner?.id == other.banner?.id
    }

    /**
     * position is a var and feeds isSameItem, so changing it after construction changes the
     * comparison result.
     */
    class BannersItem(
            val banners: List<MainBanner>,
            var position: Int,
            private val location: String
    ) : HomeItem() {
        override val type = R.layout.item_ticker
        override fun isSameItem(other: ListItem2) = other is BannersItem &&
                banners == other.banners && position == other.position

        override fun hasSameContent(other: ListItem2) =
                other is BannersItem && location == other.location
    }

    class AdvertisedOffers(
            val advertisedInfo: AdvertisedInfo?,
            val offerItems: List<InfoOfferItem>
    ) : HomeItem() {
        override val type = R.layout.item_advertised_carousel
        override fun isSameItem(other: ListItem2) = other is AdvertisedOffers &&
                advertisedInfo == other.advertisedInfo && offerItems.map { it.offer.id } ==
                other.offerItems.map { it.offer.id }

        override fun hasSameContent(other: ListItem2) = other is AdvertisedOffers
    }

    class OrdersItem(val orderItems: List<OrderItem>, var position: Int) : HomeItem() {

        override val type = R.layout.item_carousel

        override fun isSameItem(other: ListItem2) = other is OrdersItem &&
                orderItems.map { it.order } == other.orderItems.map { it.order } &&
                position == other.position

        override fun hasSameContent(other: ListItem2) = other is OrdersItem

        class OrderItem(val order: MainOrder) : ListItem2 {

            override val type = R.layout.home_section

            override fun isSameItem(other: ListItem2) = other is OrderItem && order == other.order

            override fun hasSameContent(other: ListItem2) =
                    other is OrderItem && order.id == other.order.id

        }
    }

    class OffersSection(val title: String, val offerItems: List<InfoOfferItem>) : HomeItem() {

        override val type = R.layout.item_top_purchases

        override fun isSameItem(other: ListItem2) = other is OffersSection &&
                title == other.title && offerItems.map { it.offer.id } ==
                other.offerItems.map { it.offer.id }

        override fun hasSameContent(other: ListItem2) = other is OffersSection
    }
}

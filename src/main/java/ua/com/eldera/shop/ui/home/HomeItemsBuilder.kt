/*
 * Assembles the home screen list from HomeViewModel state in a fixed order: header banner, main
 * banners, a placeholder, optional buttons, orders, recently viewed, sponsored offers,
 * recommendations and trailing loader entries. Each call returns a fresh list that reflects
 * whatever the view model holds at that moment.
 */
package ua.com.eldera.shop.ui.home

import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.PlaceholderItem

internal fun HomeViewModel.buildHomeItems(): ArrayList<ListItem2> =
    arrayListOf<ListItem2>().apply {
        add(HomeItem.HeaderBannerItem(headerBanners?.firstOrNull()))
        add(HomeItem.BannersItem(mainBanners ?: emptyList(), scrollOffset, "top"))
        add(PlaceholderItem())
        // The buttons row folds unread personal offers into the notifications count.
        if (configurationsManager.isHomeButtonsEnabled()) {
            val buttonCounter = HomeItem.Buttons.NotificationsCounter(
                notificationsCount + personalOffersUnread,
                messagesUnread,
                trackingUnread
            )
            // Counter shown on the selected home button: orders, messages or comparisons
            val extra = when (homeButton) {
                3 -> orders?.size ?: 0
                6 -> messagesUnread
                7 -> comparisonsCount
                else -> 0
            }
            add(HomeItem.Buttons(homeButton, buttonCounter, extra))
        }
        (orders?.map { HomeItem.OrdersItem.OrderItem(it) } ?: emptyList()).takeIf { it.isNotEmpty() }?.let {
            add(HomeItem.OrdersItem(it, selectedPosition))
        }
        // This loader appears only while nothing was recently viewed and mainBanners is still
        // null, so an empty banner list suppresses it.
        if (recentlyViewed.isEmpty() && mainBanners == null) {
            add(LocationItem("loaderMainBanners"))
        }
        if (recentlyViewed.isNotEmpty()) {
            val section = HomeItem.OffersSection(
                recentKeyword,
                recentlyViewed.mapIndexed { index, item ->
                    OfferItem.InfoOfferItem(item, index, "recent")
                }
            )
            add(section)
        }
        // A single advertised offer is never shown, because this section needs at least two.
        if (advertisedOffers.size > 1) {
            val sponsorsSection = HomeItem.AdvertisedOffers(
                advertisedInfo,
                advertisedOffers.mapIndexed { index, item ->
                    OfferItem.InfoOfferItem(item, index, "sponsor")
                }
            )
            add(sponsorsSection)
        }
        if (recommendations.isNotEmpty()) {
            add(HomeItem.SectionTitle(recommendationsTitle))
            recommendations.forEachIndexed { index, offer ->
                val source = if (offer.token.isNullOrEmpty()) "main_infinity" else "sponsor"
                add(OfferItem.AdvertisedOfferItem(offer, index, source, advertisedInfo))
            }
        }
        // Page 1 always qualifies, and any other page must not exceed the total, so page 3 of 2
        // adds no loader. Any error also suppresses it.
        if ((recommendationsPage == 1 || recommendationsPage <= recommendationsTotalPages) &&
            errorType == BaseViewModel.ErrorType.NONE
        ) {
            add(LocationItem("loadRecommendationsBestProducts"))
        }
    }

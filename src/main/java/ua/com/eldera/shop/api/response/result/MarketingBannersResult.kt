/*
 * Groups marketing banners into four mutable lists, and each default is a new empty list per
 * instance, so instances never share a list.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.MarketingBanner

data class MarketingBannersResult(
    val splashScreens: MutableList<MarketingBanner> = mutableListOf(),
    val startDialogs: MutableList<MarketingBanner> = mutableListOf(),
    val menuBanners: MutableList<MarketingBanner> = mutableListOf(),
    val fatMenuBanners: MutableList<MarketingBanner> = mutableListOf()
)

package ua.com.eldera.shop.screen.section

import java.util.Date

import ua.com.eldera.shop.model.dto.MarketingBanner

// True when currentTime lies strictly between the banner's start and end dates
fun isBannerActive( currentTime:Date, banner:MarketingBanner ):Boolean {
    // A banner whose start or end equals currentTime is not shown.
    return ((currentTime.compareTo(banner.dateStart) > 0) && (currentTime.compareTo(banner.dateEnd) < 0))
}

/*
 * Wraps a downstream collector and decides, for each emitted banner result, whether to forward it.
 */
package ua.com.eldera.shop.repository

import kotlinx.coroutines.flow.FlowCollector
import ua.com.eldera.shop.api.response.result.MarketingBannersResult

class MarketingBannersCollector(private val downstream: FlowCollector<MarketingBannersResult>) : FlowCollector<MarketingBannersResult> {

    // Passes on only results that contain at least one banner
    override suspend fun emit(value: MarketingBannersResult) {
        // A result holding only splash screens still passes; it is dropped only when all four
        // lists are empty.
        if (!(value.splashScreens.isEmpty() && value.startDialogs.isEmpty()
                && value.menuBanners.isEmpty() && value.fatMenuBanners.isEmpty())
        ) downstream.emit(value)
    }
}

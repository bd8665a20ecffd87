/*
 * Wraps a marketing banners flow and passes on only results that have at least one non-empty list
 * among splash screens, start dialogs, menu banners and fat menu banners. Results whose four lists
 * are all empty are dropped silently. Each collect call collects the upstream again, because the
 * class keeps no state.
 */
package ua.com.eldera.shop.managers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import ua.com.eldera.shop.api.response.result.MarketingBannersResult

class SpecialMarketingBannersFilter(
    private val upstream: Flow<MarketingBannersResult>
) : Flow<MarketingBannersResult> {

    override suspend fun collect(collector: FlowCollector<MarketingBannersResult>) {
        upstream.collect {
            if (it.splashScreens.isNotEmpty() || it.startDialogs.isNotEmpty() ||
                    it.menuBanners.isNotEmpty() || it.fatMenuBanners.isNotEmpty()) {
                collector.emit(it)
            }
        }
    }
}

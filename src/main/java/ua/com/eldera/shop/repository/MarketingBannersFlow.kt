/*
 * Filters an upstream banner flow by wrapping each collector in MarketingBannersCollector, so
 * collectors never receive results whose four banner lists are all empty.
 */
package ua.com.eldera.shop.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ua.com.eldera.shop.api.response.result.MarketingBannersResult

class MarketingBannersFlow(private val upstream: Flow<MarketingBannersResult>) : Flow<MarketingBannersResult> {

    override suspend fun collect(collector: FlowCollector<MarketingBannersResult>) = upstream.collect(MarketingBannersCollector(collector))
}

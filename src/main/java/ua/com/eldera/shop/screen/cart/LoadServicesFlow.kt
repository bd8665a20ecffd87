/*
 * Wraps an integer flow so each value goes through LoadServicesCollector, which loads its services
 * before handing the value to the real collector.
 */
package ua.com.eldera.shop.screen.cart

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LoadServicesFlow(
    @PublishedApi internal val upstream: Flow<Int>,
    @PublishedApi internal val model: CartViewModel
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(LoadServicesCollector(collector, model))
    }
}

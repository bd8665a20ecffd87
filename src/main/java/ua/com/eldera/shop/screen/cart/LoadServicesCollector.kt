/*
 * Fetches services for each incoming integer, caches the records in offersServices or drops that
 * entry on any failure, then forwards the value.
 */
package ua.com.eldera.shop.screen.cart

import kotlinx.coroutines.flow.FlowCollector
import ua.com.eldera.shop.api.ApiResult

internal class LoadServicesCollector(
    private val downstream: FlowCollector<Int>,
    private val model: CartViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        when (val resp = model.apiRepository.getServices(value)) {
            is ApiResult.Success -> model.offersServices.put(value, resp.data.records)
            is ApiResult.Error -> model.offersServices.remove(value)
            is ApiResult.ConnectionError -> model.offersServices.remove(value)
        }
        // Forwarded only after the cache update, so downstream sees the entry already set.
        downstream.emit(value)
    }
}

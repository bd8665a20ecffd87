/*
 * Fetches the first page of recent offers, up to the limit given at construction.
 */
package ua.com.eldera.shop.api.v2.retail

import ua.com.eldera.shop.api.v2.TaskChannel

internal class GetRecentOffersRequest(
    private val repository: RetailApiRepository,
    private val limit: Int
) {
    suspend operator fun invoke() = TaskChannel.actAndReply {
        with(RetailApiRepository.ParamsBuilder()) {
            setOffset(0)
            // The qualified this picks the constructor's limit, not a same-named builder member.
            setLimit(this@GetRecentOffersRequest.limit)
            toQuery()
        }.let {
            repository.retailApi.getRecentOffers(it)
        }
    }
}

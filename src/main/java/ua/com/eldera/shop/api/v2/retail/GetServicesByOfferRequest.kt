/*
 * Fetches the services for one offer by sending its id as the offer_id query parameter, through
 * TaskChannel.actAndReply.
 */
package ua.com.eldera.shop.api.v2.retail

import ua.com.eldera.shop.api.v2.TaskChannel

internal class GetServicesByOfferRequest(
    private val repository: RetailApiRepository,
    private val offerId: Int
) {
    suspend operator fun invoke() = TaskChannel.actAndReply {
        with(RetailApiRepository.ParamsBuilder()) {
            put("offer_id", offerId)
            toQuery()
        }.let {
            repository.retailApi.getServicesByOffer(it)
        }
    }
}

/*
 * Fetches the user's cart, sending the street id in the query; unlike GetCartRequest, no purchases
 * are added.
 */
package ua.com.eldera.shop.api.v2.retail

import ua.com.eldera.shop.api.v2.TaskChannel

internal class GetUserCartRequest(
    private val repository: RetailApiRepository,
    private val streetId: Int?
) {
    suspend operator fun invoke() = TaskChannel.actAndReply {
        with(RetailApiRepository.ParamsBuilder()) {
            put("street_id", streetId)
            toQuery()
        }.let {
            repository.retailApi.getUserCart(it)
        }
    }
}

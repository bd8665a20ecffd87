/*
 * Sends one cart purchase and the street id as a query to the cart edit endpoint.
 */
package ua.com.eldera.shop.api.v2.retail

import ua.com.eldera.shop.api.v2.TaskChannel
import ua.com.eldera.shop.model.database.CartPurchase

internal class EditOfferInCartRequest(
    private val repository: RetailApiRepository,
    private val cartPurchase: CartPurchase,
    private val streetId: Int?
) {
    /**
     * The query is built and sent inside TaskChannel.actAndReply, and invoke returns what that
     * call yields.
     */
    suspend operator fun invoke() = TaskChannel.actAndReply {
        with(RetailApiRepository.ParamsBuilder()) {
            add(cartPurchase)
            put("street_id", streetId)
            toQuery()
        }.let {
            repository.retailApi.editOfferInCart(it)
        }
    }
}

/*
 * Sorts the cart purchases, adds them with the street id to one query and fetches the cart for
 * them.
 */
package ua.com.eldera.shop.api.v2.retail

import ua.com.eldera.shop.api.v2.TaskChannel
import ua.com.eldera.shop.model.database.CartPurchase

internal class GetCartRequest(
    private val repository: RetailApiRepository,
    private val cartPurchases: List<CartPurchase>,
    private val streetId: Int?
) {
    suspend operator fun invoke() = TaskChannel.actAndReply {
        cartPurchases
            // descending by kit id
            .sortedWith { rhs: CartPurchase, lhs: CartPurchase ->
                compareValues(lhs.kitId, rhs.kitId)
            }
            .let { purchases ->
                with(RetailApiRepository.ParamsBuilder()) {
                    add(purchases)
                    put("street_id", streetId)
                    toQuery()
                }
            }.let {
                repository.retailApi.getCart(it)
            }
    }
}

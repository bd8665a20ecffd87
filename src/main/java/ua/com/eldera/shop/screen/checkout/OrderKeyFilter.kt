/*
 * A predicate that accepts save-order requests whose key passes keys.isInSet for the key set given
 * at construction.
 */
package ua.com.eldera.shop.screen.checkout

import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.utils.exts.isInSet

class OrderKeyFilter(private val keys: Set<String>) : (SaveOrdersRequest.Order) -> Boolean {
	override fun invoke(it: SaveOrdersRequest.Order): Boolean = keys.isInSet(it.key)
}

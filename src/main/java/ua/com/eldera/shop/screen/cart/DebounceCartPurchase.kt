/*
 * Passes on a purchase only after 2 seconds with no newer one, and ignores the String key.
 */
package ua.com.eldera.shop.screen.cart

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import ua.com.eldera.shop.model.database.CartPurchase

private fun debounceCartPurchase(it: Pair<String, Flow<CartPurchase>>) = it.second.debounce(2_000)

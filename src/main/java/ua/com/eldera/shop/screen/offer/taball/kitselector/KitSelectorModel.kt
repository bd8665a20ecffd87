/*
 * Carries one kit group, a selection map and a merged-kits map for the kit selector screen, and
 * passes cart saving and cart membership checks on to the shared DataManager instance.
 */
package ua.com.eldera.shop.screen.offer.taball.kitselector

import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.ui.base.BaseModel

class KitSelectorModel(
        val kit: KitGroup,
        val selected: Map<Int, Int>,
        val mergedKits: Map<Int, Pair<Int, Int>>) : BaseModel() {

    suspend fun savePurchase(purchase: CartPurchase?) {
        DataManager.getInstance().addCartPurchaseToCart(purchase)
    }

    fun isInCart(cartPurchase: CartPurchase) = DataManager.getInstance().isInCart(cartPurchase)
}

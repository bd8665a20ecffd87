/*
 * Holds the kit group, the per-unit selection map and the merged-kit map that the presenter
 * changes in place. It also forwards cart checks and cart additions to DataManager. The getters
 * return the stored instances themselves.
 */
package ua.com.eldera.shop.ui.offer.taball.kitselector

import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.ui.base.BaseModel

class KitSelectorModel(private val kit: KitGroup, private val selected: MutableMap<Int, Int>, private val mergedKits: MutableMap<Int, Pair<Int, Int>>)
    : BaseModel() {
    fun getKit(): KitGroup = kit
    fun getSelected(): MutableMap<Int, Int> = selected
    fun getMergedKits() = mergedKits
    suspend fun saveKits(goodsId: Int, kitId: Int, merchants: HashMap<Int, Int>) {
        DataManager.addKitToCart(goodsId, kitId, merchants)
    }
    fun isAvailable(goodsId: Int, kitId: Int, units: HashMap<Int, Int>) = DataManager.isKitInCart(goodsId, kitId, units)
}

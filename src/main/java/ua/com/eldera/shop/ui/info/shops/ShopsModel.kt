/*
 * Holds a mutable pickup list and search text, and fetches the shops for a city id from
 * RetailApiRepository.
 */
package ua.com.eldera.shop.ui.info.shops

import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.ui.base.BaseModel

class ShopsModel : BaseModel() {
    val pickups = mutableListOf<Pickup>()

    var search = ""

    suspend fun fetchPickups(cityId: Int) = RetailApiRepository.getInstance().shops(cityId)
}

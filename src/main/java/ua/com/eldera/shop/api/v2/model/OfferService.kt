/*
 * Describes a service with its items, each carrying a CostArray cost and an offerId. Both classes
 * implement Serializable, so serializing them also requires CostArray to be Serializable.
 */
package ua.com.eldera.shop.api.v2.model

import ua.com.eldera.shop.model.dto.CostArray
import java.io.Serializable

data class OfferService(
        val id: Int = 0,
        val title: String = "",
        val description: String? = null,
        val allowSelectQuantity: Boolean = false,
        val items: ArrayList<Item> = ArrayList()
) : Serializable {

    data class Item(
            val id: Int = 0,
            val title: String = "",
            val cost: CostArray = CostArray(),
            val image: String? = null,
            val offerId: Int = 0,
            val description: String? = null
    ) : Serializable
}

/*
 * Mutable checkout line for an offer, whose optional discount can gather service items keyed by
 * id.
 */
package ua.com.eldera.shop.model.dto.checkout

import java.util.TreeMap
import ua.com.eldera.shop.model.database.CartPurchase

class CheckoutOffer {
    var id: Int = 0
    /**
     * Marked as a transient JVM field, so Gson and Java serialization skip isOffer.
     */
    @Transient
    var isOffer: Boolean = false
    var count: Int = 0
    var discount: Discount? = null

    class Discount {
        var kitId: Int? = null
        var unitIds: Map<String, Int>? = null
        var serviceItems: MutableMap<Int, CartPurchase.ServiceItem>? = null

        fun addServiceItems(services: Map<Int, CartPurchase.ServiceItem>) {
            // The map is created on first use as a TreeMap, so keys stay sorted and putAll
            // overwrites entries with duplicate ids.
            if (serviceItems == null) {
                serviceItems = TreeMap()
            }
            serviceItems!!.putAll(services)
        }
    }


}

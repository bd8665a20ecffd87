/*
 * Models a warranty ticket with order and delivery ids (-1 when unset), owner and buyer field
 * maps, and per-product reason and decision details.
 */
package ua.com.eldera.shop.api.request

import ua.com.eldera.shop.util.ext.toArrayList

data class WarrantyTicketRequest(
        var orderId: Int = -1,
        var deliveryId: Int = -1,
        var owner: HashMap<String, String> = HashMap(),
        val buyer: HashMap<String, String> = HashMap(),
        var products: ArrayList<Product> = ArrayList(),
        var isBuyerOwner: Boolean = true
) {
    data class Product(
            val id: Int = 0,
            val serialNumber: String? = null,
            var reasonId: Int? = null,
            var subReasonId: Int? = null,
            var subReasonComment: String? = null,
            var decisionId: Int? = null,
            var decisionComment: String? = null,
            var subDecisionId: Int? = null,
            var subDecisionComment: String? = null,
            var cardHolder: String? = null,
            var cardNumber: String? = null,
            var warrantyCard: Int? = null,
            var fullEquipment: Int? = null,
            var equipmentComment: String? = null,
            var key: String? = ""
    )

    /**
     * Edits to the copy's product list or its products leave the original untouched.
     */
    fun deepCopy(): WarrantyTicketRequest {
        /**
         * Each Product holds only Ints and Strings, so it.copy() duplicates it fully; the owner
         * and buyer maps stay shared because copy() is shallow.
         */
        return copy(products = products.map { it.copy() }.toArrayList())
    }
}

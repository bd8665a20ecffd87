/*
 * Holds a mutable warranty ticket request: order and delivery ids, owner and buyer string maps,
 * and per-product claim details, all defaulted so it can be filled field by field.
 */
package ua.com.eldera.shop.api.model.request

import java.util.ArrayList
import java.util.HashMap

/**
 * The buyer map and products list are val, so they are filled in place; owner can be swapped.
 */
class WarrantyTicketRequest(
    var orderId: Int = -1,
    var deliveryId: Int = -1,
    var owner: HashMap<String, String> = HashMap(),
    val buyer: HashMap<String, String> = HashMap(),
    val products: ArrayList<Product> = ArrayList(),
    var isBuyerOwner: Boolean = true
) {
    /**
     * Only id and serialNumber are fixed after construction; every other field is nullable and
     * settable.
     */
    data class Product(
        val id: Int = 0,
        val serialNumber: String = "",
        var reasonId: Int? = null,
        var reasonComment: String? = null,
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
        var equipmentComment: String? = null
    )
}

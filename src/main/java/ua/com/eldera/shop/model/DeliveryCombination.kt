/*
 * Flattens one checkout delivery choice into a single value: locality, address, street,
 * pickup-point, method and service ids, plus street, house and flat text. Missing numeric ids
 * become -1, and title and description stay mutable so they can be filled in later.
 */
package ua.com.eldera.shop.model

import ua.com.eldera.shop.model.dto.checkout.CheckoutOrder

/**
 * As a data class, equality compares all eleven properties, so two otherwise identical
 * combinations with different titles are unequal.
 */
data class DeliveryCombination(
    val localityId: Int = -1,
    val addressId: String? = null,
    val streetId: Int = -1,
    val selfReceiptId: Int? = null,
    val methodId: Int = -1,
    val serviceId: Int = -1,
    val street: String? = null,
    val house: String? = null,
    val flat: String? = null,
    var title: String = "",
    var description: String = ""
) {
    /**
     * The street id is passed in separately because CheckoutOrder.Delivery supplies everything
     * else; title and description keep their empty defaults.
     */
    constructor(delivery: CheckoutOrder.Delivery, streetId: Int) : this(
        delivery.localityId,
        delivery.addressId,
        streetId,
        delivery.selfReceiptId,
        delivery.methodId,
        delivery.serviceId,
        delivery.address.street,
        delivery.address.house,
        delivery.address.flat
    )

    /**
     * The first app's checkout delivery (CheckoutDataNew), whose address has no street id; its
     * missing ids read as -1, as the defaults do.
     */
    constructor(delivery: CheckoutDataNew.OrderItem.Delivery) : this(
        delivery.localityId ?: -1,
        delivery.addressId,
        -1,
        delivery.selfReceiptId,
        delivery.methodId ?: -1,
        delivery.serviceId ?: -1,
        delivery.address?.street,
        delivery.address?.house,
        delivery.address?.flat
    )
}

/*
 * Request body for a total-cost lookup by delivery and payment: the city, an optional street id,
 * the cart offers, each grouped order keyed by its id, the coupon codes and an optional user. The
 * secondary constructor builds it from a CheckoutDataNew and leaves user null. setPhone can attach
 * a user later because user is the only mutable property.
 */
package ua.com.eldera.shop.model.dto.checkout

import ua.com.eldera.shop.model.CheckoutDataNew

data class GetTotalCostByDeliveryAndPayment(
        val city: Int,
        val streetId: Int?,
        val offers: List<CheckoutOffer>?,
        val order: Map<Int, CheckoutOrder>?,
        val coupons: List<String>,
        var user: User? = null
) {

    /**
     * The first app's checkout as this request: its city, its cart entries (a kit with its units),
     * each grouped order's chosen delivery (with the typed address) and payment, and its coupon. It
     * holds no street id.
     */
    constructor(data: CheckoutDataNew) : this(
            city = data.cityId,
            streetId = null,
            offers = data.offers.map { goods ->
                CheckoutOffer().apply {
                    id = goods.id
                    count = goods.count
                    // The discount stays null for an item without a kit; otherwise it carries that
                    // kit's id and unit ids.
                    discount = goods.kit?.let { kit ->
                        CheckoutOffer.Discount().apply {
                            kitId = kit.kitId
                            unitIds = kit.unitIds
                        }
                    }
                }
            },
            order = data.order.values.associate { item ->
                item.groupedOrderId to CheckoutOrder(
                        groupedOrderId = item.groupedOrderId,
                        checkoutType = item.checkoutType,
                        delivery = CheckoutOrder.Delivery(item.delivery.localityId ?: data.cityId).apply {
                            // methodId and serviceId are set only when the source has a value, so
                            // Delivery keeps its own values otherwise. addressId and
                            // selfReceiptId, assigned below, are copied even when null.
                            item.delivery.methodId?.let { methodId = it }
                            item.delivery.serviceId?.let { serviceId = it }
                            addressId = item.delivery.addressId
                            selfReceiptId = item.delivery.selfReceiptId
                            // The typed street, house and flat are written into the address object
                            // the Delivery already holds; when no address was typed, that object
                            // is left untouched.
                            item.delivery.address?.let {
                                address.street = it.street
                                address.house = it.house
                                address.flat = it.flat
                            }
                        },
                        payment = CheckoutOrder.Payment(item.payment?.paymentId ?: -1),
                        comment = item.comment,
                        isCallbackOff = item.isCallbackOff,
                        additionalFieldsValues = item.additionalFields
                                ?.mapValuesTo(hashMapOf()) { it.value.toString() } ?: hashMapOf()
                )
            },
            coupons = listOfNotNull(data.coupon?.couponCode)
    )

    /**
     * Each call replaces the whole user with a new one holding only this phone.
     */
    fun setPhone(phoneId: String, phone: String) {
        user = User(User.Phone(phoneId, phone))
    }

    /**
     * With no argument, the user gets a Phone whose id and title are both empty strings.
     */
    data class User(
            val phone: Phone = Phone()
    ) {

        data class Phone(
                val id: String = "",
                val title: String = ""
        )
    }
}

/*
 * Request body for pricing checkout orders: each order carries its key, city, purchases, payment,
 * delivery and certificates, and the request adds shared coupons and the buyer's contact details.
 * Order is open so that SaveOrdersRequest.Order can extend it with save-time fields, and most
 * nested fields are mutable and nullable so they can be filled step by step.
 */
package ua.com.eldera.shop.api.v2.model.request

import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult

class CalculateOrdersRequest(
    val orders: List<Order>,
    val coupons: List<String>,
    val contactInfo: ContactInfo,
) {
    /**
     * Every parameter has a default, so an order can be built with only the fields known so far;
     * purchases use SplitOrdersRequest.Purchase, so split output can be passed straight through.
     */
    open class Order(
        val key: String = "",
        var cityId: Int = 0,
        var cityMdmId: String? = null,
        val purchases: MutableList<SplitOrdersRequest.Purchase> = mutableListOf(),
        val payment: Payment = Payment(),
        val delivery: Delivery = Delivery(),
        val certificates: ArrayList<CheckoutOrdersResult.Order.Certificate> = arrayListOf(),
    ) {

        class Payment(
            var id: Int? = null,
            var email: String? = null,
        )

        class Delivery(
            var methodId: Int? = null,
            var serviceId: Int? = null,
            var pickupId: Int? = null,
            var pickupMdmId: String? = null,
            var address: Address? = null,
            var deliveryWindowKey: String? = null,
            var phone: String? = null,
            var email: String? = null,
        ) {

            class Address(
                var streetId: Int? = null,
                var streetMdmId: String? = null,
                var street: String = "",
                var house: String = "",
                var flat: String? = null,
            ) {
                /**
                 * Gives "street, house" plus a flat suffix only when flat is non-empty, e.g.
                 * street "Main", house "5", flat "12" gives "Main, 5, кв. 12"; if street or house
                 * is empty the result is an empty string, whatever flat holds.
                 */
                override fun toString() = if (street.isNotEmpty() && house.isNotEmpty()) {
                    "$street, $house${if (flat.isNullOrEmpty()) "" else ", кв. $flat"}"
                } else {
                    ""
                }
            }
        }
    }

    class ContactInfo(
        var name: String = "",
        var surname: String = "",
        var phone: String = "",
    )
}

/*
 * Models the body of an order-calculation request: contact details, coupon codes and a list of
 * orders, each with its city, purchases, payment, delivery and certificates. An order can be
 * copied from a save-order request, and a purchase can be built from a cart product or from an
 * already calculated purchase, so a checkout can be recalculated from either source. Delivery
 * derives its type flags from its method fields, and its address formats itself into one display
 * line. Purchase, Offer, Kit and Kit.Unit are Parcelable, so they can be written to and read from
 * an Android Parcel.
 */
package ua.com.eldera.shop.api.model.request

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.RaiseToFloor

class CalculateOrdersRequest(
    val contactInfo: ContactInfo,
    val orders: List<Order>,
    val coupons: List<String>,
    var waitingPremiumActivation: Boolean?
) {

    open class Order(
        var key: String = "",
        var cityId: Int = 0,
        var cityMdmId: String = "",
        var purchases: List<Purchase> = ArrayList(),
        val payment: Payment = Payment(),
        var delivery: Delivery = Delivery(),
        val certificates: ArrayList<CheckoutCalculateResult.Order.Certificate> = ArrayList()
    ) {

        /**
         * Copies every field of the save-order order one to one, so the same order data can be
         * sent for calculation.
         */
        constructor(order: SaveOrdersRequest.Order) : this(
            key = order.key,
            cityId = order.cityId,
            cityMdmId = order.cityMdmId,
            purchases = order.purchases,
            payment = order.payment,
            delivery = order.delivery,
            certificates = order.certificates
        )

        class Payment(
            var id: Int? = null,
            var email: String? = null,
            var processing: String? = null
        )

        class Delivery(
            var methodId: Int? = null,
            var methodType: String? = null,
            var serviceId: Int? = null,
            var pickupId: String? = null,
            var address: Address? = null,
            var deliveryWindowKey: String? = null,
            var phone: String? = null,
            var email: String? = null,
            var raiseToFloor: RaiseToFloor? = null
        ) {

            val isCourier: Boolean
                get() = methodType == "courier"

            // A null methodId passes the first check, so the result depends only on methodType;
            // for example, "other" with methodId 8 gives false, and "other" with a null methodId
            // gives true.
            val isPickups: Boolean
                get() = (methodId == null || methodId != 8) && (methodType == "rozetka" || methodType == "other")

            class Address(
                var streetId: Int? = null,
                var streetMdmId: String? = null,
                var street: String = "",
                var house: String = "",
                var flat: String? = null
            ) {

                // Returns an empty string unless both street and house are non-empty, and appends
                // the flat only when it is non-null and non-empty; for example, city "Kyiv",
                // street "Main", house "5" and a null flat give "Kyiv, Main, 5".
                fun formatAddress(cityTitle: String) =
                    if (this.street.isNotEmpty() && this.house.isNotEmpty()) "$cityTitle, $street, $house" +
                            (if (flat.isNullOrEmpty()) "" else ", кв. $flat") else ""
            }
        }
    }

    class ContactInfo(var name: String = "", var surname: String = "", var phone: String = "")

    @Parcelize
    data class Purchase(var quantity: Int = 1, var offer: Offer? = null, var kit: Kit? = null) : Parcelable {

        /**
         * Branches are tried in order: offer, then the first service's offer, then kit, so at most
         * one of offer or kit is set. If isOffer is true but offer is null, or services is an
         * empty list, neither is set and the later branches are skipped.
         */
        constructor(cartProduct: CartProduct) : this(quantity = cartProduct.quantity) {
            if (cartProduct.isOffer) {
                cartProduct.offer?.let { offer = Offer(it.id) }
            } else if (cartProduct.services != null) {
                cartProduct.services?.firstOrNull()?.let { offer = Offer(it.offer.id) }
            } else if (cartProduct.isKit) {
                cartProduct.kit?.let { itKit ->
                    kit = Kit(offerId = itKit.offer.id,
                        kitId = itKit.id,
                        units = itKit.units.mapTo(
                            destination = ArrayList(10),
                            transform = { kitUnit ->
                                Kit.Unit(
                                    unitId = kitUnit.id,
                                    offerId = kitUnit.offer.id,
                                    quantity = kitUnit.offer.quantity * cartProduct.quantity
                                )
                            })
                    )
                }
            }
        }

        /**
         * An offer takes precedence over a kit. Kit units come from map entries whose key becomes
         * unitId, and their quantities are copied unchanged rather than multiplied by the purchase
         * quantity.
         */
        constructor(calculatePurchase: CheckoutCalculateResult.Order.Purchase) : this(quantity = calculatePurchase.quantity) {
            if (calculatePurchase.offer != null) {
                calculatePurchase.offer?.let { offer = Offer(it.id) }
            } else if (calculatePurchase.kit != null) {
                calculatePurchase.kit?.let { calcKit ->
                    kit = Kit(offerId = calcKit.offer.id,
                        kitId = calcKit.id,
                        units = calcKit.units.mapTo(
                            destination = ArrayList(calcKit.units.size),
                            transform = { mapUnit ->
                                Kit.Unit(
                                    unitId = mapUnit.key,
                                    offerId = mapUnit.value.offer.id,
                                    quantity = mapUnit.value.quantity
                                )
                            })
                    )
                }
            }
        }

        @Parcelize
        data class Offer(val id: Int) : Parcelable

        @Parcelize
        data class Kit(val offerId: Int, val kitId: Int, val units: List<Unit> = emptyList()) : Parcelable {

            @Parcelize
            data class Unit(val unitId: Int, val offerId: Int, var quantity: Int = 1) : Parcelable
        }
    }
}

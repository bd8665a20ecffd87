/*
 * Holds the state of one checkout as mutable, Serializable objects: the order carries contact data
 * and nests a delivery, a payment and a list of certificates. Delivery keeps its locality id
 * copied into address.city through its constructors and reset, and -1 marks an unset integer id.
 * Gson annotations give a few fields other names when serialized.
 */
package ua.com.eldera.shop.model.dto.checkout

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ua.com.eldera.shop.api.response.result.CheckoutDataResult
import ua.com.eldera.shop.model.DeliveryAddress
import ua.com.eldera.shop.model.DeliveryCombination

/**
 * Checkout order.
 */
data class CheckoutOrder(
        var groupedOrderId: Int,
        var checkoutType: String = "android",
        var delivery: Delivery = Delivery(),
        var payment: Payment = Payment(),
        var certificates: ArrayList<Certificate> = arrayListOf(),
        var purchasePhone: String? = null,
        var purchaseEmail: String? = null,
        var certificatesOrderData: String? = null,
        var comment: String? = null,
        var isCallbackOff: Int = 0,
        @SerializedName("additional_fields") var additionalFieldsValues: HashMap<String, String> = hashMapOf(),
        var isAnotherRecipient: Boolean = false
) : Serializable {

    /**
     * The integer ids localityId, methodId and serviceId use -1 for "not chosen", while the
     * optional ids use null.
     */
    class Delivery : Serializable {

        var localityId: Int = -1

        var addressId: String? = null

        var selfReceiptId: Int? = null

        var methodId: Int = -1

        var serviceId: Int = -1

        var desiredDeliveryStartDatetime: String? = null

        var desiredDeliveryEndDatetime: String? = null

        var address: Address = Address()

        var externalServiceCosts: String? = null

        var promisedDeliveryDatetime: CheckoutDataResult.Order.Data.ServiceDelivery.TimeTitles.PromisedDeliveryDatetime? = null

        constructor()

        /**
         * Sets both localityId and address.city, so that the locality and the address city start
         * out equal.
         */
        constructor(localityId: Int) {
            this.localityId = localityId
            this.address.city = localityId
        }

        /**
         * Copies the fields into this object's own Address rather than sharing the source's; city
         * is taken from the source's localityId, and externalServiceCosts and
         * promisedDeliveryDatetime are not copied, so they stay null.
         */
        constructor(delivery: Delivery) {
            localityId = delivery.localityId
            addressId = delivery.addressId
            selfReceiptId = delivery.selfReceiptId
            methodId = delivery.methodId
            serviceId = delivery.serviceId
            desiredDeliveryStartDatetime = delivery.desiredDeliveryStartDatetime
            desiredDeliveryEndDatetime = delivery.desiredDeliveryEndDatetime

            this.address.city = delivery.localityId
            this.address.street = delivery.address.street
            this.address.house = delivery.address.house
            this.address.flat = delivery.address.flat
        }

        /**
         * Clears every choice but the locality: the new Address gets city = localityId, and
         * externalServiceCosts and promisedDeliveryDatetime are left as they were.
         */
        fun reset() {
            addressId = null
            address = Address().also { it.city = localityId }
            selfReceiptId  = null
            methodId = -1
            serviceId = -1
            desiredDeliveryStartDatetime = null
            desiredDeliveryEndDatetime = null
        }

        /**
         * Changes only the street, house and flat; city keeps its value.
         */
        fun setAddress(street: String?, house: String?, flat: String?) {
            address.street = street
            address.house = house
            address.flat = flat
        }

        data class Address(
                var city: Int = -1,
                var street: String? = null,
                var house: String? = null,
                var flat: String? = null
        ) : Serializable {
            constructor(deliveryCombination: DeliveryCombination) : this(city = deliveryCombination.localityId, street = deliveryCombination.street, house = deliveryCombination.house, flat = deliveryCombination.flat)
            
            constructor(deliveryAddress: DeliveryAddress) : this(city = deliveryAddress.localityId, street = deliveryAddress.street, house = deliveryAddress.house, flat = deliveryAddress.flat)

            override fun toString(): String {
                // For street "Main", house "5" and flat "12" this gives "Main, 5, кв. 12"; a null
                // or empty flat drops the last part, and a null street or house prints as "null".
                return "$street, $house" + if (flat.isNullOrEmpty()) "" else ", кв. $flat"
            }
        }
    }

    /**
     * Serialized as method_id and token; paymentId -1 means no method is chosen.
     */
    class Payment(
            @SerializedName("method_id") var paymentId: Int = -1,
            @SerializedName("token") var cardId: Int? = null
    ) : Serializable

    data class Certificate(
            var id: Int? = null,
            var certificate: String = "",
            var verifyCode: String? = null
    ) : Serializable
}

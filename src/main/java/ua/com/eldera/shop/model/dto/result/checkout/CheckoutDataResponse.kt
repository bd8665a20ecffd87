package ua.com.eldera.shop.model.dto.result.checkout

import android.text.Spanned
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ua.com.eldera.shop.utils.ActivityUtils
import ua.com.eldera.shop.utils.exts.stripHtml
import ua.com.eldera.shop.model.dto.Address
import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.model.dto.CostArray
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.RetailResponse

/**
 * The payload is read as a Result holding per-group orders keyed by group id.
 */
class CheckoutDataResponse : RetailResponse<CheckoutDataResponse.Result>() {

    data class Result(

            /** list of order groups **/
            var orders: Map<Int, Order>? = null,

            /** identifies a need to provide email the user **/
            var isNeedEmail: Boolean = false,

            /** max coupons to apply **/
            var maxCouponsCount: Int = 0,

            /**
             * Field describes which payment methods ids are available for
             * which pickups types
             */
            var pickupsTypesToPaymentMethodsIds: Map<String, List<Int>>? = null,

            /**
             * A special key that indicates that there are available delivery data
             * that a user made before their last order.
             */
            var lastOrderData: LastOrderData? = null

    ) {
        /**
         * Data describes available delivery methods, payments methods, available
         * combinations, pickups and so on for the one order group
         */
        data class Order(

                var combinations: List<Combination>? = null,

                /** service/method delivery payments **/
                var data: Data? = null,

                var orderCost: OrderCost? = null,

                /** pickup points data for each service **/
                var pickups: Map<Int, Pickups>? = null,

                /** group id of order **/
                var groupedOrderId: Int = 0,

                var offersIds: List<Int>? = null,

                /**
                 * Contains information about all kits in order.
                 */
                var kits: List<Kit>? = null,

                /**
                 * Contains information about special goods in order.
                 * */
                var specialsData: SpecialsData? = null,

                var orderOversized: Boolean = false,

                var deliveryDatesIntervals: HashMap<String, List<DeliveryInterval>>? = null

        ) {
            /**
             * Returns true if the combination with the given
             * Delivery method id, Service delivery id and payment
             * id exists in order combinations, otherwise returns false.
             */
            @Suppress("BooleanMethodIsAlwaysInverted")
            fun isCombinationAvailable(methodDelivery: Int?, serviceDelivery: Int?, paymentId: Int?)
                    = combinations?.firstOrNull {
                    // Null ids never match, since the stored ids are non-null Int, and a null
                    // combinations list makes the whole check false.
                    it.methodDelivery == methodDelivery &&
                            it.serviceDelivery == serviceDelivery &&
                            it.payments.contains(paymentId)
                } != null

            /**
             * One allowed pairing of a delivery service and delivery method, together with the
             * payment ids accepted for it.
             */
            data class Combination(

                    var serviceDelivery: Int = 0,

                    var methodDelivery: Int = 0,

                    var payments: List<Int> = arrayListOf()

            )

            /**
             * Lookup tables keyed by id. The payment maps may be null, while the delivery and type
             * maps default to empty.
             */
            data class Data(

                    var servicesDelivery: Map<Int, ServiceDelivery> = mapOf(),

                    var methodsDelivery: Map<Int, MethodDelivery> = mapOf(),

                    var payments: Map<Int, Payment>? = null,

                    var groupedPayments: Map<String, GroupedPayment>? = null,

                    var paymentMethodsTypes: Map<Int, PaymentMethodType> = mapOf()

            ) {

                data class ServiceDelivery(

                        var id: Int = 0,

                        var name: String = "",

                        var order: Int = 0,

                        var titles: Title = Title(),

                        var additionalFields: Map<Int, List<Payment.AdditionalField>>? = null,

                        /** Titles for time of delivery **/
                        var timeTitles: Map<String, TimeTitles> = mapOf()

                ) {
                    data class Title(

                            var pickups: String = "",

                            var couriers: String? = null

                    )

                    /**
                     *  Title for time of delivery for couriers and pickups.
                     */
                    data class TimeTitles(

                            var title: String = "",

                            var intReq: Boolean = false,

                            var promisedDeliveryDatetime: PromisedDeliveryDatetime? = null

                    ) {

                        data class PromisedDeliveryDatetime(

                                var startTime: String = "",

                                var endTime: String = ""

                        )

                    }

                    /**
                     * Delivery service name. By default, now it's courier service name, but if
                     * it wasn't provided, will return pickup service name
                     */
                    fun getServiceName(): String {
                        // When couriers is null or empty the pickups title is used instead, and
                        // an empty pickups title then gives an empty name; e.g.
                        // couriers "" and pickups "point" gives "Point".
                        val serviceName = titles.couriers?.takeIf { it.isNotEmpty() } ?: titles.pickups
                        // Only the first character is upper-cased and the rest is kept as is, so
                        // "pICKUP" becomes "PICKUP".
                        return serviceName.take(1).toUpperCase() + serviceName.drop(1)
                    }
                }

                data class MethodDelivery(

                        var id: Int = 0,

                        var name: String = "",

                        var order: Int = 0,

                        var title: String = ""
                )

                data class Payment(

                        var id: Int = 0,

                        /** hides the delivery time for payment **/
                        var hideDeliveryTime: Boolean = false,

                        var name: String? = null,

                        var order: Int = 0,

                        var title: String = "",

                        var type: Int = 0,

                        var stringType: String = "",

                        var realType: String? = null,

                        var additionalFields: List<AdditionalField> = ArrayList(),

                        var needEmail: Boolean = false,

                        /**
                         * Fields for credit form
                         */
                        var numberOfPayments: Int = 0,

                        var numberOfMonth: Int = 0,

                        var monthlyPayment: CostArray? = null,

                        var termOfPayment: String? = null,

                        var numberOfPaymentsText: String? = null,

                        var numberOfMonthText: String? = null,

                        var unavailableGoods: List<Int>? = null

                ) {

                    data class AdditionalField(

                            var id: Int = 0,

                            var name: String = "",

                            var required: Boolean = false,

                            var pattern: String = "",

                            var maxLength: Int = 0,

                            var order: Int = 0,

                            var type: String = "",

                            var children: List<AdditionalField>? = null

                    ) : Serializable {
                        // Tags are replaced by spaces and "- " is removed
                        var title: String = ""
                            get() = field.replace("\\<[^>]*>".toRegex(), " ").replace("- ", "")

                        /**
                         * Equality and hashing use only id, so a field's name, pattern, children
                         * and title do not affect set or map lookups. The title is declared
                         * outside the constructor, so the generated members would ignore it
                         * anyway.
                         */
                        override fun equals(other: Any?): Boolean {
                            if (this === other) return true
                            if (javaClass != other?.javaClass) return false

                            other as AdditionalField

                            if (id != other.id) return false

                            return true
                        }

                        override fun hashCode() = id

                    }
                }

                data class GroupedPayment(

                        var groupedRecords: Map<Int, GroupedRecord>? = null

                ) {

                    data class GroupedRecord(

                            var id: Int = 0,

                            var title: String? = null,

                            var type: Int = 0,

                            var realType: String = "",

                            var order: Int = 0,

                            var children: Map<Int, Payment> = emptyMap(),

                            var descriptions: Descriptions? = null

                    ) {

                        data class Descriptions(

                                var paymentAdditionalText: String = "",

                                var paymentNoticeText: String = ""

                        )

                    }

                }

                data class PaymentMethodType(

                        var id: Int = 0,

                        var name: String = "",

                        var order: Int = 0,

                        var title: String = "",

                        var paymentAdditionalText: String? = null

                ) : Comparable<PaymentMethodType> {

                    /*
                     * Sort PaymentMethodTypes by order ascending
                     */
                    override fun compareTo(other: PaymentMethodType) = order - other.order

                }
            }

            data class OrderCost(

                    var cost: CostArray? = null,

                    var costWithDiscount: CostArray? = null

            )

            data class Pickups(

                    var showMap: String = "",

                    var serviceId: Int = 0,

                    var pickups: List<Pickup> = listOf()

            ) {

                data class Pickup(

                        var id: Int = 0,

                        var type: String = "",

                        var coordinates: Array<String> = emptyArray(),

                        var title: String = "",

                        var number: String? = null,

                        val description: String? = null,

                        var address: String? = null,

                        var hasSpecialPrice: Boolean = false

                ) : Serializable {
                    val clearDescription: Spanned?
                        get() {
                            // A pickup without a description yields null rather than empty text.
                            val description = description ?: return null
                            // Descriptions containing "38080" keep only the text before the first double line break
                            return if (description.contains("38080")) {
                                // With the marker present the raw text does not go through
                                // the HTML stripping; only the part before the first "<br /><br />" is
                                // rendered, or the whole text when that break is absent.
                                ActivityUtils.fromHtml(description.substringBefore("<br /><br />"))
                            } else {
                                ActivityUtils.fromHtml(description.stripHtml())
                            }
                        }


                    /**
                     * Pickups are equal by id alone, so two entries with the same id but different
                     * titles or coordinates count as one point. The data-class default would
                     * compare the coordinates array by reference and treat such copies as
                     * different.
                     */
                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (javaClass != other?.javaClass) return false

                        other as Pickup

                        return id == other.id
                    }

                    /**
                     * Kept consistent with equals, which also uses only id, so pickups work as
                     * keys in hash-based sets and maps.
                     */
                    override fun hashCode() = id
                }
            }

            /**
             * Contains information about kit. Id of kit and list of its units(offers)
             * @param id Id of kit
             * @param offerId Id of base kit offer
             * @param units list of units(offers) of kit
             */
            data class Kit(

                    var id: Int = 0,

                    var offerId: Int = 0,

                    var units: ArrayList<Unit> = arrayListOf()


            ) {
                /**
                 * Data class containing information about kit unit
                 * @param id id of kit unit
                 * @param offerId offer id of kit unit;
                 */
                data class Unit(
                        var id: Int = 0,

                        var offerId: Int = 0
                ) {
                    @Suppress("unused")
                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (javaClass != other?.javaClass) return false

                        other as Unit

                        // Both ids must match; a unit id alone does not identify the unit across
                        // offers.
                        return (id == other.id) && (offerId == other.offerId)
                    }

                    @Suppress("unused")
                    override fun hashCode() = 31 * id + offerId

                }

                /**
                 * Builds a kit from a cart item. The units list starts empty from the default, and
                 * units are appended in the cart's order, which matters for equality.
                 */
                constructor(cartItem: CartItem) : this() {
                    val kit = cartItem.kit!!
                    id = kit.id
                    offerId = kit.baseOffer.id
                    for (offer in kit.units) {
                        val unit = Unit()
                        unit.id = offer.id
                        // The offer id comes from the unit's nested offer, not from the unit
                        // itself.
                        unit.offerId = offer.offer.id
                        units.add(unit)
                    }
                }

                @Suppress("unused")
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false

                    other as Kit

                    // The units lists are compared element by element in order, so the same units
                    // in a different order make two kits unequal.
                    return (id == other.id) && (offerId == other.offerId) && (units == other.units)
                }

                @Suppress("unused")
                override fun hashCode(): Int {
                    // Mixes the fields with 31 as the multiplier, matching the equals above; id 1
                    // and offerId 2 give 31 * 1 + 2 = 33 before units are added.
                    var result = id
                    result = 31 * result + offerId
                    result = 31 * result + units.hashCode()
                    return result
                }

            }

            data class SpecialsData(
                    var oversizedCount: Int = 0,
                    var breakableCount: Int = 0
            )

            data class DeliveryInterval(
                    var date: String = "",
                    var header: String = "",
                    var records: List<DeliveryTimeInterval> = emptyList()
            ) {
                data class DeliveryTimeInterval(
                        var start: String = "",
                        var end: String = ""
                ) {
                    /**
                     * Joins the two bounds with a spaced dash, e.g. start "10:00" and end "12:00"
                     * give "10:00 - 12:00".
                     */
                    val formattedTimeInterval: String
                        get() = "$start - $end"
                }
            }
        }

        /**
         * additionalFields and delivery have no defaults and are nullable, so callers must handle
         * them being null.
         */
        data class LastOrderData(

                val additionalFields: Map<String, String>?,

                val delivery: Delivery?,

                @SerializedName("payment_method_id")
                val paymentId: Int = 0,

                @SerializedName("post_office_id")
                val pickupId: Int = 0

        ) {
            data class Delivery(

                    val methodId: Int = 0,
                    val serviceId: Int = 0,
                    val address: Address?
            )
        }
    }
}

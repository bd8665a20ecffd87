/*
 * Holds the checkout response: orders keyed by an integer, each listing allowed delivery and
 * payment combinations, catalogs of delivery services, delivery methods and payments, pickup
 * points, kits and costs. Top-level flags cover the email requirement and coupon limit, and
 * LastOrderData carries the previous order's choices, with two JSON keys mapped by Gson's
 * SerializedName. Behaviour lives in a few members: isCombinationAvailable checks a chosen triple
 * against an order's combinations, AdditionalField.isValid checks user input against a field's
 * rules, and computed properties format titles, time intervals and pickup descriptions for
 * display.
 */
package ua.com.eldera.shop.api.response.result

import android.text.Spanned
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale
import ua.com.eldera.shop.model.dto.Address
import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.model.dto.CostArray
import ua.com.eldera.shop.utils.exts.compilePattern
import ua.com.eldera.shop.utils.exts.normalizePhone
import ua.com.eldera.shop.utils.exts.stripHtml
import ua.com.eldera.shop.utils.exts.toSpanned

data class CheckoutDataResult(
    var orders: Map<Int, Order>? = null,
    var isNeedEmail: Boolean = false,
    var maxCouponsCount: Int = 0,
    var pickupsTypesToPaymentMethodsIds: Map<String, List<Int>>? = null,
    var lastOrderData: LastOrderData? = null
) {

    /**
     * Each order carries its own combinations and catalogs, so availability checks and lookups are
     * made per order rather than across the whole result.
     */
    data class Order(
        var combinations: List<Combination>? = null,
        var data: Data? = null,
        var orderCost: OrderCost? = null,
        var pickups: Map<Int, Pickups>? = null,
        var groupedOrderId: Int = 0,
        var offersIds: List<Int>? = null,
        var kits: List<Kit>? = null,
        var specialsData: SpecialsData? = null,
        var orderOversized: Boolean = false,
        val showComment: Boolean = true,
        val hasShops: Boolean = false
    ) {

        /**
         * Returns true only when a single combination matches all three ids at once. Any null
         * argument yields false, because the combination fields and payment ids are non-null Ints,
         * and a null combinations list also gives false. Example: with one combination
         * serviceDelivery=3, methodDelivery=1, payments=[5, 7], the call (1, 3, 7) returns true
         * while (1, 3, 8) returns false.
         */
        fun isCombinationAvailable(methodDeliveryId: Int?, serviceDeliveryId: Int?, paymentId: Int?): Boolean {
            return combinations?.firstOrNull {
                it.methodDelivery == methodDeliveryId &&
                        it.serviceDelivery == serviceDeliveryId &&
                        it.payments.contains(paymentId)
            } != null
        }

        /**
         * One allowed pairing of a delivery service and delivery method, with the payment ids
         * usable for that pairing.
         */
        data class Combination(
            var serviceDelivery: Int = 0,
            var methodDelivery: Int = 0,
            var payments: List<Int> = arrayListOf()
        )

        /**
         * Catalogs keyed by integer id; payments and groupedPayments may be null while the other
         * maps default to empty.
         */
        data class Data(
            var servicesDelivery: Map<Int, ServiceDelivery> = mapOf(),
            var methodsDelivery: Map<Int, MethodDelivery> = mapOf(),
            var payments: Map<Int, Payment>? = null,
            var groupedPayments: Map<String, GroupedPayment>? = null,
            var paymentMethodsTypes: Map<Int, PaymentMethodType> = mapOf()
        ) {

            data class Payment(
                var id: Int = 0,
                var hideDeliveryTime: Boolean = false,
                var name: String? = null,
                var order: Int = 0,
                var title: String = "",
                var type: Int = 0,
                var stringType: String = "",
                var realType: String? = null,
                var additionalFields: List<AdditionalField> = arrayListOf(),
                var needEmail: Boolean = false,
                var numberOfPayments: Int = 0,
                var numberOfMonth: Int = 0,
                var monthlyPayment: CostArray? = null,
                var termOfPayment: String? = null,
                var numberOfPaymentsText: String? = null,
                var numberOfMonthText: String? = null,
                var unavailableGoods: List<Int>? = null,
                var allowTranzzo: Boolean = false
            ) {

                /**
                 * Equality and hashCode use only id, so two fields with the same id but different
                 * name, required flag or type are equal and collapse to one entry in sets or as
                 * map keys.
                 */
                data class AdditionalField(
                    var id: Int = 0,
                    var name: String = "",
                    var required: Boolean = false,
                    var maxLength: Int = 0,
                    var order: Int = 0,
                    var type: String = ""
                ) : Serializable {

                    /**
                     * The setter stores the raw text; the getter replaces each tag with a space
                     * and then removes every "- ". Example: "<b>Name</b>- x" becomes " Name - x"
                     * and then " Name x".
                     */
                    var title: String = ""
                        get() = field.replace(Regex("<[^>]*>"), " ").replace("- ", "")
                    /**
                     * A null or empty pattern makes isValid accept any non-empty text.
                     */
                    var pattern: String? = ""

                    override fun equals(other: Any?): Boolean {
                        if (other === this) return true
                        if (other !is AdditionalField) return false
                        return other.id == id
                    }

                    override fun hashCode(): Int = id

                    /**
                     * Checks run in a fixed order and the first applicable one decides. Empty or
                     * null text is valid only when the field is not required. A missing pattern
                     * accepts anything. A Passport must be exactly 9 characters before its pattern
                     * is tried. A DateField accepts any non-empty text. A Phone is normalized
                     * before matching, and every other type matches the raw text.
                     */
                    fun isValid(text: String?): Boolean {
                        if (text.isNullOrEmpty()) {
                            return !required
                        }
                        val pattern = pattern
                        // This returns before the type checks, so the Passport length rule and the
                        // DateField rule apply only when a pattern is set.
                        if (pattern.isNullOrEmpty()) {
                            return true
                        }
                        if (type == "Passport" && text.length != 9) {
                            return false
                        }
                        if (type == "DateField") {
                            return text.isNotEmpty()
                        }
                        return if (type == "Phone") {
                            text.normalizePhone().matches(pattern.compilePattern())
                        } else {
                            text.matches(pattern.compilePattern())
                        }
                    }
                }
            }

            /**
             * additionalFields reuses Payment.AdditionalField, so the same validation applies to
             * delivery-service fields, grouped under integer keys.
             */
            data class ServiceDelivery(
                var id: Int = 0,
                var name: String = "",
                var order: Int = 0,
                var titles: Title = Title(),
                var additionalFields: Map<Int, List<Payment.AdditionalField>>? = null,
                var timeTitles: Map<String, TimeTitles> = mapOf(),
                var deliveryDatesIntervals: Map<String, DeliveryDatesIntervals>? = null,
                var contactsRequest: ContactsRequest? = null
            ) {

                val serviceName: String
                    get() {
                        // The couriers title wins whenever it is non-empty. Example: couriers null
                        // and pickups "pickup point" gives "Pickup point".
                        val title = when {
                            titles.couriers.isNullOrEmpty() -> titles.pickups
                            else -> titles.couriers!!
                        }
                        // Capitalizes the first character using the default locale, e.g. "courier"
                        // becomes "Courier". An empty title is returned as is.
                        return title.take(1).uppercase(Locale.getDefault()) + title.drop(1)
                    }

                data class Title(
                    var pickups: String = "",
                    var couriers: String? = null
                )

                /**
                 * A time title pairs display text with an optional promised start and end time,
                 * both kept as unparsed strings.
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

                data class ContactsRequest(val needPhone: Boolean, val needEmail: Boolean)

                /**
                 * Nested as dates, then records per date, each record holding a start and end
                 * string for one selectable slot.
                 */
                data class DeliveryDatesIntervals(
                    var extId: Int = 0,
                    var methodName: String = "",
                    var serviceId: Int = 0,
                    var points: List<Int> = listOf(),
                    var dates: List<Date> = listOf()
                ) {

                    data class Date(
                        var date: String = "",
                        var header: String = "",
                        var records: List<Record> = listOf()
                    ) {

                        data class Record(
                            var start: String = "",
                            var end: String = ""
                        ) {

                            /**
                             * Joins the raw strings, e.g. "10:00" and "14:00" give "10:00 -
                             * 14:00"; two empty fields give " - ".
                             */
                            val formattedTimeInterval: String
                                get() = "$start - $end"
                        }
                    }
                }
            }

            data class MethodDelivery(
                var id: Int = 0,
                var name: String = "",
                var order: Int = 0,
                var title: String = ""
            )

            /**
             * Each grouped record bundles child Payment entries keyed by id, with optional
             * description texts for the group.
             */
            data class GroupedPayment(var groupedRecords: Map<Int, GroupedRecord>? = null) {

                data class GroupedRecord(
                    var id: Int = 0,
                    var title: String? = null,
                    var type: Int = 0,
                    var realType: String = "",
                    var order: Int = 0,
                    var children: Map<Int, Payment> = mapOf(),
                    var descriptions: Descriptions? = null
                ) {

                    data class Descriptions(var paymentAdditionalText: String = "", var paymentNoticeText: String = "")
                }
            }

            data class PaymentMethodType(
                var id: Int = 0,
                var name: String = "",
                var order: Int = 0,
                var title: String = "",
                var paymentAdditionalText: String? = null
            ) : Comparable<PaymentMethodType> {

                /**
                 * Sorts ascending by order: order 2 against order 5 gives -3, so the first sorts
                 * earlier, and equal orders compare as 0.
                 */
                override fun compareTo(other: PaymentMethodType): Int = order - other.order
            }
        }

        data class OrderCost(
            var cost: CostArray? = null,
            var costWithDiscount: CostArray? = null
        )

        data class Kit(var id: Int = 0, var offerId: Int = 0, var units: ArrayList<Unit> = arrayListOf()) {

            /**
             * Requires cartItem.kit to be non-null; otherwise the !! throws a
             * NullPointerException. It copies the kit id, the base offer id, and for each unit, in
             * kit order, its id and offer id into a new Unit appended to units.
             */
            constructor(cartItem: CartItem) : this() {
                id = cartItem.kit!!.id
                offerId = cartItem.kit!!.baseOffer.id
                cartItem.kit!!.units.forEach {
                    val unit = Unit()
                    unit.id = it.id
                    unit.offerId = it.offer.id
                    units.add(unit)
                }
            }

            data class Unit(
                var id: Int = 0,
                var offerId: Int = 0
            )
        }

        data class SpecialsData(
            var oversizedCount: Int = 0,
            var breakableCount: Int = 0
        )

        data class Pickups(
            var showMap: String = "",
            var serviceId: Int = 0,
            var pickups: List<Pickup> = listOf()
        ) {

            /**
             * Equality and hashCode use only id, ignoring title, address, coordinates and every
             * other field.
             */
            data class Pickup(
                var id: Int = 0,
                var type: String = "",
                var coordinates: Array<String> = arrayOf(),
                var title: String = "",
                var number: String? = null,
                val description: String? = null,
                var address: String? = null,
                var hasSpecialPrice: Boolean = false
            ) : Serializable {

                override fun equals(other: Any?): Boolean {
                    if (other !is Pickup) return false
                    return other.id == id
                }

                override fun hashCode(): Int = id

                /**
                 * Null when there is no description. If the text contains "38080", only the HTML
                 * before the first "<br /><br />" is kept and converted with its markup. If the
                 * delimiter is absent, substringBefore keeps the whole text. Otherwise the HTML is
                 * stripped first. Example: "A 38080 B<br /><br />C" gives "A 38080 B".
                 */
                val clearDescription: Spanned?
                    get() = description?.run {
                        if (description.contains("38080")) description.substringBefore("<br /><br />").toSpanned() else stripHtml().toSpanned()
                    }
            }
        }
    }

    /**
     * The previous order's choices; additionalFields is keyed by string, and the payment and
     * pickup ids come from the payment_method_id and post_office_id JSON keys.
     */
    data class LastOrderData(
        val additionalFields: Map<String, String>?,
        val delivery: Delivery?,
        @SerializedName("payment_method_id")
        val paymentId: Int = 0,
        @SerializedName("post_office_id")
        val pickupId: Int = 0
    ) {

        /**
         * The previous delivery choice by method and service id, with an address that may be null.
         */
        data class Delivery(
            val methodId: Int = 0,
            val serviceId: Int = 0,
            val address: Address?
        )
    }
}

/*
 * Describes the checkout response that Gson deserializes: a top-level result holding orders keyed
 * by string, plus overall totals, coupons, bonuses and a warning text. Each Order nests its own
 * payments, deliveries, purchases, certificates, costs and optional payment-provider settings. The
 * nested types are plain holders. The few methods and computed properties turn raw status, level
 * or type strings into booleans or drawable ids, or check a price against credit limits. The cost
 * classes at the bottom are shared by several nested types, so their field names recur with
 * slightly different sets.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.model.dto.Offer

/**
 * Totals, coupons and bonuses live at the result level, separate from each Order's own totalCost
 * and certificates, so a change to one does not update the other.
 */
class CheckoutOrdersResult(
        val orders: HashMap<String, Order> = hashMapOf(),
        val totalCost: TotalCost = TotalCost(),
        val coupons: ArrayList<Coupon> = arrayListOf(),
        val maxCouponsCount: Int = 0,
        val warningText: String = "",
        val bonuses: Bonuses = Bonuses()
) {

    /**
     * messages, tranzzo and premium are var and can be replaced after parsing. additionalFields
     * reuses the field type from CheckoutDataResult rather than defining its own here.
     */
    class Order(
            val key: String,
            val cityId: Int,
            val allowNoCallback: Boolean,
            val allowComment: Boolean,
            val allowAnotherRecipient: Boolean,
            val additionalFields: ArrayList<CheckoutDataResult.Order.Data.Payment.AdditionalField>,
            val payments: List<Payment>,
            var messages: Map<String, Message>?,
            val deliveries: Map<Int, Delivery> = hashMapOf(),
            val purchases: List<Purchase>,
            val activeData: ActiveData = ActiveData(),
            val certificates: List<Certificate>? = arrayListOf(),
            val maxCertificatesCount: Int = 0,
            val adapterOrderInfo: String = "",
            val totalCost: OrderCost = OrderCost(),
            val gpConfig: GpConfig? = null,
            var tranzzo: Tranzzo? = null,
            var premium: Premium? = null
    ) {

        class GpConfig(
                val gateway: String = "",
                val gatewayMerchantId: String = ""
        ) : Serializable

        /**
         * Card is also Serializable, so the whole Tranzzo graph can go through Java serialization
         * without failing on a nested field.
         */
        class Tranzzo(
                val widgetToken: String = "",
                val cards: ArrayList<Card> = arrayListOf()
        ) : Serializable {
            class Card(
                    val id: String = "",
                    val mask: String = "",
                    val type: String? = null,
                    val lastUsed: Boolean = false
            ) : Serializable {
                /**
                 * Declared in the body rather than the constructor, so it starts as null and is
                 * set separately from the other card fields.
                 */
                var expiresAt: String? = null

                /**
                 * Compares ignoring case, so "VISA" and "Visa" both match. A null type yields
                 * false, and isMastercard works the same way.
                 */
                val isVisa get() = type.equals("visa", true)

                val isMastercard get() = type.equals("mastercard", true)
            }
        }

        class Message(
                val level: String,
                val type: String,
                val message: String
        ) {
            /**
             * Only error and success have their own colours. Warning, and any unknown level
             * string, fall through to the yellow shape.
             */
            val backgroundResource
                get() = when (level) {
                    LEVEL_ERROR -> R.drawable.shape_rectangle_stroke_red
                    LEVEL_SUCCESS -> R.drawable.shape_rectangle_stroke_green
                    else -> R.drawable.shape_rectangle_stroke_yellow
                }

            /**
             * The TYPE_ constants are values compared against the type field, and the LEVEL_
             * constants against level. Matching is exact and case-sensitive.
             */
            companion object {
                const val LEVEL_ERROR = "error"
                const val LEVEL_WARNING = "warning"
                const val LEVEL_SUCCESS = "success"

                const val TYPE_DELIVERY = "delivery"
                const val TYPE_PAYMENT = "payment"
                const val TYPE_ADDITIONAL_FIELDS = "additional_fields"
                const val TYPE_ORDER = "order"
                const val TYPE_ORDERS = "orders"
                const val TYPE_SUM = "sum"
            }
        }

        /**
         * Services are keyed by an Int id inside each method, and Order.deliveries is keyed the
         * same way one level up.
         */
        class Delivery(
                val method: Method,
                val services: Map<Int, Service> = hashMapOf()
        ) {
            class Method(
                    val id: Int,
                    val title: String,
                    val name: String,
                    val order: Int
            )

            /**
             * needEmail and needPhone are var and can be changed after parsing. Most list, map and
             * cost fields are nullable even though they have non-null defaults.
             */
            class Service(
                    val id: Int,
                    val title: String,
                    val order: Int,
                    val showMap: Boolean,
                    val methodTitle: String = "",
                    val serviceTitle: String = "",
                    val warningText: String = "",
                    var needEmail: Boolean = false,
                    var needPhone: Boolean = false,
                    val deliveryTimeText: String? = "",
                    val defaultDeliveryWindowKey: String? = "",
                    val deliveryTimes: List<DeliveryTime>? = arrayListOf(),
                    val deliveryCost: DeliveryCost? = DeliveryCost(),
                    val pickups: Map<Int, Pickup>? = hashMapOf()
            ) {
                class Pickup(
                        val id: Int,
                        val order: Int,
                        val longitude: Double,
                        val latitude: Double,
                        val schedule: String?,
                        val address: String,
                        val mdmId: String?,
                        val defaultDeliveryWindowKey: String?
                )

                class DeliveryTime(
                        val title: String,
                        val date: String,
                        val intervals: List<Interval>
                ) {
                    class Interval(
                            val title: String,
                            val deliveryWindowKey: String
                    )
                }
            }
        }

        class Payment(
                val id: Int,
                val type: String,
                val stringType: String,
                val title: String,
                val infoIcon: String?,
                val children: List<Payment>?,
                val paymentsMethodsTerms: PaymentsMethodsTerms?,
                var needEmail: Boolean
        ) {

            /**
             * Identity is only id plus type: two payments with the same pair are equal even if
             * title, children or terms differ. Sets and list lookups rely on this.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Payment

                if (id != other.id) return false
                if (type != other.type) return false

                return true
            }

            /**
             * Uses the same two fields as equals so equal payments hash alike. For id 5 and type
             * "cash" the result is 31 * 5 + "cash".hashCode().
             */
            override fun hashCode(): Int {
                var result = id
                result = 31 * result + type.hashCode()
                return result
            }

            /**
             * A missing terms object or a missing bound falls back to totalPrice, so that side
             * always passes. For limits 1000..50000, a totalPrice of 800 gives false, while 1000
             * and 50000 both give true because both bounds are inclusive.
             */
            fun isCreditAvailable(totalPrice: Int): Boolean {
                val minPrice = paymentsMethodsTerms?.minGoodsPriceLimit ?: totalPrice
                val maxPrice = paymentsMethodsTerms?.maxGoodsPriceLimit ?: totalPrice
                return minPrice <= totalPrice && maxPrice >= totalPrice
            }

            /**
             * Any type outside this fixed list is unsupported. google_pay counts only when the
             * caller passes true for googlePayAvailable.
             */
            fun isSupportedType(googlePayAvailable: Boolean) =
                    type == "cash" ||
                            type == "no_cash" ||
                            type == "card" ||
                            type == "credit" ||
                            type == "instantly_pay" ||
                            type == "part_pay" ||
                            type == "privat24" ||
                            type == "card_babybox" ||
                            (type == "google_pay" && googlePayAvailable)

            /**
             * isCreditAvailable reads only minGoodsPriceLimit and maxGoodsPriceLimit.
             * minPriceLimit and maxPriceLimit are not consulted in this file.
             */
            class PaymentsMethodsTerms(
                    val monthlyPayment: Int,
                    val currency: String,
                    val numberOfPayments: Int,
                    val numberOfMonth: Int,
                    val minPriceLimit: Int?,
                    val minGoodsPriceLimit: Int?,
                    val maxPriceLimit: Int?,
                    val maxGoodsPriceLimit: Int?
            )
        }

        /**
         * The JSON key "isAtp" is read into allowBuy. offer, kit and coupon are nullable, so any
         * of them may be absent on a given purchase.
         */
        class Purchase(
                @SerializedName("isAtp")
                val allowBuy: Boolean,
                var quantity: Int = 1,
                var cost: Cost = Cost(),
                var offer: Offer? = null,
                var kit: Kit? = null,
                var coupon: Coupon? = null
        ) {
            /**
             * Inside Kit the nested class Unit shadows kotlin.Unit. Code in this scope that means
             * the Kotlin type must qualify it.
             */
            class Kit(
                    val id: Int = 0,
                    var offer: Offer,
                    val tag: String = "",
                    val tagTitle: String = "",
                    val cost: KitCost,
                    val units: Map<Int, Unit> = hashMapOf()
            ) {
                class Unit(
                        var offer: Offer,
                        var quantity: Int = 1,
                        var cost: UnitCost
                )
            }
        }

        /**
         * Holds the currently selected delivery and payment using the request-side types from
         * CalculateOrdersRequest, not the response types above.
         */
        class ActiveData(
                val delivery: CalculateOrdersRequest.Order.Delivery? = null,
                val payment: CalculateOrdersRequest.Order.Payment? = null
        )

        /**
         * Both checks compare status exactly and case-sensitively. A null status makes both false.
         */
        class Certificate(
                var type: String? = null,
                var status: String? = null,
                var title: String = "",
                var discount: Int? = null,
                var currency: String? = null,
                var message: String? = null,
                var phone: String? = null,
                var code: String? = null
        ) {
            val isPhoneVerification get() = status == "phone_verification"
            val isSuccess get() = status == "success"
        }

        /**
         * status is meant to be compared with the AVAILABLE, WAITING and ACTIVE constants.
         * Recommendation takes its offerId from the JSON key "goods_id".
         */
        class Premium(
                val status: String = "",
                val recommendation: Recommendation? = null
        ) : Serializable {
            class Recommendation(
                    val id: Int = 0,
                    @SerializedName("goods_id")
                    val offerId: Int = 0,
                    val price: Int = 0,
                    val description: String = ""
            ) : Serializable

            companion object {
                const val AVAILABLE = "available"
                const val WAITING = "waiting"
                const val ACTIVE = "active"
            }
        }

    }

    /**
     * Defined at the top level but used by Delivery.Service. costWithPremium is kept apart from
     * costWithDiscount.
     */
    class DeliveryCost(
            val cost: Int = 0,
            val costWithDiscount: Int = 0,
            val costWithPremium: Int = 0,
            val currency: String = ""
    )

    /**
     * deliveryCostWithDiscount is the only nullable amount here. costWithDeliveryAndDiscount is
     * var, so it can be overwritten after parsing.
     */
    class TotalCost(
            val cost: Int = 0,
            val costWithDiscount: Int = 0,
            val deliveryCostWithDiscount: Int? = null,
            val certificatesDiscount: Int = 0,
            val currency: String = "",
            val costWithDelivery: Int = 0,
            var costWithDeliveryAndDiscount: Int = 0
    )

    /**
     * KitCost, UnitCost and Cost share price, cost and currency fields as Int amounts with a
     * separate currency string. Only UnitCost adds percentDiscount.
     */
    class KitCost(
            val price: Int = 0,
            val priceWithDiscount: Int = 0,
            val cost: Int = 0,
            val costWithDiscount: Int = 0,
            val currency: String = ""
    )

    class OrderCost(
            val cost: Int = 0,
            val costWithDiscount: Int = 0,
            val totalCostWithDiscountAndDelivery: Int = 0,
            val currency: String = ""
    )

    class UnitCost(
            val price: Int = 0,
            val priceWithDiscount: Int = 0,
            val cost: Int = 0,
            val costWithDiscount: Int = 0,
            val percentDiscount: Int = 0,
            val currency: String = ""
    )

    class Cost(
            val price: Int = 0,
            val priceWithDiscount: Int = 0,
            val cost: Int = 0,
            val costWithDiscount: Int = 0,
            val currency: String = ""
    )

    /**
     * isActive is true only for the exact status "active". A null or differently cased status
     * gives false.
     */
    class Coupon(
            var id: Int? = null,
            var title: String = "",
            var totalDiscount: Int? = null,
            var error: String? = null,
            var currency: String? = null,
            var status: String? = null
    ) {
        val isActive
            get() = status == "active"
    }

    /**
     * Serializable like GpConfig, Tranzzo and Premium. The other result types here do not
     * implement it.
     */
    class Bonuses(
            var money: Int = 0,
            var instant: Int = 0,
            var message: String = "",
    ) : Serializable
}

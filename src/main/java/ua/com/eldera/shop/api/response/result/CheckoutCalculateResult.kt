/*
 * Models the result of a checkout calculation, which Gson fills from JSON: the orders, their
 * totals, coupons, bonuses and the terms shown at checkout. Each order groups the purchases it
 * holds with the deliveries and payments on offer, the choices now active and its own cost.
 * Messages may come for the whole result or for one order, and a level picks each message's
 * background. The types passed between screens write and read their fields by hand. Each reader
 * must take fields in exactly the order its writeToParcel writes them, with a 0/1 flag before any
 * nullable nested object.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.TreeMap
import kotlin.math.min
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.DeliveryCost
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferPickup

/**
 * Every field has a default, so an empty result can be built with no arguments. The orders TreeMap
 * keeps its entries sorted by the natural order of their String keys, so they are iterated in that
 * order. messages and userBonuses are var, so they can be replaced after parsing.
 */
class CheckoutCalculateResult(
    val orders: TreeMap<String, Order> = TreeMap(),
    var messages: List<Order.Message> = emptyList(),
    val totalCost: TotalCost = TotalCost(),
    val coupons: ArrayList<Coupon> = arrayListOf(),
    val maxCouponsCount: Int = 0,
    val warningText: String = "",
    var userBonuses: UserBonuses = UserBonuses(),
    val agreement: Agreement? = null,
    val showConfirmationOfferPage: String? = null,
    val acceptTerms: Boolean? = null,
    val showConfirmationText: String? = null,
    val receiveElectronicReceipt: Receipt? = null,
    val googlePays: List<GooglePay>? = null
) {
    /**
     * One order of the calculation. It holds what can be chosen (deliveries, payments,
     * certificates) beside what is chosen now (activeData) and the order's own cost. Several
     * fields are var, so the order can be changed in place after parsing.
     */
    class Order(
            val key: String,
            val cityMdmId: String,
            val allowNoCallback: Boolean,
            val allowComment: Boolean,
            val allowAnotherRecipient: Boolean,
            val additionalFields: ArrayList<AdditionalField>,
            val payments: ArrayList<Payment>,
            var messages: List<Message>? = listOf(),
            val deliveries: List<Delivery> = arrayListOf(),
            val purchases: List<Purchase>,
            val activeData: ActiveData = ActiveData(),
            val certificates: List<Certificate>? = arrayListOf(),
            val maxCertificatesCount: Int = 0,
            val adapterOrderInfo: String = "",
            val totalCost: OrderCost = OrderCost(),
            // Google pay parameters
            val gpConfig: GpConfig? = null,
            var tranzzo: Tranzzo? = null,
            var needAuth: Boolean = false,
            var needVerifiedPhone: Boolean = false,
            var isFulfilment: Boolean = false,
            var dutyCost: Double? = 0.0,
            var wallet: Wallet? = null,
            var canCombine: Boolean = false,
            var canExplode: Boolean = false,
            var available: Boolean = true,
            var seller: Seller = Seller(),
            var bankTransfer: BankTransfer? = null,
            var premium: OrderPremium? = null
    ) {
        /**
         * The premium subscription recommended with the order: its offer, the price of a year of it
         * and the subscription's own terms. Serializable, as the premium step takes it in its
         * arguments.
         */
        class OrderPremium(
                val recommendation: Recommendation? = null
        ) : java.io.Serializable {
            class Recommendation(
                    val offerId: Int = 0,
                    val price: Int = 0,
                    val premium: Purchase.Premium? = null
            ) : java.io.Serializable
        }

        /**
         * Open, with a default for every field, so that Service can extend it by calling
         * Purchase() with no arguments. Gson maps the JSON key isAtp to allowBuy. Gift, services,
         * kit, simpleKit and set are nullable and each may be absent.
         */
        open class Purchase(
                var id: Int = 0,
                @SerializedName("isAtp") var allowBuy: Boolean = false,
                var quantity: Int = 1,
                var minCartQuantity: Int = 0,
                var maxCartQuantity: Int = 0,
                var cost: Cost = Cost(),
                var offer: Offer? = null,
                var gift: Gift? = null,
                var services: List<Service>? = null,
                var kit: Kit? = null,
                var simpleKit: SimpleKit? = null,
                var set: Set? = null,
                var coupon: Coupon? = null,
                var warningMessage: String? = null,
                var message: Message? = null,
                var premium: Premium? = null
        ) {
            /**
             * Caps the quantity the cart allows at 999. For example, maxCartQuantity 1500 gives
             * 999, and 12 gives 12; a maxCartQuantity of 0 gives 0.
             */
            val maxAllowedCartQuantity get() = min(maxCartQuantity, 999)

            /**
             * A purchase that is a service. It takes every Purchase default and adds serviceData,
             * which holds the service and item ids and whether its quantity may be chosen.
             */
            class Service(
                    var serviceData: ServiceData
            ) : Purchase() {
                data class ServiceData(
                        val serviceId: Int,
                        val itemId: Int,
                        val allowSelectQuantity: Boolean
                )
            }

            /**
             * The premium subscription that a purchase buys: whether its auto-renewal may be switched
             * (and is on by default), and the agreement the switch is titled by and links to.
             */
            class Premium(
                    var showAutoRenewal: Boolean = false,
                    var defaultAutoRenewal: Boolean? = null,
                    val agreementTitle: String? = null,
                    val agreementLink: String? = null
            ) : java.io.Serializable

            class Gift(
                    var id: Int,
                    var showPrice: Double = 0.0,
                    var showPriceCost: Double = 0.0,
                    var offer: Offer
            )

            /**
             * A set of offers. Gson fills units from the JSON key children, and each unit has its
             * own quantity, which defaults to 1, and its own cost.
             */
            class Set(
                    val id: Int = 0,
                    val offerId: Int,
                    val tagTitle: String? = "",
                    @SerializedName("children") val units: List<Unit> = emptyList()
            ) {
                class Unit(
                        var id: Int,
                        var offer: Offer,
                        var quantity: Int = 1,
                        var cost: Cost
                )
            }

            /**
             * Kit units sit in a map with Int keys and default to an empty HashMap, while
             * SimpleKit keeps a plain list of the same Kit.Unit type.
             */
            class Kit(
                    val id: Int = 0,
                    var offer: Offer,
                    val tag: String = "",
                    val tagTitle: String = "",
                    val cost: Cost,
                    val units: Map<Int, Unit> = hashMapOf()
            ) {
                class Unit(
                        var offer: Offer,
                        var quantity: Int = 1,
                        var cost: Cost
                )
            }

            class SimpleKit(
                    val id: Int,
                    val title: String,
                    val cost: Cost,
                    var offer: Offer,
                    val units: List<Kit.Unit>
            )
        }

        /**
         * A message for the result or for one order. level picks its background and type says what
         * it concerns. Being a data class, two messages with equal fields are equal. It is
         * Parcelable, so it can be passed in a Parcel along with its optional Button.
         */
        data class Message(
                val level: String = "",
                val type: String = "",
                val message: String = "",
                val linkMore: String? = "",
                val button: Button? = null
        ) : Parcelable {
            /**
             * The companion object is named CREATOR, which is the name Parcelable needs, and it
             * also holds the level and type constants, so they can be reached as
             * Message.LEVEL_ERROR and so on.
             */
            companion object CREATOR : Parcelable.Creator<Message> {
                const val LEVEL_SUCCESS = "success"
                const val LEVEL_WARNING = "warning"
                const val LEVEL_ERROR = "error"

                const val TYPE_TOTAL_COST = "total_cost"
                const val TYPE_INVALID_PARAMS = "invalid_params"
                const val TYPE_ADDITIONAL_FIELDS = "additional_fields"
                const val TYPE_RECIPIENT = "recipient"
                const val TYPE_ORDER = "order"
                const val TYPE_ORDERS = "orders"
                const val TYPE_SUM = "sum"
                const val TYPE_DELIVERY = "delivery"
                const val TYPE_PAYMENT = "payment"
                const val TYPE_RAISE_TO_FLOOR = "raise_to_floor"

                /**
                 * Reads in the same order that writeToParcel writes: level, type, message,
                 * linkMore, then a flag and the Button. The !! on the first three throws if a null
                 * String was written there, while linkMore may come back null.
                 */
                override fun createFromParcel(parcel: Parcel): Message {
                    return Message(
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString(),
                            if (parcel.readInt() == 0) null else Button.createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<Message?> = arrayOfNulls(size)
            }

            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(level)
                parcel.writeString(type)
                parcel.writeString(message)
                parcel.writeString(linkMore)
                // Writes a 0 flag for a missing button. Otherwise it writes a 1 followed by the
                // button's own fields, so createFromParcel knows whether Button fields follow.
                if (button == null) parcel.writeInt(0)
                else {
                    parcel.writeInt(1)
                    button.writeToParcel(parcel, flags)
                }
            }

            /**
             * Only success and error have their own drawables. Any other level, including warning,
             * an empty string or an unknown value, gets the warning background.
             */
            val backgroundResource get() = when (level) {
                LEVEL_SUCCESS -> R.drawable.bg_message_success
                LEVEL_ERROR -> R.drawable.bg_message_error
                else -> R.drawable.bg_message_warning
            }

            data class Button(
                    val title: String = "",
                    val content: Content
            ) : Parcelable {
                companion object CREATOR : Parcelable.Creator<Button> {
                    /**
                     * The title comes first and then Content reads its own fields straight after
                     * it, matching writeToParcel, which writes the title and then has content
                     * write itself.
                     */
                    override fun createFromParcel(parcel: Parcel): Button {
                        return Button(
                                parcel.readString()!!,
                                Content.CREATOR.createFromParcel(parcel)
                        )
                    }

                    override fun newArray(size: Int): Array<Button?> = arrayOfNulls(size)
                }

                override fun describeContents(): Int = 0

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(title)
                    content.writeToParcel(parcel, flags)
                }
            }
        }

        /**
         * The delivery and payment now chosen for the order, held in the request's own types, so
         * they can be sent back as they are. commission is var and may be set after parsing.
         */
        class ActiveData(
                val delivery: CalculateOrdersRequest.Order.Delivery? = null,
                val payment: CalculateOrdersRequest.Order.Payment? = null,
                var commission: Commission? = null
        )

        /**
         * One payment method. children holds nested methods of the same type, and processing and
         * needEmail are var, so they can be changed after parsing.
         */
        class Payment(
                val id: Int,
                val type: String,
                val stringType: String,
                val title: String,
                val subtitle: String?,
                val children: ArrayList<Payment>?,
                var processing: String?,
                val paymentsMethodsTerms: PaymentsMethodsTerms?,
                var needEmail: Boolean,
                val description: String?,
                val canPayWithToken: Boolean?,
                val userLimit: String?,
                val downPayment: DownPayment?,
                val caption: Caption?,
                val popupInfo: PopupInfo?
        ) {
            companion object {
                const val PROCESSING_BLIK = "Blik"
                const val PROCESSING_BLIK_PAY_LATER = "BlikPayLater"
            }

            /**
             * Takes a missing limit as equal to the order total, so that side always passes. For
             * example, with minGoodsPriceLimit 500, no max and a total of 300, the check 500 <=
             * 300 fails and the result is false. With no terms at all the result is true.
             */
            fun isCreditAvailable(orderTotalCost: Double): Boolean {
                val minValue = paymentsMethodsTerms?.minGoodsPriceLimit ?: orderTotalCost
                val maxValue = paymentsMethodsTerms?.maxGoodsPriceLimit ?: orderTotalCost

                return minValue <= orderTotalCost && maxValue >= orderTotalCost
            }

            /**
             * Accepts only the listed type strings. google_pay counts only when the caller says
             * Google Pay is available, and any other type gives false.
             */
            fun isSupportedType(isGpAvailable: Boolean): Boolean {
                return type == "cash"
                        || type == "pay_now"
                        || type == "no_cash"
                        || type == "card"
                        || type == "credit"
                        || type == "instantly_pay"
                        || type == "part_pay"
                        || type == "privat24"
                        || type == "card_babybox"
                        || type == "pre_paid_card"
                        || type == "post_pay_card"
                        || (type == "google_pay" && isGpAvailable)
            }

            /**
             * Joins type and id between underscores, so type card with id 5 gives _card5_. The
             * underscores keep a type ending in a digit from merging with the id.
             */
            fun key() = "_${type}${id}_"

            /**
             * Of these terms, isCreditAvailable reads only minGoodsPriceLimit and
             * maxGoodsPriceLimit.
             */
            class PaymentsMethodsTerms(
                    val monthlyPayment: Double,
                    val currency: String,
                    val numberOfPayments: Int,
                    val numberOfMonth: Int,
                    val minPriceLimit: Double?,
                    val minGoodsPriceLimit: Double?,
                    val maxPriceLimit: Double?,
                    val maxGoodsPriceLimit: Double?,
                    val margin: Float = 0.0f
            )

            class DownPayment(val min: Double, val max: Double)

            data class Caption(
                    val title: String,
                    val merchantInfo: MerchantInfo
            ) {
                data class MerchantInfo(
                        val title: String,
                        val description: String,
                        val warning: String?
                )
            }

            data class PopupInfo(
                    val title: String,
                    val body: String
            )
        }

        /**
         * Holds the widget token and the saved cards for the order, and is Parcelable so it can be
         * passed in a Parcel.
         */
        class Tranzzo(
            val widgetToken: String = "",
            val cards: ArrayList<EvoCard> = arrayListOf()
        ) : Parcelable {
            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(widgetToken)
                // The card count is written before the cards, so the reader knows how many EvoCard
                // entries to read.
                parcel.writeInt(cards.size)
                cards.forEach { it.writeToParcel(parcel, flags) }
            }

            companion object CREATOR : Parcelable.Creator<Tranzzo> {
                /**
                 * Reads the token, then the count. List(n) builds its items in index order, so
                 * EvoCard reads one card after another from the Parcel, in the order they were
                 * written.
                 */
                override fun createFromParcel(parcel: Parcel): Tranzzo {
                    return Tranzzo(
                        parcel.readString()!!,
                        ArrayList(List(parcel.readInt()) { EvoCard.CREATOR.createFromParcel(parcel) })
                    )
                }

                override fun newArray(size: Int): Array<Tranzzo?> {
                    return arrayOfNulls(size)
                }
            }

        }

        /**
         * A gift certificate applied to the order. Its status decides the state shown for it.
         */
        class Certificate(
                var type: String? = null,
                var status: String? = null,
                var title: String = "",
                var discount: Double? = null,
                var currency: String? = null,
                var message: String? = null,
                var phone: String? = null,
                var code: String? = null
        ) {
            /**
             * Both checks compare status to a fixed string, so a null status makes both false.
             */
            val isPhoneVerification get() = status == "phone_verification"
            val isSuccess get() = status == "success"
        }

        /**
         * A delivery method with its services. The services sit in a map with Int keys, which
         * defaults to an empty HashMap.
         */
        class Delivery(
                val method: Method,
                val services: Map<Int, Service> = hashMapOf()
        ) {
            class Method(
                    val id: Int,
                    val mdmId: String,
                    val title: String,
                    val order: Int,
                    val deliveryCost: CheckoutCalculateResult.Cost?,
                    val deliveryTimeText: String?
            )

            /**
             * One delivery service. pickups maps String ids to pickup points and may be null.
             * deliveryTimes lists the dates, each with its intervals, and every interval carries a
             * deliveryWindowKey. needEmail, needPhone, raiseToFloor and disableAddress are var, so
             * they can be changed after parsing.
             */
            class Service(
                    val id: Int,
                    val iconType: String? = null,
                    val needPostalCode: Boolean = false,
                    val mdmId: String,
                    val title: String,
                    val order: Int,
                    val showMap: Boolean,
                    val warningText: String = "",
                    var needEmail: Boolean = false,
                    var needPhone: Boolean = false,
                    val deliveryTimeText: String? = "",
                    val defaultDeliveryWindowKey: String? = "",
                    val deliveryTimes: List<DeliveryTime> = arrayListOf(),
                    val deliveryCost: DeliveryCost? = DeliveryCost(),
                    val pickups: Map<String, Pickup>? = hashMapOf(),
                    var raiseToFloor: RaiseToFloor? = null,
                    var disableAddress: Boolean = false,
                    val additionalFields: ArrayList<AdditionalField>?
            ) {
                class DeliveryTime(val title: String,
                                   val date: String,
                                   val intervals: List<Interval>) {
                    class Interval(val title: String,
                                   val deliveryWindowKey: String)
                }

                data class Pickup(
                        val id: String = "",
                        val order: Int = 0,
                        val iconType: String? = null,
                        val longitude: Double = 0.0,
                        val latitude: Double = 0.0,
                        val title: String? = "",
                        val schedule: String? = null,
                        val holidaySchedule: List<String>? = null,
                        val address: String = "",
                        val defaultDeliveryWindowKey: String? = null,
                        val deliveryTimeText: String? = null,
                        val deliveryCost: DeliveryCost? = null,
                        val attributes: List<OfferPickup.Item.Attribute>? = null,
                        val autonomous: Boolean? = null
                ) {
                    /**
                     * Puts the city first and skips a null or empty title. For example, city City,
                     * title null and address Main 1 give City, Main 1, while title Point A gives
                     * City, Point A, Main 1.
                     */
                    fun formatAddress(cityTitle: String) = if (title.isNullOrEmpty()) {
                        "$cityTitle, $address"
                    } else {
                        "$cityTitle, $title, $address"
                    }
                }

                data class RaiseToFloor(
                        val costWithDiscount: Double = 0.0
                )
            }
        }

        data class Seller(
                var id: Int = 0,
                val title: String = "",
                val workSchedule: String = "",
                val link: String = ""
        )

        /**
         * The gateway settings for Google Pay. Both fields are written and read as non-null
         * Strings, in the same order.
         */
        class GpConfig(
                val gateway: String = "",
                val gatewayMerchantId: String = ""
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<GpConfig> {
                override fun createFromParcel(parcel: Parcel): GpConfig {
                    return GpConfig(parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<GpConfig?> = arrayOfNulls(size)
            }

            override fun describeContents() = 0
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(gateway)
                parcel.writeString(gatewayMerchantId)
            }


        }

        /**
         * A bank transfer payment option with its extra fields. It is Parcelable, with the fields
         * written in order of declaration.
         */
        data class BankTransfer(
            val id: Int = 0,
            val name: String = "",
            val title: String = "",
            val type: String = "",
            val required: Boolean = false,
            val description: String = "",
            val additionalFields: List<AdditionalField> = listOf()
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<BankTransfer> {
                override fun createFromParcel(parcel: Parcel): BankTransfer {
                    // Reads id, name, title and type, then required as an int, then description,
                    // then the field count and that many AdditionalField entries, mirroring
                    // writeToParcel step by step.
                    return BankTransfer(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readString()!!,
                        List(parcel.readInt()) { AdditionalField.CREATOR.createFromParcel(parcel) }
                    )
                }

                override fun newArray(size: Int): Array<BankTransfer?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(name)
                parcel.writeString(title)
                parcel.writeString(type)
                // Parcel is written here with no boolean, so required goes as an int 1/0, and
                // createFromParcel reads any nonzero value as true.
                parcel.writeInt(if (required) 1 else 0)
                parcel.writeString(description)
                parcel.writeInt(additionalFields.size)
                additionalFields.forEach { it.writeToParcel(parcel, flags) }
            }
        }
    }

    class Wallet(
        val logo: String = "",
        val needVerifiedPhone: Boolean = false,
        val walletExist: Boolean = false,
        val loginPhone: String = "",
        val info: Info? = null
    ) {
        data class Info(
            val content: Content
        )
    }

    /**
     * The costs of the whole result. The delivery and raise-to-floor costs are nullable, so a
     * missing value stays apart from a zero.
     */
    class TotalCost(
            val cost: Double = 0.0,
            val costWithDiscount: Double = 0.0,
            val deliveryCostWithDiscount: Double? = null,
            val raiseToFloorCostWithDiscount: Double? = null,
            val certificatesDiscount: Double = 0.0,
            val currency: String = "",
            val costWithDelivery: Double = 0.0,
            val costWithDeliveryAndDiscount: Double = 0.0,
            val commission: Commission? = null
    )

    /**
     * The cost of a single order. Unlike TotalCost, it has no delivery, discount or commission
     * parts apart.
     */
    class OrderCost(
            val cost: Double = 0.0,
            val costWithDiscount: Double = 0.0,
            val totalCostWithDiscountAndDelivery: Double = 0.0,
            val currency: String = ""
    )

    class Coupon(
            var id: Int? = null,
            var title: String = "",
            var totalDiscount: Double? = null,
            var error: String? = null,
            var currency: String? = null,
            var status: String? = null
    ) {
        fun isActive() = status == "active"
    }

    /**
     * Prices for a purchase, kit or unit. percentDiscount is nullable, with a default of 0.
     */
    class Cost(
            val price: Double = 0.0,
            val priceWithDiscount: Double = 0.0,
            val cost: Double = 0.0,
            val costWithDiscount: Double = 0.0,
            val currency: String = "",
            val percentDiscount: Int? = 0
    )

    /**
     * The user's bonus balances, one per kind. Each may be null, and each is written with its own
     * 0/1 flag.
     */
    class UserBonuses(
            var money: Bonus? = null,
            var instant: Bonus? = null,
            var gold: Bonus? = null,
            var mastercard: Bonus? = null
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<UserBonuses> {
            /**
             * Reads four flag-and-Bonus pairs in the fixed order money, instant, gold, mastercard.
             * This must match the order of the writes in writeToParcel, or bonuses land in the
             * wrong slot.
             */
            override fun createFromParcel(parcel: Parcel): UserBonuses {
                return UserBonuses(
                        if (parcel.readInt() == 0) null else Bonus.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Bonus.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Bonus.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Bonus.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<UserBonuses?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The bonus fields are mutable var properties, so Kotlin cannot smart-cast them after
            // the null check, and the !! is needed to call writeToParcel.
            if (money == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                money!!.writeToParcel(parcel, flags)
            }
            if (instant == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                instant!!.writeToParcel(parcel, flags)
            }
            if (gold == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                gold!!.writeToParcel(parcel, flags)
            }
            if (mastercard == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                mastercard!!.writeToParcel(parcel, flags)
            }
        }

        /**
         * One bonus balance. available and selected are Ints, selected and warning are var, and
         * info goes behind a 0/1 flag.
         */
        data class Bonus(
            val enabled: Boolean,
            val available: Int,
            var selected: Int,
            val info: Info?,
            var warning: String?
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<Bonus> {
                override fun createFromParcel(parcel: Parcel): Bonus {
                    // enabled is read as a nonzero int, then available and selected, then the info
                    // flag and Info, then warning, which may be null.
                    return Bonus(
                            parcel.readInt() != 0,
                            parcel.readInt(),
                            parcel.readInt(),
                            if (parcel.readInt() == 0) null else Info.createFromParcel(parcel),
                            parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Bonus?> = arrayOfNulls(size)
            }

            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(if (enabled) 1 else 0)
                parcel.writeInt(available)
                parcel.writeInt(selected)
                if (info == null) parcel.writeInt(0)
                else {
                    parcel.writeInt(1)
                    info.writeToParcel(parcel, flags)
                }
                parcel.writeString(warning)
            }

            data class Info(
                val title: String,
                val message: String
            ) : Parcelable {
                companion object CREATOR : Parcelable.Creator<Info> {
                    override fun createFromParcel(parcel: Parcel): Info {
                        return Info(
                                parcel.readString()!!,
                                parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<Info?> = arrayOfNulls(size)
                }

                override fun describeContents() = 0

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(title)
                    parcel.writeString(message)
                }
            }
        }

        /**
         * Elvis binds tighter than >, so each term is (x?.available ?: 0) > 0 and a null bonus
         * counts as 0. Only money, instant and gold are checked. For example, money null, instant
         * 0 and gold 20 give true.
         */
        fun anyAvailable() = (money?.available ?: 0 > 0) || (instant?.available ?: 0 > 0) || (gold?.available ?: 0 > 0)
        /**
         * Works the same way as anyAvailable, with selected in place of available, for money,
         * instant and gold.
         */
        fun anySelected() = (money?.selected ?: 0 > 0) || (instant?.selected ?: 0 > 0) || (gold?.selected ?: 0 > 0)
    }

    class Agreement(
            val title: String = "",
            val links: List<Link> = emptyList()
    ) {
        data class Link(
                val title: String,
                val content: Content
        )
    }

    /**
     * A commission added to the cost. It is Parcelable, writing title, total as a double, then a
     * 0/1 flag and the optional Info.
     */
    class Commission(
            val title: String,
            val total: Double,
            val info: Info?
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Commission> {
            override fun createFromParcel(parcel: Parcel): Commission {
                return Commission(
                        parcel.readString()!!,
                        parcel.readDouble(),
                        if (parcel.readInt() == 0) null else Info.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<Commission?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeDouble(total)
            if (info == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                info.writeToParcel(parcel, flags)
            }
        }

        class Info(
                val title: String,
                val description: String
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<Info> {
                override fun createFromParcel(parcel: Parcel): Info {
                    return Info(
                            parcel.readString()!!,
                            parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<Info?> = arrayOfNulls(size)
            }

            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
                parcel.writeString(description)
            }
        }
    }

    /**
     * An option for an electronic receipt. value is written as an int 1/0, followed by a flag and
     * the optional Info.
     */
    class Receipt(
            val title: String,
            val value: Boolean,
            val info: Info?
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Receipt> {
            override fun createFromParcel(parcel: Parcel): Receipt {
                return Receipt(
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else Info.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<Receipt?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeInt(if (value) 1 else 0)
            if (info == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                info.writeToParcel(parcel, flags)
            }
        }

        class Info(
            val title: String,
            val description: String
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<Info> {
                override fun createFromParcel(parcel: Parcel): Info {
                    return Info(
                        parcel.readString()!!,
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<Info?> = arrayOfNulls(size)
            }

            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
                parcel.writeString(description)
            }
        }
    }

    /**
     * The data for one Google Pay payment: the amount, the gateway settings and the keys of the
     * orders it covers.
     */
    class GooglePay(
        val amount: Double,
        val gateway: String,
        val gatewayMerchantId: String,
        val orderKeys: List<String>
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<GooglePay> {
            override fun createFromParcel(parcel: Parcel): GooglePay {
                // The named arguments make the order of the reads clear: amount, gateway and
                // gatewayMerchantId, then the keys. Changing this order without changing
                // writeToParcel to match breaks reading.
                return GooglePay(
                    amount = parcel.readDouble(),
                    gateway = parcel.readString()!!,
                    gatewayMerchantId = parcel.readString()!!,
                    orderKeys = parcel.createStringArrayList()!!
                )
            }

            override fun newArray(size: Int): Array<GooglePay?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(amount)
            parcel.writeString(gateway)
            parcel.writeString(gatewayMerchantId)
            // writeStringList pairs with createStringArrayList in the reader, so orderKeys comes
            // back as an ArrayList with the same strings in the same order.
            parcel.writeStringList(orderKeys)
        }
    }

}

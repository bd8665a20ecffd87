/*
 * Holds the result of a total-cost request as plain data: the cart lines, per-group order details
 * keyed by an integer, order totals, loyalty bonuses and a loyalty warning text. The classes only
 * hold values and mark the field that Gson maps under another JSON name. The only logic is in the
 * read-only flags on certificates and cards, which compare a status or type string.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.model.dto.CostArray
import java.io.Serializable

data class GetTotalCostByDeliveryAndPaymentResult(
        var purchases: MutableList<CartItem> = mutableListOf(),
        var groupedOrders: MutableMap<Int, GroupedOrder> = mutableMapOf(),
        var totalOrder: TotalOrder = TotalOrder(),
        var programLoyalty: ProgramLoyalty? = null,
        val plWarningMessage: String? = null
) {
    /**
     * Every section defaults to null or false, so a group whose response lacks a section keeps
     * that default.
     */
    data class GroupedOrder(
            var deliveryCost: DeliveryCost? = null,
            var credit: Credit? = null,
            var anotherPayment: AnotherPayment? = null,
            var callbackSettings: CallbackSettings? = null,
            var isCertificateAllow: Boolean = false,
            var certificates: Certificates? = null,
            var isPromocodeAllow: Boolean = false,
            var externalServiceCosts: String? = null,
            val tranzzo: Tranzzo? = null
    ) {
        /**
         * A DeliveryCost can hold further DeliveryCost entries in its string-keyed map, so the
         * structure can nest to any depth.
         */
        data class DeliveryCost(
                var cost: CostArray? = null,
                var costWithDiscount: CostArray? = null,
                var all: Map<String, DeliveryCost>? = null,
                var deliveryWithoutCostComment: String? = null
        )

        data class Credit(var monthlyPayment: CostArray)
        data class AnotherPayment(var oldPayment: OldPayment? = null) {
            data class OldPayment(
                    var title: String? = null,
                    var minPrice: Int = 0,
                    var maxPrice: Int = 0
            )
        }

        data class CallbackSettings(var showCheckbox: Boolean = false, var additionalFields: List<CheckoutDataResult.Order.Data.Payment.AdditionalField>? = null)

        data class Certificates(
                val records: List<Certificate>,
                val orderData: String,
                val errorMessage: String?
        ) {
            /**
             * Certificate implements Serializable, so it can be passed through Java serialization,
             * unlike the classes around it.
             */
            data class Certificate(
                    val id: Int,
                    val discount: Int? = 0,
                    val view: String? = "",
                    val type: String = "",
                    val value: String = "",
                    val phoneToConfirm: String? = null,
                    val message: String? = null,
                    val status: String = ""
            ): Serializable {
                /**
                 * The match is exact and case-sensitive, so "Phone_Verification" yields false, and
                 * so does the default empty status.
                 */
                val isPhoneVerification: Boolean
                    get() = status == "phone_verification"

                /**
                 * Like the flag above, this holds only for the exact string; any other status, the
                 * empty default included, gives false.
                 */
                val isSuccess: Boolean
                    get() = status == "success"
            }
        }

        data class Tranzzo(
            val paymentMerchantId: Int = 0,
            val key: String = "",
            val cards: ArrayList<Card> = arrayListOf()
        ) {
            data class Card(
                val id: Int = 0, val mask: String = "",
                val type: String? = null, val lastUsed: Boolean = false
            ) {
                /**
                 * A null type, the default, makes both card flags false, and so does any other
                 * string, such as "Visa" with a capital letter.
                 */
                val isMastercard: Boolean
                    get() = type == "mastercard"

                val isVisa: Boolean
                    get() = type == "visa"
            }
        }
    }

    data class TotalOrder(
            var cost: CostArray? = null,
            var deliveryCost: CostArray? = null,
            var amount: CostArray? = null,
            var deliveryWithoutCostComment: String? = null,
            var hasOnlyNoCash: Boolean = false,
            var coupons: MutableList<Coupon> = mutableListOf(),
            var vac: Int = 0
    )

    /**
     * The coupon code is read from and written to the JSON key "title" through the SerializedName
     * annotation, not from a key named after the field.
     */
    data class Coupon(
            @SerializedName("title") var code: String = "",
            var campaignTitle: String = "",
            var discountValue: CostArray? = null,
            var error: CouponError? = null
    ) {
        data class CouponError(var content: String = "")
    }

    data class ProgramLoyalty(
            var availableCollectedBonuses: Int = 0,
            var availableInstantBonus: Int = 0
    )
}

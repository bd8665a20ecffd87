/*
 * Describes the result body of a checkout total-cost response as nested Kotlin data classes that
 * Gson fills from JSON. Result holds the purchased items, per-group order details keyed by an
 * integer, overall totals, optional loyalty figures and a warning text. Money amounts are held as
 * CostArray values. Per-group details reuse a payment additional-field type from the checkout data
 * response.
 */
package ua.com.eldera.shop.model.dto.result.checkout

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.model.dto.CostArray
import ua.com.eldera.shop.model.dto.RetailResponse

/**
 * The outer class only supplies Result as the type argument of RetailResponse.
 */
class GetTotalCostByDeliveryAndPaymentResponse : RetailResponse<GetTotalCostByDeliveryAndPaymentResponse.Result>() {

    data class Result(
        var purchases: List<CartItem> = arrayListOf(),
        var groupedOrders: MutableMap<Int, GroupedOrder> = HashMap(),
        var totalOrder: TotalOrder = TotalOrder(),
        var programLoyalty: ProgramLoyalty? = null,
        val plWarningMessage: String? = null,
    ) {

        data class GroupedOrder(
            var deliveryCost: DeliveryCost? = null,
            var credit: Credit? = null,
            var anotherPayment: AnotherPayment? = null,
            var callbackSettings: CallbackSettings? = null,
            var isCertificateAllow: Boolean = false,
            var isPromocodeAllow: Boolean = false,
        ) {

            data class DeliveryCost(
                var cost: CostArray? = null,
                var costWithDiscount: CostArray? = null,
                var all: Map<String, DeliveryCost>? = null,
                var deliveryWithoutCostComment: String? = null,
            )

            data class Credit(
                var monthlyPayment: CostArray,
            )

            data class AnotherPayment(
                var oldPayment: OldPayment? = null,
            ) {

                data class OldPayment(
                    var title: String? = null,
                    var minPrice: Int = 0,
                    var maxPrice: Int = 0,
                )
            }

            data class CallbackSettings(
                var showCheckbox: Boolean = false,
                var additionalFields: List<CheckoutDataResponse.Result.Order.Data.Payment.AdditionalField>? = null,
            )
        }

        data class TotalOrder(
            var cost: CostArray? = null,
            var deliveryCost: CostArray? = null,
            var amount: CostArray? = null,
            var deliveryWithoutCostComment: String? = null,
            var hasOnlyNoCash: Boolean = false,
            var coupons: List<Coupon> = arrayListOf(),
            var vac: Int = 0,
        )

        data class Coupon(
            @SerializedName("title")
            var code: String = "",
            var campaignTitle: String = "",
            var discountValue: CostArray? = null,
            var error: CouponError? = null,
        ) {

            data class CouponError(
                var content: String = "",
            )
        }

        data class ProgramLoyalty(
            var availableCollectedBonuses: Int = 0,
            var availableInstantBonus: Int = 0,
        )
    }
}

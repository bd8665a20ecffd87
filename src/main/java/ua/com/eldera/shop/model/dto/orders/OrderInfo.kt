/*
 * Holds a customer order's details as deserialized with Gson, adding payment, review, warranty,
 * certificate and reserve data to the fields inherited from Order. Nested Serializable types keep
 * the whole object usable with Java serialization. Two methods read the inherited status name to
 * decide which feedback prompts apply.
 */
package ua.com.eldera.shop.model.dto.orders

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date
import ua.com.eldera.shop.api.response.result.GetTotalCostByDeliveryAndPaymentResult
import ua.com.eldera.shop.model.dto.v1.Order

/**
 * SerializedName maps the snake_case JSON keys to these properties, and every constructor
 * parameter has a default.
 */
data class OrderInfo(
    @SerializedName("status_history")
    var statusHistory: ArrayList<OrdersStatusChanged> = ArrayList(),

    var comment: String? = null,
    var callbackOff: Int = 0,
    var payment: Payment? = null,
    var ttn: String? = null,

    @SerializedName("shopreview_info")
    var shopReviewInfo: ShopReviewInfo? = null,

    @SerializedName("cancellable")
    var isCancellable: Boolean = false,

    val warranty: Boolean = false,
    val certificates: List<GetTotalCostByDeliveryAndPaymentResult.GroupedOrder.Certificates.Certificate>? = null,
    val reserve: Reserve? = null
) : Order(), Serializable {

    data class Payment(
        var id: Int = 0,
        var method: String? = null,
        var title: String? = null,
        var type: String? = null,
        var stringType: String? = null,
        var logo: String? = null,
        var name: String? = null
    ) : Serializable

    /**
     * offersIds has no default, so any caller building this class must supply it.
     */
    data class ShopReviewInfo(
        val serviceReview: Boolean = false,
        val offersIds: List<Int>
    ) : Serializable

    data class StatusHistory(
        var status: Order.Status,
        var changed: Date
    ) : Serializable

    fun showLeaveServiceComment(): Boolean {
        // A null shopReviewInfo gives null == true, which is false, so no prompt appears. For
        // example, status "complete" with serviceReview true returns true.
        return shopReviewInfo?.serviceReview == true &&
                when (status.name) {
                    "cancel-nosatisfied-goods",
                    "cancel-nosatisfied-offer",
                    "cancel-test",
                    "cancel-took",
                    "cancel-user",
                    "complete",
                    "cancel-noavailable",
                    "cancel-nosatisfied-delivery",
                    "cancel-nosatisfied-payment",
                    "canceled-order-copied" -> true

                    else -> false
                }
    }

    fun showOrderFeedback(): Boolean {
        // The result depends only on the status name, not on review info. Any name missing from
        // this list, including an unexpected value from the server, returns false.
        return when (status.name) {
            "wait-client-in-postomat",
            "cancel-nosatisfied-offer",
            "to-delivry",
            "cancel-user",
            "wait-client",
            "progress",
            "completing",
            "to-be-completed",
            "returned",
            "delivery-service-processing",
            "to-customs-control",
            "to-ukraine-delivery",
            "delivery-planned",
            "user_canceled",
            "new",
            "cancel-contact",
            "to-poland-delivery",
            "expired_reserve",
            "delivering",
            "wait-client-approve",
            "planned-to-delivery",
            "completing-carrier",
            "cancel-nopay",
            "processed-automatically",
            "one_click",
            "wait-payment",
            "give-date-changed" -> true

            else -> false
        }
    }

    /**
     * expirationDate may be null, so callers must handle a reserve without a known expiry.
     */
    data class Reserve(
        val expirationDate: Date? = null,
        var extended: Boolean = false,
        var possibility: Boolean = false
    ) : Serializable
}

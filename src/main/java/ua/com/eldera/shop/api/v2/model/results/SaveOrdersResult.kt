/*
 * Holds the orders produced by a save, each with an id, a key and optional processing details. The
 * list and the hash default to empty and null, and every nested class is Serializable.
 */
package ua.com.eldera.shop.api.v2.model.results

import java.io.Serializable

class SaveOrdersResult(
    val orders: List<Order> = ArrayList(),
    val ordersHash: String? = null,
) : Serializable {
    companion object {
        private const val ACTION_REDIRECT = "redirect"
        private const val ACTION_SEND_FORM = "send_form"
    }

    class Order(
        val orderId: Int = 0,
        val key: String = "",
        val processing: Processing? = null,
    ) : Serializable {
        class Processing(
            var status: String = "",
            val type: String = "",
            val action: String = "",
            val orderId: Int = 0,
            val invoiceId: Int = 0,
            val url: String? = "",
            val formData: HashMap<String, Any>? = null,
        ) : Serializable {
            /**
             * True only when action is exactly "redirect" or "send_form". The match is
             * case-sensitive, so "Redirect" or an empty action gives false.
             */
            val isSupportAction: Boolean
                get() = action == ACTION_REDIRECT || action == ACTION_SEND_FORM
        }
    }
}

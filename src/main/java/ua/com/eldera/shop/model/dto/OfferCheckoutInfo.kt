/*
 * Plain data classes hold the checkout details for an offer: delivery options, payment methods and
 * guarantee text. Every property has a default, so each class can be built with no arguments.
 * Delivery nests a tree, with short descriptions each pairing one method with its list of
 * services.
 */
package ua.com.eldera.shop.model.dto

/**
 * All three sections are nullable and default to null, so a missing section stays distinct from an
 * empty one.
 */
data class OfferCheckoutInfo(
    val delivery: Delivery? = null,
    val payments: Payments? = null,
    val guarantee: Guarantee? = null,
) {
    data class Delivery(
        val shortDescription: List<ShortDescription> = emptyList(),
        val fullDescription: List<String>? = null,
    ) {
        data class ShortDescription(
            val method: Method? = null,
            val services: List<DeliveryService> = emptyList(),
        ) {
            data class Method(
                val id: Int = 0,
                val title: String = "",
                val description: String = "",
            )

            /**
             * Although nullable, delivery defaults to an empty string and deliveryFree to false,
             * so null appears only when passed explicitly.
             */
            data class DeliveryService(
                val service: Service? = null,
                val delivery: String? = "",
                val deliveryFree: Boolean? = false,
                val oldDelivery: String? = null,
                val timeTitle: String? = null,
                val deliveryWithoutCostComment: String? = null,
            ) {
                data class Service(
                    val id: Int = 0,
                    val title: String? = null,
                )
            }
        }
    }

    data class Payments(
        val shortDescription: String = "",
        val fullDescription: List<String> = emptyList(),
        val items: List<PaymentItem> = emptyList(),
    ) {
        /**
         * An item built without enable reads as false.
         */
        data class PaymentItem(
            val enable: Boolean = false,
            val type: String = "",
            val title: String = "",
        )
    }

    data class Guarantee(
        val shortDescription: String = "",
        val fullDescription: String = "",
    )
}

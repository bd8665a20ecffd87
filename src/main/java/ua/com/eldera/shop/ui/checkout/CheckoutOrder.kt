/*
 * Holds the state of one checkout order as a plain mutable class with no methods of its own. Its
 * message, payment, certificate and commission types come from CheckoutCalculateResult, next to
 * the DeliveryCost, EvoCard and LocalityAddress DTOs. Every constructor parameter has a default,
 * so an instance can be built empty and then filled in field by field.
 */
package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Commission
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.Certificate
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.Message
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.Payment
import ua.com.eldera.shop.model.dto.DeliveryCost
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.LocalityAddress

/**
 * This is not a data class, so equals and hashCode compare identity and there is no copy. Most
 * fields start as null, false, an empty string or zero. The exceptions are ready, cashOnDelivery
 * and pickup, which start true, and totalWithFees, which starts at 0.0 rather than null, unlike
 * total. certificates is the only val: the list reference stays fixed, and entries change in
 * place.
 */
class CheckoutOrder(
    var orderKey: String = "",
    var orderId: Int? = null,
    var contactPhone: String? = null,
    var total: Double? = null,
    var agreed: Boolean = false,
    var errorMessage: Message? = null,
    var ready: Boolean = true,
    var expressDelivery: Boolean = false,
    var cashOnDelivery: Boolean = true,
    var pickup: Boolean = true,
    var purchaseItems: List<PurchaseItem> = emptyList(),
    var deliveryMessage: Message? = null,
    var deliveryServiceTitle: String = "",
    var deliveryNote: String? = null,
    var deliveryAddress: String = "",
    var deliveryTimeText: String = "",
    var deliveryDate: String? = null,
    var deliveryAvailable: Boolean = false,
    var deliveryCost: DeliveryCost? = null,
    var cashless: Boolean = false,
    var couponCode: String? = null,
    var notes: String? = null,
    var courierDelivery: Boolean = false,
    var selfPickupAvailable: Boolean = false,
    var giftWrap: Boolean = false,
    var certificateUsed: Boolean = false,
    var locality: LocalityAddress? = null,
    var paymentMessage: Message? = null,
    var payment: Payment? = null,
    var bonusAmount: Double? = null,
    var serviceFee: Double? = null,
    var evoCard: EvoCard? = null,
    var installment: Boolean = false,
    var commission: Commission? = null,
    var quantity: Int = 0,
    val certificates: ArrayList<Certificate> = arrayListOf(),
    var prepaid: Boolean = false,
    var creditAvailable: Boolean = false,
    var onlinePayment: Boolean = false,
    var comment: String? = null,
    var subscribed: Boolean = false,
    var warningMessage: Message? = null,
    var recipient: String = "",
    var recipientPhone: String = "",
    var giftMode: Boolean = false,
    var smsNotify: Boolean = false,
    var totalWithFees: Double? = 0.0,
    var fulfillment: Boolean = false,
    var deliveryEnabled: Boolean = false,
    var deliveryName: String = "",
    var contactDelivery: Boolean = false,
    var commentEnabled: Boolean = false,
    var monthlyPayment: Double? = null
)

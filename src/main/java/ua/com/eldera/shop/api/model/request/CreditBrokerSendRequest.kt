/*
 * Pairs a required order id with a form id for sending to a credit broker.
 */
package ua.com.eldera.shop.api.model.request

class CreditBrokerSendRequest(
    val orderId: Int,
    val formId: Int
)

/*
 * List response whose items are Tranzzo card objects nested in
 * GetTotalCostByDeliveryAndPaymentResult.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponseNew

class AddCardTokenResponse : RetailListResponseNew<GetTotalCostByDeliveryAndPaymentResult.GroupedOrder.Tranzzo.Card>()

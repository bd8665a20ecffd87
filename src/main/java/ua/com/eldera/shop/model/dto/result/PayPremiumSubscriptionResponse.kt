/*
 * Retail response typed to carry an Order as its payload.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse
import ua.com.eldera.shop.model.dto.orders.Order

class PayPremiumSubscriptionResponse : RetailResponse<Order>()

/*
 * Specializes RetailResponse with Order as its payload and declares no members.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.orders.Order

class PayPremiumSubscriptionResponse : RetailResponse<Order>()

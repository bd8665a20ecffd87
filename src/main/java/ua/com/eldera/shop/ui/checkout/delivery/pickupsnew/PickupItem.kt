package ua.com.eldera.shop.ui.checkout.delivery.pickupsnew

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.Delivery.Service.Pickup

/**
 * A row of the pickups suggestions: the pickup and the query it was found by, which its address highlights.
 */
data class PickupItem(val pickup: Pickup, val query: String)

package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponseNew
import ua.com.eldera.shop.api.response.result.checkout.GetTotalCostByDeliveryAndPaymentResponse

/**
 * Adding a card returns a list of Tranzzo cards from the checkout model.
 */
class AddCardTokenResponse : RetailListResponseNew<GetTotalCostByDeliveryAndPaymentResponse.Result.GroupedOrder.Tranzzo.Card>()

package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse

/**
 * PremiumResult is used directly as the result type, with no local wrapper.
 */
class GetPremiumSubscriptionResponse : RetailResponse<PremiumResult>()

package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse

/**
 * Получение продукта премиум  подписки
 */
class GetPremiumSubscriptionResponse : RetailResponse<PremiumResult>()

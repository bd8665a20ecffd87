package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.model.dto.RetailResponse

/**
 * Запрос информации о спецпредложении.
 */
class GetPromoInfoResponse : RetailResponse<BaseListResult<PromoInfo>>()

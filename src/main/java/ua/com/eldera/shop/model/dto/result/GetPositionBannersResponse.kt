package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.PositionBanners
import ua.com.eldera.shop.model.dto.RetailResponse

/**
 * Запрос на список позиций - баннеры.
 */
class GetPositionBannersResponse : RetailResponse<PositionBanners>()

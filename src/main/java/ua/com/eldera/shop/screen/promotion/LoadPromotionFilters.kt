/*
 * Fetches the filters for the current promotion and section from the API repository, passing the
 * view model's params along.
 */
package ua.com.eldera.shop.screen.promotion

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Filter

internal suspend fun PromotionViewModel.loadPromotionFilters(): ApiResult<BaseListResult<Filter>> {
    return apiRepository.getPromotionFilters(promotionId, sectionId, params)
}

/*
 * Fetches the promotion's sections through the API repository, scoped by the view model's
 * promotion and section ids, and returns the raw result.
 */
package ua.com.eldera.shop.screen.promotion

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.PromotionSection

internal suspend fun PromotionViewModel.loadFiltersSections(): ApiResult<BaseListResult<PromotionSection>> =
    apiRepository.getPromotionSections(promotionId, sectionId)

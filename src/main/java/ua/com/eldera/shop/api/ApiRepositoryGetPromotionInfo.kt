/*
 * Fetches promotion info by "promotion_name" and "promotion_id"; promotionId may be null and is
 * handed to withParam as it is.
 */
package ua.com.eldera.shop.api

suspend fun ApiRepository.getPromotionInfo(promotionName: String, promotionId: Int?) =
    apiService.getPromotionInfo(ApiRepository.ParamsBuilder().withParam("promotion_name", promotionName).withParam("promotion_id", promotionId).build())

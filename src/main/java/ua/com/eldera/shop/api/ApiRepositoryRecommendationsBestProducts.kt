/*
 * Requests one page of best products. Viewed offer ids are joined with commas, so [3, 7] becomes
 * "3,7", and an empty list is sent as null.
 */
package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.RecommendationsBestProductsResult

internal suspend fun ApiRepository.recommendationsBestProducts(
    offerIds: List<Int>,
    page: Int
): XlResponse<RecommendationsBestProductsResult> = apiService.getBestProducts(
    page = page,
    viewedIds = offerIds.takeIf { it.isNotEmpty() }?.joinToString(",")
)

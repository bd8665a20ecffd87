/*
 * Loads the videos of one offer by passing its id as the only "offer_id" parameter to
 * apiService.getOfferVideos.
 */
package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.response.BaseRetailResponse
import ua.com.eldera.shop.api.response.XlListResponse
import ua.com.eldera.shop.model.dto.Video

internal suspend fun ApiRepository.getVideosByOfferIdCall(offerId: Int): BaseRetailResponse<XlListResponse<Video>> =
    ApiRepository.ParamsBuilder()
        .withParam("offer_id", offerId)
        .build()
        .let { apiService.getOfferVideos(it) }

/*
 * Fetches attachment details for a video link by sending the link as the single "url" parameter
 * through apiService.getVideoInfoByUrl.
 */
package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.response.BaseRetailResponse
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.model.dto.Attachment

internal suspend fun ApiRepository.getVideoInfoByURLCall(url: String): BaseRetailResponse<XlResponse<Attachment>> =
    ApiRepository.ParamsBuilder()
        .withParam("url", url)
        .build()
        .let { apiService.getVideoInfoByUrl(it) }

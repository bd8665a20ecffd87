/*
 * Fetches comments for several ids, sending the whole list as one "ids" parameter.
 */
package ua.com.eldera.shop.api

suspend fun ApiRepository.getCommentsByIds(ids: List<Int>) =
    apiService.getCommentsByIds(ApiRepository.ParamsBuilder().withParam("ids", ids).build())

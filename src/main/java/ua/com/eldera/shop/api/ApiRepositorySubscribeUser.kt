/*
 * Subscribes the user to the item with the given id, sent as the only parameter. The reply holds
 * no payload (Unit).
 */
package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.response.BaseRetailResponse
import ua.com.eldera.shop.api.response.XlResponse

internal suspend fun ApiRepository.subscribeUser(
    id: Int
): BaseRetailResponse<XlResponse<Unit>> =
    ApiRepository.ParamsBuilder()
        .withParam("id", id)
        .build()
        .let { apiService.subscribeUser(it) }

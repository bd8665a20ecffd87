/*
 * Unsubscribes the user from the item with the given id and can also send the ids of the chosen
 * reasons.
 */
package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.response.BaseRetailResponse
import ua.com.eldera.shop.api.response.XlResponse

internal suspend fun ApiRepository.unsubscribeUser(
    id: Int,
    reasons: List<Int>?
): BaseRetailResponse<XlResponse<Unit>> =
    ApiRepository.ParamsBuilder()
        .withParam("id", id).apply {
            // The "reasons" key is added only for a non-null list. A null list leaves the key out,
            // but an empty list is still sent.
            reasons?.let {
                withParam("reasons", it)
            }
        }
        .build()
        .let { apiService.unsubscribeUser(it) }

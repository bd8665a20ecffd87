/*
 * Turns an empty ParamsBuilder into a query and passes it to getUserInfoInner inside
 * TaskChannel.actAndReply.
 */
package ua.com.eldera.shop.api.v2.retail

import ua.com.eldera.shop.api.v2.TaskChannel

internal suspend fun RetailApiRepository.getUserInfoBlock() =
    RetailApiRepository.ParamsBuilder().toQuery()
        .let { query -> TaskChannel.actAndReply { getUserInfoInner(query = query) } }

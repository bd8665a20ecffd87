/*
 * Runs splitOrdersInnerBlock inside TaskChannel.actAndReply with the request unchanged, the same
 * way saveOrdersBlock wraps its inner call.
 */
package ua.com.eldera.shop.api.v2.retail

import ua.com.eldera.shop.api.v2.TaskChannel
import ua.com.eldera.shop.api.v2.model.request.SplitOrdersRequest

internal suspend fun RetailApiRepository.splitOrdersBlock(splitOrdersRequest: SplitOrdersRequest) =
    TaskChannel.actAndReply { splitOrdersInnerBlock(splitOrdersRequest) }

/*
 * Wraps saveOrdersInnerBlock in TaskChannel.actAndReply, handing the request through unchanged and
 * returning what actAndReply returns.
 */
package ua.com.eldera.shop.api.v2.retail

import ua.com.eldera.shop.api.v2.TaskChannel
import ua.com.eldera.shop.api.v2.model.request.SaveOrdersRequest

internal suspend fun RetailApiRepository.saveOrdersBlock(saveOrdersRequest: SaveOrdersRequest) =
    TaskChannel.actAndReply { saveOrdersInnerBlock(saveOrdersRequest) }

/*
 * Forwards the request unchanged to splitOrders on the API returned by getXlApi.
 */
package ua.com.eldera.shop.api.v2.retail

import ua.com.eldera.shop.api.v2.model.request.SplitOrdersRequest

internal suspend fun RetailApiRepository.splitOrdersInnerBlock(splitOrdersRequest: SplitOrdersRequest) =
    getXlApi().splitOrders(splitOrdersRequest)

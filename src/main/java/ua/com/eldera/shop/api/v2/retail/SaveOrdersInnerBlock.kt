/*
 * Sends the request unchanged to saveOrders on the API returned by getXlApi.
 */
package ua.com.eldera.shop.api.v2.retail

import ua.com.eldera.shop.api.v2.model.request.SaveOrdersRequest

internal suspend fun RetailApiRepository.saveOrdersInnerBlock(saveOrdersRequest: SaveOrdersRequest) =
    getXlApi().saveOrders(saveOrdersRequest)

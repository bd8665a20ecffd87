/*
 * Fetches review page info for one order, sending its id as "order_id".
 */
package ua.com.eldera.shop.api

suspend fun ApiRepository.getShopReviewPageInfo(orderId: Int) =
    apiService.getShopReviewPageInfo(ApiRepository.ParamsBuilder().withParam("order_id", orderId).build())

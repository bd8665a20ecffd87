/*
 * Fetches the user's promotions in pages of 36, with offset passed to withPage as the page value.
 */
package ua.com.eldera.shop.api

suspend fun ApiRepository.getUserPromotions(offset: Int) =
    apiService.getUserPromotions(ApiRepository.ParamsBuilder().withPage(offset).withPerPage(36).build())

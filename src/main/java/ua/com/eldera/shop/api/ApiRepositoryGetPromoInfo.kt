/*
 * Fetches promo info in pages of 36, with offset passed to withPage as the page value.
 */
package ua.com.eldera.shop.api

suspend fun ApiRepository.getPromoInfo(offset: Int) = apiService.getPromoInfo(ApiRepository.ParamsBuilder().withPerPage(36).withPage(offset).build())

/*
 * Fetches a page of user comments; the flag is inverted, so includeOffers true sends 0 and false
 * sends 1.
 */
package ua.com.eldera.shop.api

suspend fun ApiRepository.getOfferComments(includeOffers: Boolean, page: Int) = apiService.getUserComments(page, if (includeOffers) 0 else 1)

/*
 * Passes the query string to setUserInfo on the API returned by getRetailApi.
 */
package ua.com.eldera.shop.api.v2.retail

internal suspend fun RetailApiRepository.setUserInfoInnerBlock(query: String?) =
    getRetailApi().setUserInfo(query)

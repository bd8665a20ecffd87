/*
 * Retries payment for an existing order. It merges the optional saved card's fields and the device
 * fingerprint into one RePayRequest, then posts that request with the order id. It returns the
 * XlResponse directly, without a BaseRetailResponse wrapper.
 */
package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.request.RePayRequest
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.EvoCard

internal suspend fun ApiRepository.orderRepay(
    evoCard: EvoCard?,
    fingerprint: Fingerprint,
    googleToken: String?,
    orderId: Int,
): XlResponse<SaveOrdersResult.Order.Processing> =
    RePayRequest(
        token = evoCard?.token,
        mask = evoCard?.mask,
        expiresAt = evoCard?.expiresAt,
        evoCardId = evoCard?.evoCardId,
        googleToken = googleToken,
        browserJavaEnabled = fingerprint.browserJavaEnabled,
        browserScreenHeight = fingerprint.browserScreenHeight,
        browserScreenWidth = fingerprint.browserScreenWidth,
        browserLanguage = fingerprint.browserLanguage,
        browserTimeZone = fingerprint.browserTimeZone,
        browserTimeZoneOffset = fingerprint.browserTimeZoneOffset
    ).let {
        // The order id is passed apart from the request body. When evoCard is null, all four card
        // fields are null, so only googleToken and the fingerprint values carry data.
        apiService.orderRePay(orderId, it)
    }

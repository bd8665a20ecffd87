/*
 * Suggestion list of LocalityAddress entries, built on BaseListResponse instead of
 * RetailListResponse.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.checkout.LocalityAddress
import ua.com.eldera.shop.model.dto.response.BaseListResponse

class LocalitiesSuggestResponse : BaseListResponse<LocalityAddress>()

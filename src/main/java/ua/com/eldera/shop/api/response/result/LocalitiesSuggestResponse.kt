/*
 * Specializes BaseListResponse with LocalityAddress elements, and all of its behavior comes from
 * that base class.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResponse
import ua.com.eldera.shop.model.dto.checkout.LocalityAddress

class LocalitiesSuggestResponse : BaseListResponse<LocalityAddress>()

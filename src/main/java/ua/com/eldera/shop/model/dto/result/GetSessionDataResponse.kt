/*
 * Typed response whose payload is a single SessionData object, not a list.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse
import ua.com.eldera.shop.model.dto.SessionData

class GetSessionDataResponse : RetailResponse<SessionData>()

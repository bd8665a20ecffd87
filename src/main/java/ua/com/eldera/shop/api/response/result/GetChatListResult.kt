/*
 * Chat-list response: a MarketChat-typed BaseListResult plus a page count.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.MarketChat

class GetChatListResult(
    val countPage: Int = 0
) : BaseListResult<MarketChat>()

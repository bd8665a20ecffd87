/*
 * Typed list response of UserInfo items, declaring no members of its own.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailListResponse
import ua.com.eldera.shop.model.dto.UserInfo

class GetUserInfoResponse : RetailListResponse<UserInfo>()

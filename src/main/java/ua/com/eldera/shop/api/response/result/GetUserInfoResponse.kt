/*
 * Returns user info as a RetailListResponseNew list of UserInfo.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponseNew
import ua.com.eldera.shop.model.dto.UserInfo

class GetUserInfoResponse : RetailListResponseNew<UserInfo>()

/*
 * Types a RetailResponseNew whose payload is a list of UserInfo.Detail.Record entries.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.model.dto.UserInfo

class SetUserInfoResponse : RetailResponseNew<List<UserInfo.Detail.Record>>()

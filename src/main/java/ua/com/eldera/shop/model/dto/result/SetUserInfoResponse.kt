/*
 * Retail response whose result is a list of user info detail records.
 */
package ua.com.eldera.shop.model.dto.result

import java.util.ArrayList

import ua.com.eldera.shop.model.dto.RetailResponse
import ua.com.eldera.shop.model.dto.UserInfo

class SetUserInfoResponse : RetailResponse<ArrayList<UserInfo.Detail.Record>>()

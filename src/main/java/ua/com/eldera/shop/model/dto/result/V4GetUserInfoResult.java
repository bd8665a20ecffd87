/*
 * User info result, typed as a BaseListResult of User records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.User;

public class V4GetUserInfoResult extends Result<BaseListResult<User>> {

}

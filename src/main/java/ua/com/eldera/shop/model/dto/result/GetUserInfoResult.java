/*
 * Binds Result to a BaseListResult of User and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.User;

public class GetUserInfoResult extends Result<BaseListResult<User>> {
}

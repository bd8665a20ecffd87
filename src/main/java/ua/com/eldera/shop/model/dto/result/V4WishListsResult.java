/*
 * Response type whose payload is a list wrapper of WishList entries.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.WishList;

public class V4WishListsResult extends Result<BaseListResult<WishList>> {

}

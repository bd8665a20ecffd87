/*
 * Binds Result to a BaseListResult of WishList and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.WishList;

public class WishListsResult extends Result<BaseListResult<WishList>> {
}

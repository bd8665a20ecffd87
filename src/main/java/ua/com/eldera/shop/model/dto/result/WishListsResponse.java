/*
 * Types the wish lists reply as a RetailListResponse of WishList, adding no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.RetailListResponse;
import ua.com.eldera.shop.model.dto.WishList;

public class WishListsResponse extends RetailListResponse<WishList> {
}

/*
 * Types the cart reply as a RetailResponse whose payload is a BaseListResult of CartItem.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.CartItem;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetCartResponse extends RetailResponse<BaseListResult<CartItem>> {
}

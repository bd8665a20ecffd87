/*
 * Binds Result to a BaseListResult of CartOffer and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.CartOffer;

public class GetOffersAtCartResult extends Result<BaseListResult<CartOffer>> {
}

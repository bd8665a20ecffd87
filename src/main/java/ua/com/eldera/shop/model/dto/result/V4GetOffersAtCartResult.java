/*
 * Cart contents result, typed as a BaseListResult of CartOffer records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.CartOffer;

public class V4GetOffersAtCartResult extends Result<BaseListResult<CartOffer>> {
}

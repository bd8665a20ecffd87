/*
 * Sellers' offers for an offer id, a BaseListResult of Goods records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Goods;

public class V4GetSellersOffersByOfferIdResult extends Result<BaseListResult<Goods>>{
}

/*
 * Offers in a promotion, a BaseListResult of ExtendedGoods records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.ExtendedGoods;

public class V4GetPromotionOffersResult extends Result<BaseListResult<ExtendedGoods>>{
}

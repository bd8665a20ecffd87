/*
 * Similar offers result, typed as a BaseListResult of ExtendedGoods records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.ExtendedGoods;

public class V4GetSimilarsByOfferResult extends Result<BaseListResult<ExtendedGoods>>{
}

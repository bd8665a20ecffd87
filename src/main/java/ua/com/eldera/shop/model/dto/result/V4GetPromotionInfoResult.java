/*
 * Promotion info result, typed as a BaseListResult of Promotion records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Promotion;

public class V4GetPromotionInfoResult extends Result<BaseListResult<Promotion>>{
}

/*
 * Promotions filter result, typed as a BaseListResult of PromotionFilter records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.PromotionFilter;

public class V4GetPromotionsFilterResult extends Result<BaseListResult<PromotionFilter>> {
}

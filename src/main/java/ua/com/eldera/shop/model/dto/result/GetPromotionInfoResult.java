/*
 * Binds Result to a BaseListResult of Promotion and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Promotion;

public class GetPromotionInfoResult extends Result<BaseListResult<Promotion>> {
}

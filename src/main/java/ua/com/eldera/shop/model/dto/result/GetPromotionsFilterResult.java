/*
 * Binds Result to a BaseListResult of PromotionSection and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.PromotionSection;

public class GetPromotionsFilterResult extends Result<BaseListResult<PromotionSection>> {
}

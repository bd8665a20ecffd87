/*
 * Binds Result to a BaseListResult of Category and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Category;

public class GetAccessoriesSectionsByOfferResult extends Result<BaseListResult<Category>> {
}

/*
 * Types the accessory sections reply as a RetailResponse whose payload is a BaseListResult of
 * Category.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetAccessoriesSectionsByOfferResponse extends RetailResponse<BaseListResult<Category>> {
}

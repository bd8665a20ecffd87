/*
 * Offer sections result of Category records, also held by CatalogContentResult.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Category;

public class V4GetOffersSectionsResult extends Result<BaseListResult<Category>> {
}

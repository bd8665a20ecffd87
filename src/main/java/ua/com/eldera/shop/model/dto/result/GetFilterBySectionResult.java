/*
 * Binds Result to a BaseListResult of FilterCatalog and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.FilterCatalog;

public class GetFilterBySectionResult extends Result<BaseListResult<FilterCatalog>> {
}

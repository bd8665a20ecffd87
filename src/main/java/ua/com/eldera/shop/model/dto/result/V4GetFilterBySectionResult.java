/*
 * Filter result for a section, a BaseListResult of FilterCatalog records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.FilterCatalog;

public class V4GetFilterBySectionResult extends Result<BaseListResult<FilterCatalog>> {

}

/*
 * Search sections result, a BaseListResult of SearchSection records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.SearchSection;

public class V4GetSearchSectionsResult extends Result<BaseListResult<SearchSection>> {
}

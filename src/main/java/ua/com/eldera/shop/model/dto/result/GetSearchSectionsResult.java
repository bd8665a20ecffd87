/*
 * Binds Result to a BaseListResult of SearchSection and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.SearchSection;

public class GetSearchSectionsResult extends Result<BaseListResult<SearchSection>> {
}

/*
 * Binds Result to a BaseListResult of Section and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Section;

public class GetFatMenuResult extends Result<BaseListResult<Section>> {
}

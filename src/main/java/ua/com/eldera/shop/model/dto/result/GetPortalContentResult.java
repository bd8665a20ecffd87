/*
 * Binds Result to a BaseListResult of Portal and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Portal;

public class GetPortalContentResult extends Result<BaseListResult<Portal>> {
}

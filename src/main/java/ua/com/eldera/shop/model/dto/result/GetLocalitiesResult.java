/*
 * Binds Result to a BaseListResult of the nested Address.City type.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Address;

public class GetLocalitiesResult extends Result<BaseListResult<Address.City>> {
}

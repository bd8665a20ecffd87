/*
 * Binds Result to a BaseListResult of Configurations and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Configurations;

public class GetConfigurationsResult extends Result<BaseListResult<Configurations>> {
}

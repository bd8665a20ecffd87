/*
 * Types the configurations reply as a RetailResponse whose payload is a BaseListResult of
 * Configurations.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Configurations;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetConfigurationsResponse extends RetailResponse<BaseListResult<Configurations>> {
}

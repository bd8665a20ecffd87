/*
 * Types the info pages reply as a RetailResponse whose payload is a BaseListResult of InfoPage.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.InfoPage;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetInfoPagesResponse extends RetailResponse<BaseListResult<InfoPage>> {
}

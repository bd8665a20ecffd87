/*
 * Types the phone-by-page reply as a RetailResponse whose payload is a BaseListResult of
 * CallCenterNumber from the orders package.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.orders.CallCenterNumber;

public class GetPhoneByPageResponse extends RetailResponse<BaseListResult<CallCenterNumber>> {
}

/*
 * Binds Result to a BaseListResult of CallCenterNumber and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.orders.CallCenterNumber;

public class GetPhoneByPageResult extends Result<BaseListResult<CallCenterNumber>> {
}

package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.orders.CallCenterPhone;

/**
 * Payload type fixed as a BaseListResult holding CallCenterPhone records.
 */
public class V4GetPhoneByPageResult extends Result<BaseListResult<CallCenterPhone>> {
}

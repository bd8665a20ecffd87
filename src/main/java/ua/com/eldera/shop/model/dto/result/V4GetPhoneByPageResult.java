package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.orders.CallCenterNumber;

/**
 * Payload type fixed as a BaseListResult holding CallCenterNumber records.
 */
public class V4GetPhoneByPageResult extends Result<BaseListResult<CallCenterNumber>> {
}

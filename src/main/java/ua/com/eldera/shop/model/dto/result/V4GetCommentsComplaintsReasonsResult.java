/*
 * Complaint reasons for comments, a BaseListResult of ComplaintsReason records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.ComplaintsReason;

public class V4GetCommentsComplaintsReasonsResult extends Result<BaseListResult<ComplaintsReason>> {
}

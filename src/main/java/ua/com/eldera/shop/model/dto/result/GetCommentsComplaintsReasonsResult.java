/*
 * Binds Result to a BaseListResult of ComplaintsReason and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.ComplaintsReason;

public class GetCommentsComplaintsReasonsResult extends Result<BaseListResult<ComplaintsReason>>{
}

/*
 * List response with the ComplaintsReason entries offered for comment complaints.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.ComplaintsReason
import ua.com.eldera.shop.model.dto.RetailListResponse

class GetCommentsComplaintsReasonsResponse : RetailListResponse<ComplaintsReason>()

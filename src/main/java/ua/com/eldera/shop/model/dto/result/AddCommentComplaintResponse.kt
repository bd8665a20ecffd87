/*
 * Response to a comment complaint, with an untyped BaseListResult payload.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse

class AddCommentComplaintResponse : RetailResponse<BaseListResult<Any>>()

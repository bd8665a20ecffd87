/*
 * Response to adding comment attachments, with a payload typed only as Any.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse

class AddCommentAttachmentsResponse : RetailResponse<Any>()

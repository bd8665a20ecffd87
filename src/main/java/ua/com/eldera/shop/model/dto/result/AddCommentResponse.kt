/*
 * List response that returns Comment items after a comment is added.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.RetailListResponse

class AddCommentResponse : RetailListResponse<Comment>()

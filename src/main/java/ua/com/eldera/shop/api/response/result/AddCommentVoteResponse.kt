/*
 * List response of Comment items built on the older RetailListResponse base.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.model.dto.Comment

class AddCommentVoteResponse : RetailListResponse<Comment>()

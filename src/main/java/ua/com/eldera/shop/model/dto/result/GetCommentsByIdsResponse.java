/*
 * Types the comments-by-ids reply as a RetailResponse whose payload is a BaseListResult of
 * Comment.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Comment;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetCommentsByIdsResponse extends RetailResponse<BaseListResult<Comment>> {
}

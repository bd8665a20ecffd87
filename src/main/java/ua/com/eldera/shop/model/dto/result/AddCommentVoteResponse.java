/*
 * Types the comment vote reply as a RetailResponse carrying a BaseListResult of Comment.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Comment;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class AddCommentVoteResponse extends RetailResponse<BaseListResult<Comment>> {
}

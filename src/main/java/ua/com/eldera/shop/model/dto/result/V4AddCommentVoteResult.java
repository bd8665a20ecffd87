/*
 * Result of a comment vote, carrying Comment records in a BaseListResult.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Comment;

public class V4AddCommentVoteResult extends Result<BaseListResult<Comment>>{
}

/*
 * Result of adding a comment, carrying Comment records in a BaseListResult.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Comment;

public class V4AddCommentResult extends Result<BaseListResult<Comment>> {
}

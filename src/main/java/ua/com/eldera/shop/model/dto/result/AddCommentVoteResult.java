/*
 * Binds Result to a BaseListResult of Comment; declares no members of its own.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Comment;

public class AddCommentVoteResult extends Result<BaseListResult<Comment>> {
}

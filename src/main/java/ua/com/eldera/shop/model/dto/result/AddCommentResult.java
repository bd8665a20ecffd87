/*
 * Binds Result to a BaseListResult of Comment and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Comment;

public class AddCommentResult extends Result<BaseListResult<Comment>> {
}

/*
 * Comments for an offer, typed as a BaseListResult of Comment records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Comment;

public class V4GetCommentsByOfferResult extends Result<BaseListResult<Comment>>{
}

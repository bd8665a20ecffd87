/*
 * Types the per-offer comments reply as a RetailResponse whose payload is a BaseListResult of
 * Comment.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Comment;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetCommentsByOfferResponse extends RetailResponse<BaseListResult<Comment>> {}

/*
 * Defines the offer comments reply as a list result of comments.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.Comment

class GetCommentsByOfferResponse : RetailResponse<BaseListResult<Comment>>()

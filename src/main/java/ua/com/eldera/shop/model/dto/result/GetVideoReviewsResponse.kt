/*
 * Typed list response whose entries are VideoReview objects.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailListResponse
import ua.com.eldera.shop.model.dto.VideoReview

class GetVideoReviewsResponse : RetailListResponse<VideoReview>()

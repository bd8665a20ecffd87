/*
 * Specializes RetailListResponse with VideoReview elements and declares no members.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.model.dto.VideoReview

class GetVideoReviewsResponse : RetailListResponse<VideoReview>()

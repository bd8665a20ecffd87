package ua.com.eldera.shop.ui.video.reviews

import ua.com.eldera.shop.model.dto.VideoReview

/**
 * One row of the video reviews list.
 */
class VideoReviewItem(val videoReview: VideoReview)

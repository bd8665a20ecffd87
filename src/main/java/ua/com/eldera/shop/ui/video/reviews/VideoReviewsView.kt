package ua.com.eldera.shop.ui.video.reviews

import ua.com.eldera.shop.ui.base.BaseView

/**
 * What VideoReviewsPresenter shows on the video reviews screen.
 */
interface VideoReviewsView : BaseView {
    fun showProgress(show: Boolean)

    fun showReviews(videoReviews: List<VideoReviewItem>)

    /** Loads the reviews again, as the empty screen's retry asks. */
    fun retry()
}

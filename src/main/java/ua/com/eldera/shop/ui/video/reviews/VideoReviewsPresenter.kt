/*
 * Loads video reviews once through the model and renders them to the attached view. start fetches
 * while total is still -1 and otherwise re-renders the cached list, so a failed fetch is retried
 * on the next start.
 */
package ua.com.eldera.shop.ui.video.reviews

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.ui.base.BasePresenter
import kotlinx.coroutines.launch

class VideoReviewsPresenter(
        model: VideoReviewsModel = VideoReviewsModel()
) : BasePresenter<VideoReviewsModel, VideoReviewsView>(model) {

    // region presenters logic
    private fun loadVideoReviews() = launch {
        // The isLoading flag drops repeated start calls made while a fetch is still running.
        if (isLoading) return@launch
        isLoading = true

        view?.showProgress(true)

        val model = model
        val result = model.fetchReviews()

        finishLoading()

        when (result) {
            is ApiResult.Success -> {
                model.total = result.data.total
                model.videoReviews.addAll(result.data.records)
                renderReviews()
            }
            is ApiResult.NetworkError -> handleNetworkError()
            is ApiResult.Failure -> handleFailure()
        }
    }

    private fun renderReviews() {
        val model = model
        // An empty result shows the empty screen instead of an empty list.
        if (model.videoReviews.isEmpty()) view?.showEmpty()
        else view?.showReviews(model.videoReviews.map { VideoReviewItem(it) })
    }
    // endregion

    // region BasePresenter overrides
    override fun start() {
        if (model.total == -1) loadVideoReviews()
        else renderReviews()
    }
    // endregion
}

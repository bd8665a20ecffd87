/*
 * Shows a list of video reviews and opens the chosen one in the YouTube player. The activity
 * builds the list in onCreate. On each resume it attaches itself to a VideoReviewsPresenter and
 * calls start, and the presenter then feeds it progress, reviews or the empty state through the
 * VideoReviewsView methods. The presenter is detached on pause and stored in the saved state
 * bundle, so a recreated activity picks up the same instance.
 */
package ua.com.eldera.shop.ui.video.reviews

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.VideoReview
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.video_player.YouTubePlayerActivity

class VideoReviewsActivity : BaseActivity(), VideoReviewsView {
    companion object {
        fun createIntent(context: Context) = Intent(context, VideoReviewsActivity::class.java)

        fun start(context: Context) {
            val intent = createIntent(context)
            // With these flags an existing instance in the task is brought to the front and the
            // activities above it are cleared, instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }

    private lateinit var presenter: VideoReviewsPresenter

    override val screenName = "VideoReviews"
    override fun getLayoutId() = R.layout.activity_video_reviews

    //region views
    private fun getVideoList() = findViewById<RecyclerView>(R.id.vList)

    private fun setupList() {
        getVideoList().apply {
            setHasFixedSize(true)

            // Each tap is logged with the review's extId and title before the player opens for
            // that extId.
            adapter = VideoReviewsAdapter(object : VideoReviewsAdapter.OnReviewClickListener {
                override fun onReviewClick(videoReview: VideoReview) {
                    analyticsManager.trackVideoReviewClick(videoReview.extId, videoReview.title)
                    YouTubePlayerActivity.start(this@VideoReviewsActivity, videoReview.extId)
                }
            })

            layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * The cast holds only after setupList has set the adapter, so view callbacks must not arrive
     * before onCreate finishes.
     */
    private fun getReviewsAdapter() = getVideoList().adapter as VideoReviewsAdapter
    //endregion

    //region VideoReviewsView
    override fun showProgress(show: Boolean) = getReviewsAdapter().setLoading(show)

    override fun showReviews(videoReviews: List<VideoReviewItem>) = getReviewsAdapter().setItems(videoReviews)

    override fun showEmpty() {
        addFragment(BaseEmptyFragment.newInstance("VideoReviews"), "BaseEmptyFragment")
    }

    override fun retry() {
        presenter.start()
    }
    //endregion

    //region lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.menu_video_reviews)
        // A presenter restored from the bundle is reused. If none is found, or it has another
        // type, a new one is built, and only then is the screen visit tracked, so a recreation is
        // not counted twice.
        presenter = (PresenterStateManager.restorePresenter(savedInstanceState) as? VideoReviewsPresenter ?: run {
            analyticsManager.trackScreenFrom("VideoReviews", getUtmParams())
            VideoReviewsPresenter()
        })
        setupList()
    }

    override fun onPause() {
        super.onPause()

        presenter.detachView()
        getVideoList().clearOnScrollListeners()
    }

    override fun onResume() {
        super.onResume()

        presenter.attachView(this)
        presenter.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)

        super.onSaveInstanceState(outState)
    }
    //endregion
}

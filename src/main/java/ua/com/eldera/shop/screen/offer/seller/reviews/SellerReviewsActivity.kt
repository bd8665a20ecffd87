/*
 * Shows a seller's reviews as a list with a seller header, an optional counter row, paged loading
 * and a scroll-to-top button. onCreate reuses a presenter restored from saved state, or builds a
 * new one from the Seller passed in the intent and closes the screen if that extra is missing. The
 * presenter is attached in onResume, detached in onPause and onSaveInstanceState, and drives the
 * screen through the SellerReviewsView methods below. Scrolling near the end asks the presenter
 * for the next page, and every scroll also reports the last visible position to the counter view.
 */
package ua.com.eldera.shop.screen.offer.seller.reviews

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.EndlessScrollListener
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.screen.offer.seller.SellerHeaderHolder
import ua.com.eldera.shop.screen.offer.seller.SellerHeaderItem
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.market.question.QuestionActivity
import ua.com.eldera.shop.ui.view.CounterView
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.utils.exts.showInfoDialog
import ua.com.eldera.shop.utils.exts.view.hideView
import ua.com.eldera.shop.utils.exts.view.setSafeClickListener

class SellerReviewsActivity : BaseSellerReviewsActivity(), SellerReviewsView {
    companion object {
        /**
         * The Seller goes under the "seller_name" key, which onCreate reads back with
         * getSerializableExtra, so both places must use the same key.
         */
        fun createIntent(context: Activity, seller: Seller): Intent {
            return Intent(context, SellerReviewsActivity::class.java)
                    .putExtra("seller_name", seller)
        }
    }

    /**
     * These getters look the view up on every access instead of caching it, and the adapter cast
     * holds only after initViews has set a SellerReviewsAdapter.
     */
    private val reviewsAdapter get() = list.adapter as SellerReviewsAdapter
    private val buttonUp: FloatingActionButton get() = findViewById(ViewIds.vButtonUp)
    private val counter: CounterView get() = findViewById(ViewIds.vCounter)
    private val list: RecyclerView get() = findViewById(ViewIds.vList)
    private lateinit var presenter: SellerReviewsPresenter

    override fun getScreenName(): String = "SellerFeedback"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.seller_feedback_title)

        showCartButton(false)
        showSearchButton(false)
        showBottomNavigation(false)

        // A restored presenter keeps the reviews and total it had already loaded, and screen and
        // seller tracking run only when the screen opens fresh.
        presenter = PresenterStateManager.restore(savedInstanceState) as? SellerReviewsPresenter
                ?: run {
                    val seller = intent.getSerializableExtra("seller_name") as? Seller ?: run {
                        // This return leaves onCreate from inside run, so initViews is skipped and
                        // presenter stays unset for a screen that is already finishing.
                        finish()
                        return
                    }
                    getAnalytics().trackScreen(getScreenName())
                    getEventTracker().trackSeller(seller.name)
                    SellerReviewsPresenter(seller)
                }
        initViews()
    }

    private fun initViews() {
        list.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@SellerReviewsActivity)
            adapter = SellerReviewsAdapter(object : SellerHeaderHolder.Listener {
                override fun onRatingClick() {}
                override fun onFeedbackClick() {
                    presenter.onWriteFeedbackClick()
                }

                override fun onDescriptionClick() {
                    presenter.onSellerInfoClick()
                }
            })
            addOnScrollListener(object : EndlessScrollListener() {
                override fun onLoadMore(dx: Int, dy: Int) {
                    presenter.onScrolledToEnd()
                }
            })
            // Runs on every scroll event, separately from the paging listener, to keep the counter
            // in step with the last visible row.
            addOnScrollListener(LastVisibleScrollListener(this, this@SellerReviewsActivity))
        }

        buttonUp.setSafeClickListener {
            buttonUp.hideView()
            list.smoothScrollToPosition(0)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_seller_reviews

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.onResumeData()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaching before saving keeps the stored presenter from holding a reference to this
        // activity.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun showReviews(items: List<ReviewItem>) = reviewsAdapter.showReviews(items)

    override fun addCounterItem(item: ReviewsCounterItem) {
        reviewsAdapter.addCounter(item)
        // Offset 2 matches two rows ahead of the reviews, the header and this counter row, while
        // addHeaderItem sets 1 for the header alone.
        counter.offset = 2
    }

    override fun addHeaderItem(item: SellerHeaderItem) {
        reviewsAdapter.addHeader(item)
        counter.offset = 1
    }

    override fun setReviewsLoading(loading: Boolean) = reviewsAdapter.setLoading(loading)

    override fun setTotal2(total: Int) = counter.setTotal(total)

    override fun showEmpty() {
        showFragment(BaseEmptyFragment.newInstance("SellerFeedback"), "BaseEmptyFragment")
    }

    override fun showDescription(description: String) {
        showInfoDialog(getString(R.string.seller_info_title), description.fromHtml())
    }

    override fun openQuestion(seller: Seller) {
        QuestionActivity.start(this, seller)
    }

    class LastVisibleScrollListener(private val list: RecyclerView, private val activity: SellerReviewsActivity) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The cast depends on the LinearLayoutManager set in initViews.
            activity.counter.setLastVisible((list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
        }
    }
}

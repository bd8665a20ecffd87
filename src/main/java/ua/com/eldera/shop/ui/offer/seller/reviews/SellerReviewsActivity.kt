/*
 * Shows a seller's reviews in a RecyclerView backed by SellerReviewsAdapter, with a CounterView
 * reporting the scroll position. onCreate restores a saved presenter or builds a new one from the
 * Seller extra, finishing the activity when the extra is missing. The presenter is attached and
 * asked for data in onResume, and detached in onPause and before it is saved in
 * onSaveInstanceState. It then drives the screen through the SellerReviewsView methods below,
 * which feed the adapter and the counter. One scroll listener asks the presenter for the next page
 * at the end of the list, and another reports the last visible position to the counter.
 */
package ua.com.eldera.shop.ui.offer.seller.reviews

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.managers.EventTracker
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.market.question.QuestionActivity
import ua.com.eldera.shop.ui.offer.seller.SellerAdapter
import ua.com.eldera.shop.ui.offer.seller.SellerHeader
import ua.com.eldera.shop.ui.view.CounterView
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.utils.exts.showInfoDialog
import ua.com.eldera.shop.utils.exts.view.animateView

class SellerReviewsActivity : BaseActivity(), SellerReviewsView {

    //-------------------------------------------------------------------------------
    // Views
    //-------------------------------------------------------------------------------

    private val fabUp: FloatingActionButton
        get() = findViewById(R.id.activity_seller_review_fab_up)

    /**
     * Like the other view properties, this runs findViewById on every access instead of caching
     * the view.
     */
    private val counterView: CounterView
        get() = findViewById(R.id.activity_seller_reviews_v_counter_view)

    private val list: RecyclerView
        get() = findViewById(R.id.activity_seller_reviews_rv_list)

    /**
     * The cast only works after setupList has installed the adapter; reading this earlier fails.
     */
    private val reviewsAdapter: SellerReviewsAdapter
        get() = list.adapter as SellerReviewsAdapter

    //-------------------------------------------------------------------------------
    // Launcher
    //-------------------------------------------------------------------------------

    companion object Launcher {
        /**
         * The seller is stored under the key "seller", which onCreate reads back with
         * getSerializableExtra.
         */
        fun createIntent(context: Activity, seller: Seller): Intent = Intent(
            context,
            SellerReviewsActivity::class.java
        ).putExtra("seller", seller)
    }

    //-------------------------------------------------------------------------------
    // Presenter
    //-------------------------------------------------------------------------------

    private lateinit var presenter: SellerReviewsPresenter

    //-------------------------------------------------------------------------------
    // Lifecycle
    //-------------------------------------------------------------------------------

    override val layoutResId: Int
        get() = R.layout.activity_seller_reviews

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.seller_feedback_title)
        cartVisible = false
        searchVisible = false

        // A saved presenter is reused, otherwise a new one is built from the intent's seller
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? SellerReviewsPresenter
            ?: run {
                // A missing or wrongly typed extra yields null, and the screen closes instead of
                // showing an empty list.
                val seller = intent.getSerializableExtra("seller") as? Seller
                if (seller == null) {
                    // Calling finish inside onCreate makes Android skip onStart, onResume and
                    // onPause, so the uninitialised lateinit presenter is never read.
                    finish()
                    return
                }
                // Analytics and tracking run only when a new presenter is built, so restoring
                // after a configuration change does not send them again.
                Analytics.sendOpenEvent("Seller")
                EventTracker.trackSeller(seller.name)
                SellerReviewsPresenter(seller)
            }

        // Setup
        setupList()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // attachView comes first so the presenter's callbacks reach this activity; loadData then
        // runs on every resume, including a return from the question screen.
        presenter.loadData()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaching before saving keeps the stored presenter from pointing at this activity;
        // detachView may also have run already in onPause.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    private fun setupList() {
        list.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@SellerReviewsActivity)
            adapter = SellerReviewsAdapter(object : SellerAdapter.SellerOfferListener {
                override fun onAskQuestionClick() = presenter.onAskQuestionClick()
                override fun onInfoClick() = presenter.onInfoClick()
                // Reviews clicks do nothing on this screen.
                override fun onReviewsClick() {}
            })
            addOnScrollListener(object : ScrollListener() {
                override fun onScrolledToEnd(dx: Int, dy: Int) {
                    // The presenter is asked for the next page every time ScrollListener reports
                    // the end of the list.
                    presenter.loadNextPage()
                }
            })
            // The nested listener reaches the private counterView through the activity reference
            // it is given.
            addOnScrollListener(LastVisibleScrollListener(this, this@SellerReviewsActivity))
            fabUp.setOnClickListener {
                fabUp.animateView()
                // Position 0 is the first adapter item, so the button scrolls back to the top of
                // the list.
                smoothScrollToPosition(0)
            }
        }
    }

    //-------------------------------------------------------------------------------
    // SellerReviewsView
    //-------------------------------------------------------------------------------

    override fun setProgressVisible(visible: Boolean) = reviewsAdapter.setProgressVisible(visible)

    override fun addReview(item: SellerReviewEntry) {
        reviewsAdapter.addReview(item)
        // Each added review sets the counter offset to 2, while adding the seller header sets it
        // to 1, so whichever call came last decides the offset.
        counterView.setOffset(2)
    }

    override fun addSellerItem(item: SellerHeader) {
        reviewsAdapter.addSellerItem(item)
        counterView.setOffset(1)
    }

    override fun openQuestion(seller: Seller) = QuestionActivity.startFromSeller(this, seller)

    /**
     * The text is parsed as HTML before being shown in the dialog, so markup from the presenter is
     * rendered rather than printed.
     */
    override fun showInfo(text: String) {
        showInfoDialog(
            getString(R.string.seller_info_title),
            text.fromHtml()
        )
    }

    override fun showItems(items: List<SellerReviewItem>) = reviewsAdapter.setItems(items)

    /**
     * The fragment is swapped in under the tag "BaseEmptyFragment".
     */
    override fun showFeedbackFragment() = replaceFragment(
        BaseEmptyFragment.newInstance("SellerFeedback"),
        "BaseEmptyFragment"
    )

    override fun showTotal(total: Int) {
        counterView.setTotal(total)
    }

    override val screenName: String
        get() = "SellerFeedback"

    //-------------------------------------------------------------------------------
    // Listeners
    //-------------------------------------------------------------------------------

    class LastVisibleScrollListener(
        private val view: RecyclerView,
        private val activity: SellerReviewsActivity
    ) : RecyclerView.OnScrollListener() {
        /**
         * The cast relies on the LinearLayoutManager set in setupList; findLastVisibleItemPosition
         * gives RecyclerView.NO_POSITION (-1) when no item is visible, and that value is passed on
         * unchanged.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            activity.counterView.setLastVisible(
                (view.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            )
        }
    }
}

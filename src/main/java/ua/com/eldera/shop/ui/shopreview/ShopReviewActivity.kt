/*
 * Shows a review screen for one order's shop service and hands every decision to a
 * ShopReviewPresenter, which reports back through the ShopReviewView callbacks. The activity reads
 * the order id from its intent, or restores an earlier presenter from saved state, and wires three
 * rating panels (like, middle, dislike). The presenter is bound and asked to load data on each
 * resume, and unbound on pause and before state is saved. Sending from a panel passes its type
 * string, comment and extra fields to the presenter. A login request uses request code 101, and a
 * non-OK result for it finishes the screen.
 */
package ua.com.eldera.shop.ui.shopreview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.App
import ua.com.eldera.shop.manager.NotificationsManager
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.model.dto.ShopReview
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.ui.order.OrderFragment
import ua.com.eldera.shop.ui.orders.ImagesAdapter
import ua.com.eldera.shop.ui.orders.PhotoListItem
import ua.com.eldera.shop.ui.widget.ShopReviewMarkView
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.formatNumber
import ua.com.eldera.shop.util.ext.formatPrice

class ShopReviewActivity : MvpActivity(), ShopReviewView {
    companion object Navigator {
        /**
         * The order id travels under the "orderId" key, which onCreate reads back with -1 as the
         * missing value.
         */
        fun createIntent(context: Context, orderId: Int): Intent {
            return Intent(context, ShopReviewActivity::class.java).apply {
                putExtra("orderId", orderId)
                // CLEAR_TOP finishes a running instance of this screen and any screens above it,
                // and starts it anew for this order, instead of stacking a second copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }

        fun start(context: Context, orderId: Int) {
            context.startActivity(createIntent(context, orderId))
        }

        fun startForResult(fragment: Fragment, orderId: Int) {
            val intent = createIntent(fragment.fragmentContext, orderId)
            // Request code 110 lets the calling fragment recognise this screen's result; this
            // activity sets RESULT_OK only from the review-sent dialog.
            fragment.startActivityForResult(intent, 110)
        }
    }

    @get:LayoutRes
    override val layoutResId = R.layout.activity_shop_review
    override val screenName = "LeaveServiceComment"
    /**
     * Assigned once in onCreate, either restored from saved state or newly built for the intent's
     * order.
     */
    private lateinit var presenter: ShopReviewPresenter

    /**
     * Each view is looked up on first access and then cached, so later calls reuse the same
     * reference.
     */
    private val orderInfoLayout by lazy { findViewById<LinearLayout>(ViewIds.vLayoutOrderInfo) }
    private val orderNumberView by lazy { findViewById<TextView>(ViewIds.vOrderNumber) }
    private val orderDateView by lazy { findViewById<TextView>(ViewIds.vOrderDate) }
    private val paymentStatusView by lazy { findViewById<TextView>(ViewIds.vOrderStatus) }
    private val discountView by lazy { findViewById<TextView>(ViewIds.vOrderCost) }
    private val imagesRecyclerView by lazy { findViewById<RecyclerView>(ViewIds.vImages) }
    private val likeMarkView by lazy { findViewById<ShopReviewMarkView>(ViewIds.vLike) }
    private val middleMarkView by lazy { findViewById<ShopReviewMarkView>(ViewIds.vMiddle) }
    private val dislikeMarkView by lazy { findViewById<ShopReviewMarkView>(ViewIds.vDislike) }

    @Inject
    lateinit var notificationsManager: NotificationsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setShowSearch(false)
        setShowCart(false)
        setShowMenu(false)
        setTitle(R.string.shop_review_activity_title)
        // A restored presenter keeps its loaded state across recreation, and only a freshly built
        // one tracks the screen view, so recreation logs no second view. An intent without
        // "orderId" yields -1, which finishes the activity and returns before the listeners are
        // wired.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? ShopReviewPresenter
            ?: run {
                val orderId = intent.getIntExtra("orderId", -1)
                if (orderId == -1) {
                    finish()
                    return
                } else {
                    analyticsManager.trackScreen(screenName, getScreenReferrer())
                    ShopReviewPresenter(orderId)
                }
            }
        initMarkListeners()
    }

    override fun onResume() {
        super.onResume()
        // Binding comes before loadData so that results have a view to reach; loading on every
        // resume also refreshes the data after returning from login.
        presenter.bindView(this)
        presenter.loadData()
    }

    override fun onPause() {
        super.onPause()
        presenter.unbindView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Unbinding before saving keeps this activity instance out of the saved presenter.
        presenter.unbindView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the auth chooser's code 101 is handled: any result other than OK closes the screen,
        // while other codes pass through unchanged.
        if (resultCode != Activity.RESULT_OK && requestCode == 101) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showOrderReviewForm(orderId: Int) {
        // Opens the order screen for this id inside MainActivity on the MORE tab.
        MainActivity.start(this, Tab.MORE, OrderFragment.createDirections(orderId))
    }

    override fun showReviewSent() {
        // The dialog is not cancelable, so its OK button is the only way out, and it always sets
        // RESULT_OK before closeScreen.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.shop_review_dialog_title)
            .setMessage(R.string.shop_review_dialog_description)
            .setPositiveButton(R.string.common_ok) { _, _ ->
                setResult(Activity.RESULT_OK)
                closeScreen()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    override fun showOrder(order: Order) {
        orderInfoLayout.visibility = View.VISIBLE
        orderNumberView.text = getString(R.string.order_no, order.id.formatNumber())
        orderDateView.text = order.created.formatDate()
        // A missing invoice compares as not "paid". For example, invoice "paid" shows paid; no
        // invoice but status "complete" shows paid; no invoice with any other status shows to pay.
        if (order.invoice?.status != "paid" && order.status != "complete") {
            paymentStatusView.setText(R.string.orders_to_pay)
        } else {
            paymentStatusView.setText(R.string.orders_paid)
        }
        discountView.text = order.discountCost.formatPrice()
        // Canceled orders are dimmed to 40% opacity. The image strip then gets one item per
        // purchase whose offer and image are both non-null.
        orderInfoLayout.alpha = if (order.isCanceled) 0.4f else 1.0f
        (imagesRecyclerView.adapter as ImagesAdapter).submitList(order.purchases.mapNotNull { it.offer?.image }.map { PhotoListItem.ImageItem(it) })
    }

    override fun showShopReviews(shopReviews: List<ShopReview>) {
        // Each review goes to the first panel whose flag matches, checked as like, middle, then
        // dislike. A review matching none is dropped, and a later review of the same kind rebinds
        // that panel, so the last one wins.
        shopReviews.forEach {
            when {
                it.isLike -> likeMarkView.bindReview(it)
                it.isMiddle -> middleMarkView.bindReview(it)
                it.isDislike -> dislikeMarkView.bindReview(it)
            }
        }
    }

    override fun showNotification(notification: Notification) {
        // A notification handed to the view is cancelled through the manager, not displayed.
        notificationsManager.cancelNotification(notification)
    }

    override fun showNotLoggedIn() {
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, 101)
    }

    /**
     * Adding a comment ends in the same confirmation dialog as sending a review.
     */
    override fun showCommentAdded() = showReviewSent()

    override fun loadReviews() {
        presenter.loadData()
    }

    private fun initMarkListeners() {
        // Each header click toggles its own panel and hides the other two, so at most one
        // description is open. Each onSend passes its panel's type string to the presenter.
        likeMarkView.setListener(object : ShopReviewMarkView.OnActionListener {
            override fun onHeaderClick() {
                likeMarkView.toggleDescription()
                middleMarkView.hideDescription()
                dislikeMarkView.hideDescription()
            }

            override fun onSend(comment: String, additionalFields: Map<String, String>) {
                presenter.onSendReviewClick("like", comment, additionalFields)
            }
        })
        middleMarkView.setListener(object : ShopReviewMarkView.OnActionListener {
            override fun onHeaderClick() {
                likeMarkView.hideDescription()
                middleMarkView.toggleDescription()
                dislikeMarkView.hideDescription()
            }

            override fun onSend(comment: String, additionalFields: Map<String, String>) {
                presenter.onSendReviewClick("middle", comment, additionalFields)
            }
        })
        dislikeMarkView.setListener(object : ShopReviewMarkView.OnActionListener {
            override fun onHeaderClick() {
                likeMarkView.hideDescription()
                middleMarkView.hideDescription()
                dislikeMarkView.toggleDescription()
            }

            override fun onSend(comment: String, additionalFields: Map<String, String>) {
                presenter.onSendReviewClick("dislike", comment, additionalFields)
            }
        })
        // showOrder casts the adapter to ImagesAdapter, so this setup in onCreate has to run
        // before the presenter can deliver an order in onResume.
        imagesRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        imagesRecyclerView.adapter = ImagesAdapter()
    }
}

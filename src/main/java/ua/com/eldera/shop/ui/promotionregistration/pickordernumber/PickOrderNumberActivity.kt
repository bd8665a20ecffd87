/*
 * Lets the user pick one of their orders and hands its id back to the caller. The activity keeps a
 * presenter that survives recreation through PresenterStateManager, attaches it in onResume and
 * asks it to load, and detaches it in onPause and before its state is saved. The presenter pushes
 * the whole order list, an empty state or an auth request back through the view methods. Scrolling
 * near the end of the list asks the presenter for the next page. Tapping an order sets RESULT_OK
 * with an "order_id" extra and closes the screen.
 */
package ua.com.eldera.shop.ui.promotionregistration.pickordernumber

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.screen.orders.OrderListItems
import ua.com.eldera.shop.screen.orders.OrdersAdapter
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.x.EndlessScrollListener

class PickOrderNumberActivity : PromotionRegistrationActivity2(), PickOrderNumberView {

    companion object {
        /**
         * Starts with request code 123, so the caller must match its onActivityResult on 123 and
         * read "order_id" from the returned intent.
         */
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, PickOrderNumberActivity::class.java), 123)
        }

    }

    private lateinit var presenter: PickOrderNumberPresenter

    override fun getLayoutResId() = R.layout.activity_pick_order_number

    override fun getScreenName() = "PickOrderNumber"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.orders_title)
        // Reuses the presenter saved in onSaveInstanceState when there is one, so already loaded
        // orders are not fetched again; otherwise a fresh presenter with an empty model is made.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? PickOrderNumberPresenter
                ?: PickOrderNumberPresenter()
        setupList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 101 that is anything but RESULT_OK closes this screen as well,
        // leaving the caller with no order id.
        if (requestCode == 101) {
            if (resultCode != Activity.RESULT_OK) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // Runs on every resume; the presenter either fetches the first page or only redraws what
        // it already holds.
        presenter.loadData()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaches first so the presenter is stored without a view attached.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    private fun setupList() {
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = OrdersAdapter(
                object : OrdersAdapter.OrdersListener {
                    override fun onOrderClick(order: OrderXl) {
                        val data = Intent()
                        data.putExtra("order_id", order.id)
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }

                    override fun onRetryClick() {} // not used

                    override fun onAuthClick() {} // not used

                    override fun onQueueTicketClick(queueTicket: OrderXl.QueueTicket) {} // not used

                    override fun onLoadMoreClick() {} // not used

                    override fun onPayClick(orderId: Int) {} // not used
                })
        listView.addOnScrollListener(object : EndlessScrollListener() {
            // The offset and count from the listener are ignored; the presenter works out the next
            // offset from how many orders it holds.
            override fun onLoadMore(offset: Int, totalCount: Int) {
                presenter.loadMore()
            }
        })
    }

    override fun showOrders(orderItems: List<OrderListItems.OrderItem>) {
        removeFragment("BaseEmptyFragment")
        // The presenter always sends the full accumulated list, so the old items are cleared first
        // to avoid showing pages twice.
        ordersAdapter.clearItems()
        ordersAdapter.setItems(orderItems)
    }

    override fun showLoadingMore(show: Boolean) {
        if (show) ordersAdapter.showLoading() else ordersAdapter.hideLoading()
    }

    override fun showEmpty() {
        with(ordersAdapter) {
            hideLoading()
            showFragment(BaseEmptyFragment.newInstance("Orders"), "BaseEmptyFragment")
        }
    }

    override fun showAuth() {
        AuthActivity.start(this)
    }

    /**
     * Looked up on every access; the adapter getter below casts whatever adapter is set, so it is
     * only valid after setupList has run.
     */
    private val listView: RecyclerView get() = findViewById(R.id.vList)

    private val ordersAdapter: OrdersAdapter get() = listView.adapter as OrdersAdapter

}

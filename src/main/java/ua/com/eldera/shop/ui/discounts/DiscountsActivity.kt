/*
 * Shows promos in a grid that loads more pages as the user scrolls, driven by a DiscountsPresenter
 * that is saved and restored through PresenterStateManager. onCreate restores that presenter or
 * creates one. onResume attaches this view and calls refresh. onPause and onSaveInstanceState
 * detach it. The presenter answers through setLoading, showItems and showEmpty, and tapping a
 * promo opens MainActivity with that promo's directions.
 */
package ua.com.eldera.shop.ui.discounts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.listeners.EndlessScrollListener
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.menu.MenuActivity
import ua.com.eldera.shop.ui.discount.DiscountFragment
import ua.com.eldera.shop.ui.discount.PromoInfoItem
import ua.com.eldera.shop.utils.exts.columnCount
import ua.com.eldera.shop.utils.exts.view.hideView

class DiscountsActivity : MenuActivity(), DiscountsView {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, DiscountsActivity::class.java)
            // With CLEAR_TOP and SINGLE_TOP, an existing instance lower in the stack is brought
            // forward and the activities above it are finished, instead of a second copy being
            // stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }

    private lateinit var presenter: DiscountsPresenter

    /**
     * Reads and casts the adapter on every access, so it only works after setupViews has installed
     * a DiscountsAdapter. A null adapter fails the cast.
     */
    private val discountsAdapter: DiscountsAdapter
        get() = recyclerView.adapter as DiscountsAdapter
    /**
     * Looked up on first access, so these views must not be touched before the content view
     * exists.
     */
    private val floatingButton: FloatingActionButton by lazy { findViewById<FloatingActionButton>(R.id.vButtonUp) }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.vList) }

    override fun getLayoutId() = R.layout.activity_discounts

    override val screenName = "Promos"

    private fun setupViews() {
        with(recyclerView) {
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(this@DiscountsActivity, columnCount)
            adapter = DiscountsAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(event: ItemsListAdapter.ListEvent) {
                    // A promo without a name has no page to open.
                    val promoInfo = (event as? DiscountsAdapter.PromoAction)?.promoInfo ?: return
                    val promoName = promoInfo.name ?: return
                    MainActivity.start(this@DiscountsActivity, null, DiscountFragment.promoDirections(promoName, promoInfo))
                }
            })
            // Each load-more trigger just asks the presenter, which itself stops once every promo
            // reported by the server has been loaded.
            addOnScrollListener(object : EndlessScrollListener() {
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    presenter.loadMore()
                }
            })
        }
        // Hides the button first, then scrolls back to the first item.
        floatingButton.setOnClickListener {
            floatingButton.hideView()
            recyclerView.smoothScrollToPosition(0)
        }
    }

    override fun setLoading(loading: Boolean) {
        setLoaderVisible(loading)
    }

    override fun showItems(items: List<PromoInfoItem>) {
        // Drops any empty-state fragment left by showEmpty so it does not cover the list. The tag
        // must match the one used there.
        removeFragment("BaseEmptyFragment")
        discountsAdapter.submitList(items)
    }

    override fun showEmpty() {
        replaceFragment(BaseEmptyFragment.newInstance("Promos"), "BaseEmptyFragment")
    }

    /**
     * Refresh only fetches if nothing has loaded yet; otherwise it re-renders the cached promos.
     */
    override fun reloadScreen() = presenter.refresh()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.menu_discount)
        // A restored presenter keeps its loaded promos, and the screen is tracked only when a new
        // presenter is created, so a rotation does not count as a second visit.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? DiscountsPresenter ?: run {
            AnalyticsTracker.sendScreen("Promos")
            analyticsManager.trackScreen("Promos")
            DiscountsPresenter()
        }
        setupViews()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Attaching before refresh lets a cached result render straight into this activity.
        presenter.attachView(this)
        presenter.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaches before storing so the saved presenter no longer delivers results to this
        // instance.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }
}

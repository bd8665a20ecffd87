/*
 * Shows a paginated grid of promotions with a filter drawer on the right edge, driven by a
 * PromotionsPresenter. The presenter is restored across recreation through PresenterStateManager,
 * or built from request parameters carried in the launching intent. On each resume it is attached
 * and asked for data; it is paused on pause and again before state is saved. Drawer actions,
 * scrolling and item clicks go to the presenter, which calls back through the PromotionsView
 * methods to fill the adapter, counter, filter indicator and empty-state fragment.
 */
package ua.com.eldera.shop.ui.promotions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.listeners.EndlessScrollListener
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.base.FiltersView
import ua.com.eldera.shop.ui.base.ListItem
import ua.com.eldera.shop.ui.promotion.PromotionActivity
import ua.com.eldera.shop.ui.view.CounterView
import app.ui.listeners.DrawerCallbacks
import ua.com.eldera.shop.utils.exts.gridSpanCount
import ua.com.eldera.shop.utils.exts.view.hide as hideView
import app.ui.ext.hideKeyboard

class PromotionsActivity : PromotionsBaseActivity(), PromotionsView {

    override val layoutId: Int
        get() = R.layout.activity_promotions
    override val screenName: String
        get() = SCREEN_NAME_PROMOTION_CATALOG

    /**
     * Each of these view getters calls findViewById on every access; nothing is cached.
     */
    private val rvItems: RecyclerView
        get() = findViewById(R.id.rv_promotions)
    /**
     * The cast works only after setupViews has assigned the adapter; any view callback arriving
     * before that fails here.
     */
    private val adapter: PromotionsAdapter
        get() = rvItems.adapter as PromotionsAdapter

    private val fabTop: FloatingActionButton
        get() = findViewById(R.id.fab_top)
    private val vCount: CounterView
        get() = findViewById(R.id.v_counter)
    private val vDrawer: DrawerLayout
        get() = findViewById(R.id.drawer_layout)
    private val vFilterIndicator: TextView
        get() = findViewById(R.id.tv_filters_indicator)
    private val vFilters: FiltersView
        get() = findViewById(R.id.v_filters)
    private val vFilterButton: LinearLayout
        get() = findViewById(R.id.ll_filters)

    private lateinit var presenter: PromotionsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.promotions_title)

        val action = intent.action
        if (action != null && "action_shortcut_promotions" == action) {
            tracker.trackShortcut("promotions")
        }

        // When no presenter of this type is restored, a new one is built and the screen is tracked
        // only then, so recreation with a restored presenter does not count a second screen view.
        presenter = PresenterStateManager.restore(savedInstanceState) as? PromotionsPresenter ?: run {
            tracker.trackScreen(SCREEN_NAME_PROMOTION_CATALOG)
            analyticsContext.trackScreen(SCREEN_NAME_PROMOTION_CATALOG)

            // An unchecked cast: a missing or differently typed extra gives null, which the
            // presenter receives as is.
            val requestParams = intent.getSerializableExtra(EXTRA_REQUEST_PARAMS) as? HashMap<String, ArrayList<String>>

            PromotionsPresenter(requestParams).apply {
                // When a bundle exists but no presenter came back, the saved id is reused for the
                // new presenter.
                savedInstanceState?.let {
                    setPresenterId(it.getInt("presenter_id"))
                }
            }
        }

        setupViews()

    }

    override fun onResume() {
        super.onResume()
        // Attaching comes before loadData so the results reach this view.
        presenter.attachView(this)
        presenter.loadData()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Pausing and saving state before the presenter is stored means the stored presenter holds
        // its latest state.
        presenter.onPause()
        presenter.saveState()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        // Back first closes an open filter drawer and only leaves the screen when the drawer is
        // already closed.
        if (vDrawer.isDrawerOpen(Gravity.END))
            vDrawer.closeDrawer(Gravity.END)
        else
            super.onBackPressed()
    }

    private fun setupViews() {

        vFilterButton.setOnClickListener { vDrawer.openDrawer(Gravity.END) }

        vDrawer.addDrawerListener(object : DrawerCallbacks {
            override fun onDrawerClosed(drawerView: View) {
                // Hides the keyboard whenever the drawer closes, so input opened from a filter
                // query field does not stay on screen.
                vDrawer.hideKeyboard()
            }
        })

        rvItems.run {
            setHasFixedSize(true)
            adapter = PromotionsAdapter(object : PromotionsAdapter.OnPromotionClickListener {
                override fun onPromotionClick(promotion: Promotion) {
                    PromotionActivity.start(this@PromotionsActivity, promotion.id)
                }
            })
            // GridLayoutManager extends LinearLayoutManager, which is what lets
            // LastVisibleListener cast it.
            layoutManager = GridLayoutManager(context, gridSpanCount)
            addOnScrollListener(LastVisibleListener(this, this@PromotionsActivity))
            addOnScrollListener(object : EndlessScrollListener() {
                // The page numbers from the listener are ignored; paging is left to the presenter.
                override fun onLoadMore(currentPage: Int, totalItemsCount: Int) {
                    presenter.loadNextPage()
                }
            })
        }

        vFilters.run {
            setClickListener(object : FiltersView.FiltersListener {
                override fun onFilterValueSelected(name: String, value: String) {
                    presenter.selectFilter(name, value)
                }

                override fun onFilterQueryChanged(name: String, query: String) {
                    presenter.setSearchQuery(name, query)
                }

                override fun onFilterRemoved(name: String) {
                    presenter.removeFilter(name)
                }

                override fun onAllFiltersCleared() {
                    // Clearing all filters also closes the drawer, unlike the other filter
                    // actions.
                    presenter.clearFilters()
                    vDrawer.closeDrawer(Gravity.END)
                }

                override fun onFilterToggled(name: String) {
                    presenter.toggleExpanded(name)
                }

                override fun onDrawerCloseRequested() {
                    vDrawer.closeDrawer(Gravity.END)
                }

                override fun onReloadRequested() {
                    // Reloading restarts the presenter through start rather than loadData.
                    presenter.start()
                }
            })

        }

        fabTop.setOnClickListener {
            // The button hides at once instead of waiting for the scroll to reach the top.
            fabTop.hideView()

            rvItems.smoothScrollToPosition(0)
        }
    }

    override fun clearPromotions() {
        adapter.clear()
    }

    override fun showPromotions(items: List<AdapterItem>) {
        fabTop.hideView()
        // The tag must match the one used in showEmptyState, or the empty fragment stays over the
        // list.
        removeFragment("BaseEmptyFragment")
        adapter.setItems(items)
    }

    override fun setLoading(isLoading: Boolean) {
        adapter.setLoading(isLoading)
    }

    override fun showEmptyState() {
        fabTop.hideView()
        replaceFragment(BaseEmptyFragment.create(screenName), "BaseEmptyFragment")
    }

    override fun showTotal(total: Int, hasFilters: Boolean) {
        vCount.total = total
        vFilterIndicator.run {
            text = if (hasFilters) {
                // The total selects the plural form and is also the format argument; for example,
                // 5 picks the form for 5 and inserts 5. Without filters, the general no-filter
                // text is shown instead.
                resources.getQuantityString(R.plurals.promotions_count, total, total)
            } else {
                getString(R.string.common_filter_no)
            }
        }

        vFilters.setTotal(total, hasFilters)
    }

    override fun showFilters(items: List<ListItem>, needAnimate: Boolean) {
        vFilters.setFilters(items, false, needAnimate)
    }

    override fun setFiltersLoading(isLoading: Boolean) {
        vFilters.setLoading(isLoading)
    }

    /**
     * A next-page request from the presenter runs loadData, while the scroll listener calls
     * presenter.loadNextPage.
     */
    override fun loadNextPage() {
        presenter.loadData()
    }

    fun refresh() {
        // Refreshing clears every filter through the presenter.
        presenter.clearFilters()
    }

    /*
    * Launch
    * */
    companion object Launcher {

        private const val SCREEN_NAME_PROMOTION_CATALOG = "PromotionsCatalog"
        private const val EXTRA_REQUEST_PARAMS = "request_params"

        fun start(context: Context, requestParams: HashMap<String, ArrayList<String>>? = null) {
            val intent = createIntent(context, requestParams)
            // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is brought back
            // instead of stacking a new one, and activities above it are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }

        fun createIntent(context: Context, requestParams: HashMap<String, ArrayList<String>>?): Intent {
            val intent = Intent(context, PromotionsActivity::class.java)
            // A null map is still put, so reading the extra back gives null.
            intent.putExtra(EXTRA_REQUEST_PARAMS, requestParams)
            return intent
        }

    }

    private class LastVisibleListener(private val recycler: RecyclerView, private val activity: PromotionsActivity) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Every scroll event sends the counter the position of the last visible item.
            activity.vCount.setLastVisible((recycler.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
        }
    }
}

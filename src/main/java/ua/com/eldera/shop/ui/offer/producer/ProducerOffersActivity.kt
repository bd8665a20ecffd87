/*
 * Shows a producer's offers in a grid that can switch between display types, with a side drawer
 * for filters and sorting, a visible/total counter and a scroll-to-top button. The activity only
 * renders and forwards user actions: each click, scroll and filter event calls
 * ProducerOffersPresenter, which calls back through the ProducerOffersView methods to fill the
 * adapter, header, counter and drawer. The presenter is attached in onResume and detached in
 * onPause and onSaveInstanceState, so callbacks reach the views only while the screen is in the
 * foreground. It survives recreation through PresenterStateManager, and a new intent replaces it
 * with a fresh one.
 */
package ua.com.eldera.shop.ui.offer.producer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.ErrorLogger
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.ui.base.FiltersView
import ua.com.eldera.shop.ui.base.menu.MenuActivity
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.ui.section.SectionActivity
import ua.com.eldera.shop.ui.section.SectionEmptyFragment
import ua.com.eldera.shop.ui.view.CounterView
import ua.com.eldera.shop.ui.wishlist.WishlistActivity
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.utils.DisplayTypeIcons
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.display.AppUtils
import ua.com.eldera.shop.ui.util.ext.animateHide

class ProducerOffersActivity : MenuActivity(), ProducerOffersView, SectionEmptyFragment.SectionView {

    /**
     * Set in onCreate from saved state or from intent extras, and replaced in onNewIntent; every
     * listener reads this field at click time, so they always use the current presenter.
     */
    private lateinit var presenter: ProducerOffersPresenter

    /**
     * Each view below is looked up once on first access and then cached by the lazy delegate.
     */
    private val buttonUp: FloatingActionButton by lazy { findViewById<FloatingActionButton>(R.id.section_fab_up) }

    private val counterView by lazy { findViewById<CounterView>(R.id.counter_view) }
    private val displayTypeView by lazy { findViewById<ImageView>(R.id.iv_display_type) }
    private val filterView by lazy { findViewById<TextView>(R.id.tv_filter) }
    private val filtersView by lazy { findViewById<FiltersView>(R.id.right_menu) }
    private val displayTypeContainer by lazy { findViewById<FrameLayout>(R.id.fl_display_type) }
    private val filterButton by lazy { findViewById<LinearLayout>(R.id.rl_filter) }
    private val sortButton by lazy { findViewById<LinearLayout>(R.id.rl_sort) }
    private val listView by lazy { findViewById<RecyclerView>(R.id.rv_offers) }
    private val shareView by lazy { findViewById<ImageView>(R.id.iv_share) }
    private val sortView by lazy { findViewById<TextView>(R.id.tv_sort) }

    /**
     * Computed getters that cast on every access; they are valid only after setupViews has
     * installed the adapter and GridLayoutManager.
     */
    private val offersAdapter get() = listView.adapter as ProducerOffersAdapter
    private val gridLayoutManager get() = listView.layoutManager as GridLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored presenter keeps its state, so the intent extras are read only when nothing
        // was restored.
        var offersPresenter = PresenterStateManager.restore(savedInstanceState) as ProducerOffersPresenter?
        if (offersPresenter == null) {
            val producer = intent.getStringExtra("producer")
            // With no producer the activity closes at once and returns before setupViews, so no
            // view or listener is ever set up.
            if (producer.isNullOrEmpty()) {
                finish()
                return
            }
            Analytics.trackProducerOpened("ProducerOffers")
            ErrorLogger.log(producer)
            @Suppress("UNCHECKED_CAST")
            val requestParams = intent.getSerializableExtra("request_params") as? HashMap<String, ArrayList<String>>
            offersPresenter = ProducerOffersPresenter(producer, intent.getStringExtra("title").orEmpty(), requestParams)
            // Saved state exists but the presenter could not be restored, so the new one takes the
            // saved id; Bundle.getInt returns 0 when the key is absent.
            if (savedInstanceState != null) {
                offersPresenter.restoreId(savedInstanceState.getInt("presenter_id"))
            }
        }
        presenter = offersPresenter

        setupViews()
    }

    /**
     * With SINGLE_TOP from createIntent, a reused instance gets the new producer here; onResume
     * follows, attaching this new presenter and calling loadData.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        @Suppress("UNCHECKED_CAST")
        val requestParams = intent.getSerializableExtra("request_params") as? HashMap<String, ArrayList<String>>
        // Both extras must be present: the !! operator throws a NullPointerException when either
        // is missing.
        presenter = ProducerOffersPresenter(intent.getStringExtra("producer")!!, intent.getStringExtra("title")!!, requestParams)
        // Clears the previous producer's rows so they do not stay visible until the new data
        // arrives.
        offersAdapter.clearItems()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // Data is requested on every resume, not only on first creation.
        presenter.loadData()
        drawerLayout.closeDrawer(GravityCompat.END)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaching before saving keeps the presenter from calling into views that are being torn
        // down; the state must be saved before super writes the bundle.
        presenter.detachView()
        presenter.saveState()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun getLayoutResId() = R.layout.activity_section

    override fun getScreenName() = "ProducerOffers"

    /**
     * Applies a display type at once with no animation, unlike changeDisplayType.
     */
    override fun setDisplayType(displayType: Int) {
        displayTypeView.setImageResource(DisplayTypeIcons.iconFor(displayType))
        applySpanCount(AppUtils.spanCount(this, displayType))
    }

    override fun openSection(content: Content) = SectionActivity.start(this, content)

    /**
     * The adapter switches its item layout first, and the first visible position is captured now
     * so the list can return to it after relayout.
     */
    override fun changeDisplayType(displayType: Int) {
        offersAdapter.changeDisplayType(displayType)
        val position = gridLayoutManager.findFirstVisibleItemPosition()
        // Create the fade-out animation
        val out = AlphaAnimation(1.0f, 0.0f)
        out.interpolator = DecelerateInterpolator()
        out.duration = 400
        out.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // The new span count is applied only once the list is invisible. Resetting the
                // adapter and scrolling back to the saved position then rebuilds the grid under
                // the 400 ms fade-in, so the whole switch takes about 800 ms.
                applySpanCount(AppUtils.spanCount(this@ProducerOffersActivity, displayType))
                offersAdapter.notifyDataSetChanged()
                listView.adapter = offersAdapter
                gridLayoutManager.requestLayout()
                gridLayoutManager.scrollToPosition(position)
                // Create the fade-in animation
                val `in` = AlphaAnimation(0.0f, 1.0f)
                `in`.interpolator = AccelerateInterpolator()
                `in`.duration = 400
                listView.startAnimation(`in`)
            }

            override fun onAnimationStart(animation: Animation) {
                // empty implementation
            }

            override fun onAnimationRepeat(animation: Animation) {
                // empty implementation
            }
        })
        listView.startAnimation(out)
        // Icon animation
        displayTypeView.setImageResource(DisplayTypeIcons.iconFor(displayType))
        // Spins the icon two full turns around its centre in 300 ms, while the new icon is set
        // just before.
        val iconAnim = RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        iconAnim.interpolator = AccelerateInterpolator()
        iconAnim.duration = 300
        iconAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // empty implementation
            }

            override fun onAnimationEnd(animation: Animation) {
                // empty implementation
            }

            override fun onAnimationRepeat(animation: Animation) {
                displayTypeView.setImageResource(DisplayTypeIcons.iconFor(displayType))
                val iconAnimBack = RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF,
                        .5f, Animation.RELATIVE_TO_SELF, .5f)
                iconAnimBack.interpolator = DecelerateInterpolator()
                iconAnimBack.duration = 300
                displayTypeView.startAnimation(iconAnimBack)
            }
        })
        displayTypeView.startAnimation(iconAnim)
    }

    private fun setupViews() {
        // Tapping sort only asks the presenter; the drawer opens later, in showSorts, once the
        // sorts arrive.
        sortButton.setOnClickListener { presenter.loadSorts() }
        sortView.visibility = View.INVISIBLE
        // Filters are refreshed before the drawer slides in, so the drawer shows current values.
        filterButton.setOnClickListener { presenter.refreshItems(); drawerLayout.openDrawer(GravityCompat.END) }
        displayTypeContainer.setOnClickListener { presenter.toggleLayout() }
        shareView.setOnClickListener { presenter.searchOffers() }
        listView.setHasFixedSize(true)
        listView.addItemDecoration(SimpleDividerItemDecoration(listView.context))
        // Starts with one column; setDisplayType or changeDisplayType later sets the real span
        // count through applySpanCount.
        listView.layoutManager = GridLayoutManager(this, 1)
        listView.adapter = ProducerOffersAdapter(object : OffersItemsAdapter.OnOfferActionListener {
            override fun onOfferClick(position: Int, offer: Offer, id: Int) {
                Analytics.trackOfferOpened(offer, position, "ProducerOffers", "ProducerOffers")
                OfferActivity.startWithOffer(this@ProducerOffersActivity, offer)
            }

            override fun onWishListClick(position: Int, id: Int, offer: Offer) {
                presenter.onWishListClick(position, offer, id)
            }

            override fun onAddToCartClick(position: Int, offer: Offer) {
                presenter.addToCart(position, offer)
            }
        })

        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Feeds the index of the last visible row to the counter on every scroll step;
                // together with the offset and setTotal it drives the visible/total display.
                counterView.setLastVisible(gridLayoutManager.findLastVisibleItemPosition())
            }
        })
        // Paging is driven by ScrollListener, which reports when more offers should be loaded.
        listView.addOnScrollListener(object : ScrollListener() {
            override fun onLoadMore(currentPage: Int, totalItemsCount: Int) = presenter.loadMoreOffers()
        })
        counterView.setOffset(1)
        filtersView.setClickListener(object : FiltersView.Listener {
            override fun onSubsectionSelected(subsection: String) = presenter.selectSubsection(subsection)
            // Picking a sort closes the drawer, while filter value changes leave it open so
            // several can be applied in a row.
            override fun onSortSelected(sort: String) { presenter.setSort(sort); drawerLayout.closeDrawer(GravityCompat.END) }
            override fun onValueSelected(filterId: String, value: String) = presenter.applyPromoFilter(filterId, value)
            override fun onValueRemoved(filterId: String) = presenter.removeFilterValue(filterId)
            override fun onDrawerClose() = drawerLayout.closeDrawer(GravityCompat.END)
            override fun onFilterCollapsed(filterId: String) = presenter.toggleFilterCollapsed(filterId)
            override fun onClearFilters() = presenter.clearFilters()
            override fun onSectionToggle(section: String) = presenter.toggleSectionExpanded(section)
            override fun onReloadFilters() = presenter.reloadFilters()
        })

        buttonUp.setOnClickListener {
            // Hides the button before scrolling, so it does not stay visible during the smooth
            // scroll back to the first row.
            buttonUp.animateHide()
            listView.smoothScrollToPosition(0)
        }
    }

    /**
     * Header and loader rows take a full row and every other row takes one span. With spanCount 2,
     * the header spans 2 and the offers sit two per row. The lookup object is replaced on each
     * call so it uses the new count.
     */
    private fun applySpanCount(spanCount: Int) {
        gridLayoutManager.spanCount = spanCount
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (offersAdapter.getItemViewType(position) == ViewType.HEADER.ordinal
                        || offersAdapter.getItemViewType(position) == ViewType.LOADER.ordinal
                ) spanCount else 1
            }
        }
    }

    override fun onRetry() = presenter.loadData()

    override fun showOffersType() = offersAdapter.setViewType(ViewType.OFFER)

    override fun showItems(offers: List<AdapterItem>) {
        // Real items replace any empty or loading state fragment still on screen.
        removeFragments(SectionEmptyFragment::class.java.simpleName)
        offersAdapter.items = offers
    }

    override fun showLoader(show: Boolean) {
        // The loader is a row in the adapter, not a separate view, so applySpanCount gives it the
        // full width.
        if (show) offersAdapter.addLoader() else offersAdapter.removeLoader()
    }

    /**
     * An empty result clears the filters and removes the placeholder fragment instead of showing
     * an empty state.
     */
    override fun showEmpty() {
        presenter.clearFilters()
        removeFragments(SectionEmptyFragment::class.java.simpleName)
    }

    override fun showHeader(header: ProducerHeader) {
        // The producer title from the header becomes the toolbar title, and the header is also
        // shown as the first row of the list.
        toolbarTitle = header.title
        offersAdapter.setHeader(header)
    }

    override fun setShareVisible(visible: Boolean) {
        shareView.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    override fun openWishlist(wishlistId: Int) {
        WishlistActivity.open(this, wishlistId)
    }

    override fun openNewWishlist() {
        NewWishlistActivity.start(this)
    }

    override fun trackOffersScreen() {
        Analytics.trackScreen("ProducerOffers", "ProducerOffers")
    }

    override fun trackProducerPage() {
        Analytics.trackProducerPage("ProducerOffers", "ProducerOffers")
    }

    override fun trackOfferClick(position: Int, offer: Offer) {
        Analytics.trackOfferClick(position, offer, "ProducerOffers", "ProducerOffers")
    }

    override fun trackOfferShown(position: Int, offer: Offer) {
        Analytics.trackOfferShown(offer, "ProducerOffers", position, "ProducerOffers")
    }

    override fun showFilters(filters: List<FilterItem>, sortChanged: Boolean) {
        filtersView.setFilters(filters, isFacetMode = false, sortChanged = sortChanged)
    }

    override fun setFiltersEnabled(enabled: Boolean) { filtersView.setFiltersEnabled(enabled) }
    override fun showFilterCount(count: Int, withFilters: Boolean) {
        // With filters active the label shows the plural offer count; for example count 12 picks
        // the plural form for 12 and inserts 12. Without filters it shows the no-filter string,
        // and in both cases the counter gets the same total.
        if (withFilters) filterView.text = resources.getQuantityString(R.plurals.offers_search_count, count, count)
        else filterView.text = getString(R.string.common_filter_no)
        filtersView.setFilterCount(count, withFilters)
        counterView.setTotal(count)
    }

    /**
     * Loading is shown as a SectionEmptyFragment state, which showItems later removes.
     */
    override fun showLoading(show: Boolean) = showFragment(SectionEmptyFragment.State.of(show))

    override fun showSortTitle(title: String) {
        sortView.text = title
        sortView.visibility = View.VISIBLE
    }

    override fun showSorts(sorts: List<Configurations.Sort>) {
        filtersView.sorts = sorts
        drawerLayout.openDrawer(GravityCompat.END)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with data passes the chosen wishlist on; a missing
        // "wishlist_id" extra reaches the presenter as -1.
        if (data != null && resultCode == Activity.RESULT_OK) {
            presenter.onWishListClickAt(data.getIntExtra("wishlist_id", -1))
        }
    }

    companion object {

        /**
         * Builds the launch intent used by start and by other screens. CLEAR_TOP with SINGLE_TOP
         * reuses an existing instance, clears the activities above it and delivers the intent to
         * onNewIntent instead of creating a second copy.
         */
        fun createIntent(
                context: Context,
                producerName: String,
                producerTitle: String,
                requestParams: HashMap<String, ArrayList<String>>? = null
        ): Intent {
            return Intent(context, ProducerOffersActivity::class.java)
                    .putExtra("producer", producerName)
                    .putExtra("title", producerTitle)
                    .putExtra("request_params", requestParams)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

        /**
         * Launches with the default null request params, so only the producer name and title reach
         * the new screen.
         */
        fun start(context: Context, producerName: String, producerTitle: String, content: Content? = null) {
            context.startActivity(createIntent(context, producerName, producerTitle))
        }
    }

}

/*
 * Shows search results for a query passed in the launching intent, handing loading, paging,
 * sorting, filtering and wish actions to a SearchResultsPresenter and drawing whatever the
 * presenter sends back through the SearchResultsView methods. onCreate either recovers the
 * presenter from the saved bundle through PresenterStateManager or builds a new one from intent
 * extras, then setupViews wires the list, toolbar buttons and filter drawer to presenter calls.
 * The presenter is attached and restored in onResume, paused in onPause, and paused and packed
 * into the bundle in onSaveInstanceState. Views are looked up on every access, and the grid layout
 * manager and adapter are cast back from the RecyclerView, so setupViews must run before either is
 * read. The companion builds the launch intents carrying the extras onCreate reads.
 */
package ua.com.eldera.shop.ui.searchresults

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
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.listeners.EndlessScrollListener
import ua.com.eldera.shop.managers.GaManager
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.base.FiltersView
import ua.com.eldera.shop.ui.base.ListItem
import ua.com.eldera.shop.ui.portal.PortalActivity
import ua.com.eldera.shop.ui.search.SearchFragment
import ua.com.eldera.shop.ui.view.CounterView
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.utils.DisplayTypes
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.spanCount
import ua.com.eldera.shop.utils.exts.view.hideView

class SearchResultsActivity : SearchResultsBaseActivity(), SearchResultsView {

  override val layoutId: Int
    get() = R.layout.activity_section_old

  override val screenName: String
    get() = "SearchResults"

  /**
   * Assigned in onCreate only when a saved presenter is recovered or the query extra is non-empty;
   * reading it while unassigned throws UninitializedPropertyAccessException.
   */
  private lateinit var presenter: SearchResultsPresenter

  /**
   * Used here only to track a chosen sort; every other event goes through analyticsManager.
   */
  @Inject protected lateinit var gaManager: GaManager

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // A null result means no presenter was recovered, so a new one is built from the intent
    // extras.
    val state = PresenterStateManager.restore<SearchResultsPresenter>(savedInstanceState)
    if (state == null) {
      // A missing extra becomes an empty string, so an absent query and an empty query both take
      // the onEmptyQuery path.
      val searchQueryWithSection: String = intent.getStringExtra("query") ?: ""
      if (searchQueryWithSection.isEmpty()) {
        onEmptyQuery()
      } else {
        val sectionId: Int = intent.getIntExtra("section_id", -1)
        analyticsManager.trackScreen(this.screenName)
        // Stored as the query, a space and the section id; for example "phone" with section 12
        // gives "phone 12", and with no section extra it gives "phone -1".
        searchManager.setLastQueryWithSection(searchQueryWithSection + " $sectionId")
        searchManager.setLastQuery(searchQueryWithSection)
        // startFromSection sets redirected but not barcode, while buildIntent sets neither, so
        // these fall back to 0 and false when their launcher did not supply them.
        val redirected: Int = intent.getIntExtra("redirected", 0)
        val searchFromBarcode: Boolean = intent.getBooleanExtra("barcode", false)
        // The as? cast gives null when the extra is missing or is not a HashMap; the key and list
        // element types are not checked at runtime.
        @Suppress("UNCHECKED_CAST")
        presenter = SearchResultsPresenter(
          searchQueryWithSection,
          sectionId, redirected,
          searchFromBarcode,
          intent.getSerializableExtra("request_params") as? HashMap<String, ArrayList<String>>
        )
        // A bundle can exist even though no presenter was recovered, and then only the old
        // presenter id is carried over; getInt returns 0 when the key is absent.
        savedInstanceState?.let {
          presenter.setPresenterId(it.getInt("presenter_id"))
        }
      }
    } else {
      presenter = state
    }

    setupViews()
  }

  private fun setupViews() {
    // The adapter and layout manager installed here are the objects the searchAdapter and
    // gridLayoutManager getters later cast back.
    with(recyclerView) {
      adapter = SearchResultsAdapter(object : OffersItemsAdapter.OfferActionListener {
        override fun onWishClick(position: Int, productId: Int, offer: Offer) {
          presenter.onWishClick(offer, productId, position)
        }

        override fun onOfferAction(position: Int, offer: Offer) {
          presenter.onOfferAction(position, offer)
        }

        // A product tap is tracked and opens OfferActivity directly, without going through the
        // presenter.
        override fun onOfferClick(pos: Int, offer: Offer) {
          analyticsManager.trackProductClick(offer, pos, "Catalog", "searchResult")
          OfferActivity.start(this@with.context, offer)
        }
      })
      // Starts with one column; setViewModeIcon and switchViewMode later derive the span count
      // from the view type.
      layoutManager = GridLayoutManager(context, 1)
      addItemDecoration(SimpleDividerItemDecoration(context))

      addOnScrollListener(object : EndlessScrollListener() {
        // The page and count arguments are ignored; the presenter alone decides what to load next.
        override fun onLoadMore(page: Int, totalItemsCount: Int) {
          presenter.loadMoreOffers()
        }
      })
      addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)

          // The counter gets the last visible position on every scroll event, in either direction.
          counterView.lastVisible = gridLayoutManager.findLastVisibleItemPosition()
        }
      })
    }

    sortButton.setOnClickListener {
      analyticsManager.trackSortClick(toolbar?.title.toString(), "SearchResults")
      presenter.showSortList()
    }
    // INVISIBLE keeps the label's space in the layout until setSortTitle makes it visible.
    sortView.visibility = View.INVISIBLE

    filterButton.setOnClickListener {
      analyticsManager.trackFilterClick(toolbar?.title.toString(), "SearchResults")
      presenter.onSelectedSectionToggle()
      // The drawer opens right after the presenter is told, without waiting for any reply from it.
      drawer.openDrawer(GravityCompat.END)
    }
    frameContainer.setOnClickListener { presenter.toggleViewType() }
    shareButton.setOnClickListener { presenter.onSearchTextSubmitted() }
    // Same navigation as onFatMenuClick, to the search screen in the fat menu tab.
    toolbar?.setOnClickListener {
      MainActivity.start(
        activity = this,
        tab = Tab.FAT_MENU,
        fragment = SearchFragment.newInstance()
      )
    }
    filterView.setClickListener(object : FiltersView.FiltersListener {
      override fun onSelectedSectionToggle() {
        presenter.showSelectedSection()
      }

      override fun onToggledSectionExpand(mainId: String) {
        presenter.toggleSectionExpanded(mainId)
      }

      override fun onTransitToSection(sectionId: String) {
        presenter.selectSubsection(sectionId)
      }

      override fun onToggledFilterExpand(filterName: String) {
        presenter.toggleFilterExpanded(filterName)
      }

      override fun onFilterValueSelected(filterName: String, value: String) {
        presenter.selectFilterValue(filterName, value)
      }

      override fun onFilterValueRemoved(filterName: String) {
        presenter.removeFilterValue(filterName)
      }

      override fun onClearFilters() {
        analyticsManager.trackFilterAction(screenName, "clear")
        presenter.clearAllFilters()
      }

      // Only closes the drawer; filters reach the presenter through onApplyFilters, not here.
      override fun onCloseFilters() {
        drawer.closeDrawer(GravityCompat.END)
      }

      override fun onApplyFilters() {
        presenter.reloadFilters()
      }

      override fun onSelectSort(sortAlias: String) {
        // A chosen sort is tracked, passed to the presenter and then closes the drawer.
        gaManager.trackSortSelected("SearchResults", sortAlias)
        presenter.selectSort(sortAlias)
        drawer.closeDrawer(GravityCompat.END)
      }
    })
    buttonUp.setOnClickListener {
      // The button is hidden first, then the list scrolls smoothly back to the first item.
      buttonUp.hideView()
      recyclerView.smoothScrollToPosition(0)
    }
  }

  override fun setSearchQuery(searchText: String) {
    applySearchText(searchText)
  }

  /**
   * The adapter takes the new view type at once, but the span count change and rebinding wait
   * until a 400 ms fade-out ends, followed by a 400 ms fade-in. The first visible position is
   * taken before the fade, so after relayout the list returns to the same item.
   */
  override fun switchViewMode(oldSectionViewType: Int) {
    searchAdapter.setViewType(oldSectionViewType)

    val pos = gridLayoutManager.findFirstVisibleItemPosition()
    val alphaHideAnim = AlphaAnimation(1f, 0f)
    alphaHideAnim.interpolator = DecelerateInterpolator()
    alphaHideAnim.duration = 400
    alphaHideAnim.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationEnd(animation: Animation) {
        // The span count is derived from the view type through the spanCount extension.
        gridLayoutManager.spanCount = spanCount(this@SearchResultsActivity, oldSectionViewType)
        searchAdapter.notifyDataSetChanged()
        // Setting the adapter again makes RecyclerView drop its current item views, so each one is
        // rebuilt for the new view type.
        recyclerView.adapter = searchAdapter
        gridLayoutManager.requestLayout()
        gridLayoutManager.scrollToPosition(pos)
        val alphaShowAnim = AlphaAnimation(0f, 1f)
        alphaShowAnim.interpolator = AccelerateInterpolator()
        alphaShowAnim.duration = 400
        recyclerView.startAnimation(alphaShowAnim)
      }

      override fun onAnimationStart(animation: Animation) {}

      override fun onAnimationRepeat(animation: Animation) {}
    })
    recyclerView.startAnimation(alphaHideAnim)

    // The icon changes right away, before its rotation starts, so it shows the new mode during the
    // spin.
    viewModeIcon.setImageResource(DisplayTypes.iconRes(oldSectionViewType))

    // Two full turns around the icon's centre, since both pivots are 0.5 relative to the view
    // itself, over 300 ms.
    val rotateHideAnim = RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    rotateHideAnim.interpolator = AccelerateInterpolator()
    rotateHideAnim.duration = 300
    rotateHideAnim.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationStart(animation: Animation) {
      }

      override fun onAnimationEnd(animation: Animation) {

      }

      override fun onAnimationRepeat(animation: Animation) {
        viewModeIcon.setImageResource(DisplayTypes.iconRes(oldSectionViewType))
        val rotateShowAnim = RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateShowAnim.interpolator = DecelerateInterpolator()
        rotateShowAnim.duration = 300
        viewModeIcon.startAnimation(rotateShowAnim)
      }
    })
    viewModeIcon.startAnimation(rotateHideAnim)
  }

  override fun setLoadingMore(loadingMore: Boolean) {
    searchAdapter.setLoadingMore(loadingMore)
  }

  override fun openWishlist(wishlistId: Int) {
    MainActivity.start(
      activity = this,
      tab = Tab.WISHLISTS,
      fragment = WishlistFragment.newInstance(wishlistId)
    )
  }

  override fun startPortal(type: Int) {
    PortalActivity.start(this, type)
  }

  override fun openNewWishlist() {
    NewWishlistActivity.start(this)
  }

  override fun onShowAllClick() {
    analyticsManager.trackShowAll("searchResult", "SearchResults")
  }

  override fun onOfferClick(pos: Int, offer: Offer) {
    analyticsManager.trackOfferClick(pos, offer, "searchResult", "SearchResults")
  }

  override fun onBuyClick(pos: Int, offer: Offer) {
    analyticsManager.trackBuyClick(offer, "searchResult", pos, "SearchResults")
  }

  override fun onSortClicked() {
    analyticsManager.trackListShown("searchResult", "SearchResults")
  }

  override fun showEmptyState() {
    showFragment(BaseEmptyFragment.newInstance("SearchResults"), "BaseEmptyFragment")
  }

  /**
   * The empty-state fragment is removed first so arriving results replace it rather than sit
   * beneath it.
   */
  override fun setItems(items: List<AdapterItem>) {
    removeFragment("BaseEmptyFragment")
    searchAdapter.setItems(items)
  }

  override fun clearItems() {
    searchAdapter.clear()
  }

  override fun setShareVisible(visible: Boolean) {
    shareButton.visibility = if (visible) View.VISIBLE else View.GONE
  }

  override fun setTotal(total: Int, hasFilters: Boolean) {
    counterView.setTotal(total)
    if (hasFilters) {
      // The total both chooses the plural form and fills it in; without filters a fixed string is
      // shown and the total is not.
      filterCountText.text = resources.getQuantityString(R.plurals.offers_search_count, total, total)
    } else {
      filterCountText.text = getString(R.string.common_filter_no)
    }
    filterView.setTotal(total, hasFilters)
  }

  override fun setViewModeIcon(viewTypeId: Int) {
    viewModeIcon.setImageResource(DisplayTypes.iconRes(viewTypeId))
    // Unlike switchViewMode, the icon and span count change here at once, with no animation or
    // rebinding.
    gridLayoutManager.spanCount = spanCount(this, viewTypeId)
  }

  override fun setFilters(filters: List<ListItem>, disabled: Boolean, visible: Boolean) {
    filterView.setFilters(filters, disabled, visible)
  }

  override fun setSorts(sorts: List<Configurations.Sort>) {
    filterView.setSorts(sorts)
    // Getting the sort list opens the drawer so it is shown straight away.
    drawer.openDrawer(GravityCompat.END)
  }

  override fun setSortTitle(title: String) {
    sortView.text = title
    sortView.visibility = View.VISIBLE
  }

  override fun setFiltersEnabled(enabled: Boolean) {
    filterView.setFiltersEnabled(enabled)
  }

  override fun onFatMenuClick() {
    MainActivity.start(
      activity = this,
      tab = Tab.FAT_MENU,
      fragment = SearchFragment.newInstance()
    )
  }

  override fun reloadContent() {
    // The drawer is unlocked before the presenter state is restored.
    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    presenter.onRestoreState()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    when (requestCode) {
      // Request code 100 is the only one handled. A null data intent, a missing wishlistId extra
      // (read as -1) or a result other than RESULT_OK is ignored.
      100 -> if (resultCode == Activity.RESULT_OK) {
        val wishlistId = data?.getIntExtra("wishlistId", -1)
        if (wishlistId != null && wishlistId != -1) {
          presenter.onWishButtonClick(wishlistId)
        }
      }
    }
  }

  override fun onBackPressed() {
    // Back closes the end drawer first and leaves the screen only when the drawer is already
    // closed.
    if (drawer.isDrawerOpen(GravityCompat.END)) {
      drawer.closeDrawer(GravityCompat.END)
    } else {
      super.onBackPressed()
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The presenter is paused and its state saved, then stored in outState so onCreate can recover
    // it.
    presenter.onPause()
    presenter.onSaveState()
    PresenterStateManager.save(presenter, outState)
    super.onSaveInstanceState(outState)
  }

  override fun onResume() {
    super.onResume()
    // The view is attached before state is restored, and the drawer is always closed on resume.
    presenter.attachView(this)
    presenter.onRestoreState()
    drawer.closeDrawer(GravityCompat.END)
  }

  override fun onPause() {
    super.onPause()
    presenter.onPause()
  }

  /**
   * Each getter calls findViewById on every access; none of these views is cached.
   */
  private val buttonUp: FloatingActionButton
    get() = findViewById(R.id.vButtonUp)
  private val counterView: CounterView
    get() = findViewById(R.id.view_counter)
  private val viewModeIcon: ImageView
    get() = findViewById(R.id.icon_view)
  private val drawer: DrawerLayout
    get() = findViewById(R.id.drawer)

  private val filterCountText: TextView
    get() = findViewById(R.id.vFilter)
  private val filterView: FiltersView
    get() = findViewById(R.id.view_filters)
  private val frameContainer: FrameLayout
    get() = findViewById(R.id.frame_container)
  private val filterButton: LinearLayout
    get() = findViewById(R.id.button_filter)
  private val sortButton: LinearLayout
    get() = findViewById(R.id.button_sort)
  private val recyclerView: RecyclerView
    get() = findViewById(R.id.vList)
  /**
   * Both are read from the RecyclerView on each access, and the casts fail if they are used before
   * setupViews installs them.
   */
  private val gridLayoutManager: GridLayoutManager
    get() = recyclerView.layoutManager as GridLayoutManager
  private val searchAdapter: SearchResultsAdapter
    get() = recyclerView.adapter as SearchResultsAdapter
  private val shareButton: ImageView
    get() = findViewById(R.id.vShare)
  private val sortView: TextView
    get() = findViewById(R.id.vSort)

  companion object {
    // Sends the query with a section and redirect marker. With FLAG_ACTIVITY_SINGLE_TOP, an
    // instance already at the top of the task gets the intent through onNewIntent and is not
    // created again.
    fun startFromSection(activity: Context, searchText: String, sectionId: Int, redirected: Int) {
      val intent = Intent(activity, SearchResultsActivity::class.java).apply {
        putExtra("query", searchText)
        putExtra("section_id", sectionId)
        putExtra("redirected", redirected)
        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
      }
      activity.startActivity(intent)
    }

    // Adds the barcode extra, false by default, to the intent from buildIntent; section_id is
    // never set here, so onCreate reads -1.
    fun startWithBarcode(
      context: Context,
      searchText: String,
      requestParams: HashMap<String, ArrayList<String>>?,
      searchFromBarcode: Boolean = false
    ) {
      val intent = buildIntent(context, searchText, requestParams).apply {
        putExtra("barcode", searchFromBarcode)
      }
      context.startActivity(intent)
    }

    fun buildIntent(
      context: Context,
      searchText: String,
      requestParams: HashMap<String, ArrayList<String>>?
    ): Intent {
      // With CLEAR_TOP and SINGLE_TOP, an instance already in the task has the activities above it
      // finished and receives this intent through onNewIntent rather than being recreated.
      return Intent(context, SearchResultsActivity::class.java).apply {
        putExtra("query", searchText)
        putExtra("request_params", requestParams)
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
      }
    }
  }
}

/*
 * Shows one promotion's offers and kit groups in a grid, with a filter drawer at the screen's end
 * edge. All work goes through a PromotionPresenter, which onCreate either restores from the saved
 * bundle or builds from the launch extras. The presenter calls back the PromotionView methods here
 * to fill the list, header, counter and filters. Taps from the adapter, the drawer and the dialog
 * are passed back to the presenter. The view is attached in onResume and detached in onPause and
 * onSaveInstanceState, and every view property runs findViewById again each time it is read.
 */
package ua.com.eldera.shop.ui.promotion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.EndlessScrollListener
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.base.FiltersView
import ua.com.eldera.shop.ui.base.ListItem
import ua.com.eldera.shop.ui.dialog.Dialogs
import ua.com.eldera.shop.ui.promotionregistration.PromotionRegistrationActivity
import ua.com.eldera.shop.ui.view.CounterView
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import app.ui.listeners.DrawerCallbacks
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.calculateSpanCount
import ua.com.eldera.shop.utils.exts.formatTitle
import ua.com.eldera.shop.utils.exts.openHref
import ua.com.eldera.shop.utils.exts.view.hideButton
import app.ui.ext.hideKeyboard

class PromotionActivity :
  BasePromotionActivity(),
  PromotionView,
  Dialogs.DialogListener {

  /**
   * The extra keys written here ("promotion_id", "EXTRA_PROMOTION_HREF", "request_params") are the
   * ones onCreate reads back, so a renamed key must change in both places.
   */
  companion object {
    /**
     * The request params map is stored as a Serializable extra. A null map comes back in onCreate
     * as a null cast result.
     */
    fun createIntent(context: Context, promotionId: Int, requestParams: HashMap<String, ArrayList<String>>?): Intent {
      val intent = Intent(context, PromotionActivity::class.java)
      intent.putExtra("promotion_id", promotionId)
      intent.putExtra("request_params", requestParams)
      return intent
    }
    
    /**
     * Only the href extra is set, so onCreate reads promotion_id as its default of -1 and relies
     * on the href being non-empty.
     */
    fun createHrefIntent(context: Context, promotionHref: String, requestParams: HashMap<String, ArrayList<String>>?): Intent {
      val intent = Intent(context, PromotionActivity::class.java)
      intent.putExtra("EXTRA_PROMOTION_HREF", promotionHref)
      intent.putExtra("request_params", requestParams)
      return intent
    }
    
    fun start(context: Context, promotionId: Int, requestParams: HashMap<String, ArrayList<String>>? = null) {
      context.startActivity(createIntent(context, promotionId, requestParams))
    }
    
    fun startByHref(context: Context, promotionHref: String, requestParams: HashMap<String, ArrayList<String>>?) {
      context.startActivity(createHrefIntent(context, promotionHref, requestParams))
    }
  }
  
  /**
   * Assigned in onCreate before setupViews runs. It stays unset when onCreate closes early.
   */
  private lateinit var presenter: PromotionPresenter
  
  /**
   * The casts hold only after setupViews has installed the PromotionItemsAdapter and
   * GridLayoutManager. Before then the adapter and layout manager are not of these types.
   */
  private val itemsAdapter get() = list.adapter as PromotionItemsAdapter
  private val gridLayoutManager get() = list.layoutManager as GridLayoutManager
  private val buttonUp: FloatingActionButton get() = findViewById(ViewIds.buttonUp)
  private val counterView: CounterView get() = findViewById(ViewIds.counter)
  private val drawer: DrawerLayout get() = findViewById(ViewIds.drawerLayout)
  private val filterText: TextView get() = findViewById(ViewIds.filter)
  private val filtersView: FiltersView get() = findViewById(ViewIds.filters)
  private val filterLayout: LinearLayout get() = findViewById(ViewIds.layoutFilter)
  private val list: RecyclerView get() = findViewById(ViewIds.list)
  private val progressLayout: FrameLayout get() = findViewById(ViewIds.progressLayout)
  private val shareButton: ImageView get() = findViewById(ViewIds.share)
  
  override fun getLayoutId() = R.layout.activity_promotion
  override fun getPageName() = "PromotionPage"
  
  /**
   * Registers the offer type and the three kit group sizes with the adapter.
   */
  override fun addViewTypes() {
    itemsAdapter.addViewType(ViewType.OFFER)
    itemsAdapter.addViewType(ViewType.KIT_GROUP_ONE_UNIT)
    itemsAdapter.addViewType(ViewType.KIT_GROUP_TWO_UNITS)
    itemsAdapter.addViewType(ViewType.KIT_GROUP_THREE_UNITS)
  }
  
  override fun setProgressVisible(visible: Boolean) {
    progressLayout.visibility = if (visible) View.VISIBLE else View.GONE
  }
  
  override fun loadData() {
    presenter.onStart()
  }
  
  /**
   * Header, loader and every kit group row fill the whole row, and all other items take one
   * column. For example, with a computed span count of 3, the header spans all 3 columns while
   * offers sit three to a row.
   */
  override fun setSpanCount(count: Int) {
    buttonUp.hideButton()
    val spanCount = calculateSpanCount(count)
    gridLayoutManager.spanCount = spanCount
    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        when (itemsAdapter.getItemViewType(position)) {
          ViewType.HEADER.ordinal,
          ViewType.LOADER.ordinal,
          ViewType.KIT_GROUP_ONE_UNIT.ordinal,
          ViewType.KIT_GROUP_TWO_UNITS.ordinal,
          ViewType.KIT_GROUP_THREE_UNITS.ordinal ->
            return spanCount
          }
        return 1
      }
    }
  }
  
  /**
   * Removes the empty page by the same tag showEmptyPage adds it with, so new items are not hidden
   * behind it.
   */
  override fun showOffers(items: List<AdapterItem>) {
    buttonUp.hideButton()
    removeFragment("BaseEmptyFragment")
    itemsAdapter.setItems(items)
  }
  
  override fun setRefreshing(refreshing: Boolean) {
    itemsAdapter.setLoading(refreshing)
  }
  
  fun refresh() {
    presenter.resetFilters()
  }
  
  override fun setFiltersEnabled(enabled: Boolean) {
    filtersView.setFiltersEnabled(enabled)
  }
  
  override fun showFilters(items: List<ListItem>, hasSelected: Boolean) {
    filtersView.setFilters(items, false, hasSelected)
  }
  
  /**
   * When filtered, the total is used both to pick the plural form and as its format argument. A
   * total of 5 picks the form for 5 and inserts 5.
   */
  override fun showTotal(total: Int, filtered: Boolean) {
    counterView.setTotal(total)
    if (filtered) {
      filterText.text = resources.getQuantityString(R.plurals.offers_search_count, total, total)
    } else {
      filterText.text = getString(R.string.common_filter_no)
    }
    filtersView.showTotal(total, filtered)
  }
  
  /**
   * The tag must match the one showOffers removes.
   */
  override fun showEmptyPage() {
    buttonUp.hideButton()
    showFragment(BaseEmptyFragment.newInstance("PromotionPage"), "BaseEmptyFragment")
  }
  
  override fun showHeader(header: PromotionHeader) {
    setToolbarTitle(header.promotion.title.formatTitle())
    itemsAdapter.setHeader(header)
    // The header takes one row ahead of the offers, and the counter is given an offset of 1.
    // onOfferDetails subtracts 1 from positions for the same reason.
    counterView.setOffset(1)
  }
  
  override fun openWishlist(wishlistId: Int) {
    MainActivity.start(
      activity = this,
      bottomTab = Tab.WISHLISTS,
      afterSwitched = WishlistFragment.openWishlistAction(localId = wishlistId)
    )
  }
  
  override fun openNewWishlist() {
    NewWishlistActivity.start(this)
  }
  
  override fun selectLocation(location: String) {
    analyticsManager.trackOpenCart(location, "PromotionPage")
  }
  
  /**
   * Locking the drawer closed stops it opening by swipe once the filter button is gone. A zero
   * width with weight 1 lets the share button take the freed space in the row.
   */
  override fun hideFilters() {
    filterLayout.visibility = View.GONE
    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    shareButton.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
  }
  
  override fun showDialog() {
    analyticsManager.trackDialogShown("PromotionPage")
    Dialogs.show(supportFragmentManager)
  }
  
  override fun onAccepted() {
    analyticsManager.trackDialogAnswer("PromotionPage", "yes")
    presenter.onDialogAccepted()
  }
  
  override fun onDeclined() {
    analyticsManager.trackDialogAnswer("PromotionPage", "no")
    presenter.onDialogDeclined()
  }
  
  /**
   * Request code 100 acts only on RESULT_OK with a wishlistId extra. The default of -1, or a null
   * intent, means no list was chosen and nothing is added. Request code 124 refreshes the
   * promotions whatever the result code.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    super.onActivityResult(requestCode, resultCode, intent)
    when (requestCode) {
      100 -> {
        if (resultCode == RESULT_OK) {
          val id = intent?.getIntExtra("wishlistId", -1)
          if (id != null && id != -1) {
            presenter.addSelectedToWishList(id)
          }
        }
      }
      124 -> presenter.refreshUserPromotions()
    }
  }
  
  /**
   * An open end drawer is closed first, so back leaves the screen only when the filters are not
   * showing.
   */
  override fun onBackPressed() {
    if (drawer.isDrawerOpen(Gravity.END)) {
      drawer.closeDrawer(Gravity.END)
    } else {
      super.onBackPressed()
    }
  }
  
  /**
   * A restored presenter keeps its own state. Otherwise a new one is built from the launch extras,
   * and without either an id or an href the screen closes at once.
   */
  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    var presenter = PresenterStateManager.restorePresenter(bundle) as? PromotionPresenter
    if (presenter == null) {
      val promotionId = intent.getIntExtra("promotion_id", -1)
      val promotionHref = intent.getStringExtra("EXTRA_PROMOTION_HREF")
      // Neither an id nor a link to open
      if (promotionHref.isNullOrEmpty() && promotionId == -1) {
        close()
        return
      }
      logManager.log("$promotionId $promotionHref")
      presenter = PromotionPresenter(
        promotionId,
        promotionHref,
        intent.getSerializableExtra("request_params") as? HashMap<String, ArrayList<String>>,
        apiRepository
      )
      // The bundle exists here but held no presenter, so the saved presenter_id is still reused.
      // getInt gives 0 when that key is missing.
      if (bundle != null) {
        presenter.setId(bundle.getInt("presenter_id"))
      }
    }
    this.presenter = presenter
    setupViews()
  }
  
  /**
   * Detaching on pause keeps the presenter from touching this activity's views while it is not in
   * the foreground.
   */
  override fun onPause() {
    super.onPause()
    presenter.detachView()
  }
  
  /**
   * onStart runs on every resume, so the data loads again each time the user comes back. loadData
   * triggers the same call.
   */
  override fun onResume() {
    super.onResume()
    presenter.attachView(this)
    presenter.onStart()
  }
  
  /**
   * The view is detached before the presenter is saved, and super is called last.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    presenter.detachView()
    presenter.saveState()
    PresenterStateManager.savePresenter(presenter, outState)
    super.onSaveInstanceState(outState)
  }
  
  /**
   * The adapter and layout manager must be set here before any PromotionView call uses
   * itemsAdapter or gridLayoutManager.
   */
  private fun setupViews() {
    filterLayout.setOnClickListener {
      drawer.openDrawer(Gravity.END)
    }
    shareButton.setOnClickListener {
      presenter.openPromotionLink()
    }
    list.apply {
      setHasFixedSize(true)
      addItemDecoration(SimpleDividerItemDecoration(context))
      adapter = PromotionItemsAdapter(
        object : PromotionItemsAdapter.PromotionItemsListener {
          // This handler adds the offer to a wishlist. The analytics event depends on whether the
          // offer is already in one.
          override fun onOfferClick(position: Int, index: Int, offer: Offer) {
            if (dataManager.isInWishlist(offer.id)) {
              analyticsManager.trackOpenWishlist("promotion", "PromotionPage")
            } else {
              analyticsManager.trackAddToWishlist(position, offer, "promotion", "PromotionPage")
            }
            presenter.addToWishList(offer, index)
          }
          
          override fun onHrefClick(href: String) {
            this@PromotionActivity.openHref(href)
          }
          
          override fun onUrlClick(url: String) {
            openUrl(url)
          }
          
          override fun onRegister(position: Int, info: Promotion.RegistrationInfo) {
            analyticsManager.trackPromotionRegistrationClick()
            PromotionRegistrationActivity.start(this@PromotionActivity, position, info)
          }
          
          // This handler adds the offer to the cart. It tracks either opening the cart or adding
          // to it, based on whether the offer is already there.
          override fun onWishlistClick(position: Int, offer: Offer) {
            if (dataManager.isInCart(offer.id)) {
              analyticsManager.trackOpenCart("promotion", "PromotionPage")
            } else {
              analyticsManager.trackAddToCart(offer, "promotion", position, "PromotionPage")
            }
            presenter.addToCart(offer)
          }
          
          override fun onKitUnitsSelected(position: Int, index: Int, units: MutableMap<Int, KitGroup.KitOffer>) {
            presenter.buyKit(position, index, units)
          }
          
          override fun onOfferDetails(position: Int, offer: Offer) {
            // Analytics gets the position minus the header row. For example, adapter position 3 is
            // reported as 2.
            analyticsManager.trackOfferClick(offer, position - 1, "PromotionPage", "promotion")
            OfferActivity.start(this@apply.context, offer)
          }
        }
      )
      layoutManager = GridLayoutManager(this@PromotionActivity, 1)
      addOnScrollListener(
        object : RecyclerView.OnScrollListener() {
          override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The cast holds because GridLayoutManager extends LinearLayoutManager.
            counterView.setLastVisible((this@apply.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
          }
        }
      )
      addOnScrollListener(
        object : EndlessScrollListener() {
          // Page and count are ignored, and the presenter decides what the next page is.
          override fun onLoadMore(page: Int, totalItemsCount: Int) {
            presenter.loadMore()
          }
        }
      )
    }
    drawer.addDrawerListener(
      object : DrawerCallbacks {
        override fun onDrawerClosed(drawerView: View) {
          // Hides the keyboard that the filter search field may have left open.
          drawer.hideKeyboard()
        }
      }
    )
    filtersView.setClickListener(
      object : FiltersView.FiltersListener {
        override fun onSectionToggle(name: String) {
          presenter.toggleSection(name)
        }

        override fun onToggleHiddenValues(name: String) {
          presenter.toggleHiddenValues(name)
        }
        
        override fun onCloseClick() {
          drawer.closeDrawer(Gravity.END)
        }
        
        override fun onValueClick(name: String, value: String) {
          presenter.toggleFilterValue(name, value)
        }
        
        override fun onRemoveFilter(name: String) {
          presenter.removeFilter(name)
        }
        
        override fun onSearchQuery(name: String, query: String) {
          presenter.setSearchQuery(name, query)
        }
        
        // The drawer closes before the new section loads.
        override fun onSectionClick(subsectionId: String) {
          drawer.closeDrawer(Gravity.END)
          presenter.selectSection(subsectionId)
        }
        
        override fun onResetClick() {
          presenter.resetFilters()
          drawer.closeDrawer(Gravity.END)
        }
        
        override fun onReloadClick() {
          presenter.loadFilterData()
        }
      }
    )
    // The button hides itself before the list scrolls back to the first item.
    buttonUp.setOnClickListener {
      buttonUp.hideButton()
      list.smoothScrollToPosition(0)
    }
  }
}

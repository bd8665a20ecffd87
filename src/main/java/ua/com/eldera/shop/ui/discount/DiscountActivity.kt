/*
 * Shows one promotion's offers in a grid, with a drawer on the end side that lists the promotion's
 * filter sections. The activity is the passive view of a DiscountPresenter. It builds or restores
 * the presenter in onCreate, attaches it and asks it to load in onResume, and detaches it in
 * onPause and before saving state, so the view is attached only while the screen is resumed. The
 * presenter pushes progress, items, promo info and sections into two adapters. Taps in the grid go
 * through an inner listener that logs analytics and then forwards to the presenter or opens
 * another screen.
 */
package ua.com.eldera.shop.ui.discount

import ua.com.eldera.shop.ui.base.BaseActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.discounts.DiscountsActivity
import ua.com.eldera.shop.ui.discountsection.DiscountSectionActivity
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.utils.exts.getGridNumColumns
import ua.com.eldera.shop.util.ext.isTablet
import ua.com.eldera.shop.utils.exts.view.hide

class DiscountActivity : BaseActivity(), DiscountView {
  override val layoutId = R.layout.activity_discount
  override val screenName = "PromoMain"

  private lateinit var presenter: DiscountPresenter

  /**
   * Casts whatever adapter initViews installed, so reading it before initViews has run fails on
   * the null adapter.
   */
  private val itemsAdapter get() = listView.adapter as DiscountItemsAdapter

  /**
   * These getters call findViewById on every read rather than caching, so they work only once the
   * content view exists.
   */
  private val listView: RecyclerView get() = findViewById(ViewIds.vList)

  private val drawer: DrawerLayout get() = findViewById(ViewIds.vDrawer)

  private val buttonUp: FloatingActionButton get() = findViewById(ViewIds.vButtonUp)

  private val closeButton: Button get() = findViewById(ViewIds.vClose)

  private val sectionsListView: RecyclerView get() = findViewById(ViewIds.vListSections)

  private val filterButton: LinearLayout get() = findViewById(ViewIds.vFilter)

  private fun initViews() {
    filterButton.setOnClickListener {
      analytics.sendFilterClick()
      drawer.openDrawer(GravityCompat.END)
    }

    with(listView) {
      setHasFixedSize(true)
      val spanCount = getGridNumColumns()
      val gridLayoutManager = GridLayoutManager(context, spanCount)
      // Offer cells take one span and every other row takes the full width; with 2 columns a
      // header fills both spans and the offers below it pair up two per row.
      gridLayoutManager.spanSizeLookup = DiscountSpanSizeLookup(this, spanCount)
      layoutManager = gridLayoutManager
      // Headers and offer cells get no divider, so dividers appear only under the other full-width
      // rows.
      val divider = SimpleDividerItemDecoration(
        context,
        includeBottom = true,
        viewTypesExclude = listOf(
          ViewType.HEADER.ordinal,
          ViewType.DISCOUNT_OFFER.ordinal
        )
      )
      addItemDecoration(divider)
      // The listener receives the list so it can use the list's context when opening an offer
      // screen.
      val itemListener = DiscountItemsListener(this, this@DiscountActivity)
      adapter = DiscountItemsAdapter(itemListener)
    }

    with(sectionsListView) {
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(context)
      adapter = DiscountSectionsAdapter(object : DiscountSectionsAdapter.SectionClickListener {
        override fun onSectionClick(sectionId: String) {
          presenter.onSectionClick(sectionId)
        }
      })
    }

    closeButton.setOnClickListener { drawer.closeDrawer(GravityCompat.END) }

    // Hides the button first and then scrolls, so the button is gone while the list animates back
    // to the top.
    buttonUp.setOnClickListener {
      buttonUp.hide()
      listView.smoothScrollToPosition(0)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setTitle(R.string.menu_discount)

    // A presenter restored from saved state takes priority, and the intent is read only when there
    // is none, so a restored screen keeps its loaded data.
    presenter = PresenterStateManager.getPresenterFromState(savedInstanceState) as? DiscountPresenter
      ?: run {
        val promoName = intent.getStringExtra(EXTRA_PROMO_NAME)
        // Without a promo name the activity finishes and returns at once, skipping the rest of
        // onCreate, including initViews.
        if (promoName == null) {
          finish()
          return
        }

        // Screen-open analytics and the selected promo name are recorded only for a fresh open,
        // not when the presenter is restored.
        analytics.sendScreenOpen("PromoMain", previousScreen)
        sessionManager.setSelectedPromoName(promoName)
        eventTracker.trackScreen("PromoMain", promoName, null)
        val promoInfo = intent.getSerializableExtra(PromoInfo::class.java.simpleName) as PromoInfo?
        val itemsNum = if (isTablet()) 4 else 6
        // The presenter is given 4 on tablets and 6 otherwise.
        DiscountPresenter(promoName, promoInfo, itemsNum)
      }
    initViews()
  }

  override fun onResume() {
    super.onResume()
    presenter.attachView(this)
    presenter.onStart()
    // Closes the filter drawer on every resume, so returning from a section screen shows the grid.
    drawer.closeDrawer(GravityCompat.END)
  }

  override fun onPause() {
    super.onPause()
    presenter.detachView()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // Detaches first, so the presenter is stored without a reference to this activity's view.
    presenter.detachView()
    PresenterStateManager.savePresenterState(presenter, outState)
    super.onSaveInstanceState(outState)
  }

  // region DiscountView
  override fun setProgressVisible(visible: Boolean) {
    itemsAdapter.setProgressVisible(visible)
  }

  override fun showItems(items: List<AdapterItem>) {
    itemsAdapter.setItems(items)
  }

  override fun showPromoInfo(promoInfo: PromoInfo, isFromPull: Boolean) {
    promoInfo.title?.let { setToolbarTitle(it.fromHtml()) }
    itemsAdapter.setPromoInfo(promoInfo)
    // Only a pull-to-refresh jumps the list back to the top; other promo-info updates keep the
    // scroll position.
    if (isFromPull) {
      listView.scrollToPosition(0)
    }
  }

  override fun showSections(sections: List<GetPromoFiltersResult.Section>) {
    (sectionsListView.adapter as DiscountSectionsAdapter).setItems(sections)
  }

  override fun openSections(
    promoName: String,
    sectionId: String,
    promoInfo: PromoInfo?,
    filterSections: ArrayList<GetPromoFiltersResult.Section>
  ) {
    DiscountSectionActivity.start(this, promoName, sectionId, promoInfo, filterSections)
  }

  override fun openNewWishlist() = NewWishlistActivity.start(this)

  override fun openWishlist(wishlistId: Int) =
    MainActivity.start(this, Tab.WISHLISTS, arguments = WishlistFragment.createArguments(wishlistId))

  override fun openDiscounts() = run { DiscountsActivity.start(this) }

  override fun refresh() {
    presenter.onStart()
  }
  // endregion

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only results with request code 100 and RESULT_OK are used. A missing intent gives null and a
    // missing extra gives -1, and both are ignored.
    if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
      val id = data?.getIntExtra("wishlistId", -1)
      if (id != null && id != -1) presenter.onSelectedWishClick(id)
    }
  }

  override fun onBackPressed() {
    // Back closes an open drawer first and leaves the screen only when the drawer is already shut.
    if (drawer.isDrawerOpen(GravityCompat.END)) {
      drawer.closeDrawers()
    } else {
      super.onBackPressed()
    }
  }

  class DiscountSpanSizeLookup(
    private val view: RecyclerView,
    private val spanCount: Int
  ) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
      // Asks the adapter for the row type at the position; with no adapter the type is null, so
      // the row takes the full width.
      return if (view.adapter?.getItemViewType(position) == ViewType.DISCOUNT_OFFER.ordinal) 1 else spanCount
    }
  }

  private inner class DiscountItemsListener(private val view: RecyclerView, private val activity: DiscountActivity) :
    DiscountItemsAdapter.Listener {

    override fun onOfferWishlistClick(position: Int, adapterPosition: Int, offer: Offer) {
      // The analytics event depends on whether the offer is already in a wishlist, but the
      // presenter receives the click either way; the adapter position is passed so the presenter
      // can refer to that row.
      if (dataManager.isOfferInWishlists(offer.id)) {
        analytics.sendOfferInWishlistClick("Promo", "PromoMain")
      } else {
        analytics.sendAddToWishlistClick(position, offer, "Promo", "PromoMain")
      }
      presenter.onWishClick(offer, adapterPosition)
    }

    override fun onSectionClick(sectionId: String, location: String) {
      analytics.sendSectionClick(location)
      presenter.onSectionClick(sectionId)
    }

    override fun onOfferCartClick(position: Int, offer: Offer) {
      // As with the wishlist, the cart state picks only the analytics event, and the presenter
      // always gets the click.
      if (dataManager.isOfferInCart(offer.id)) {
        analytics.sendOfferInCartClick("Promo", "PromoMain")
      } else {
        analytics.sendAddToCartClick(offer, "Promo", position, "PromoMain")
      }
      presenter.onOfferCartClick(offer)
    }

    override fun onOfferClick(position: Int, offer: Offer) {
      analytics.sendOfferClick("PromoMain", offer, position)
      OfferActivity.start(view.context, offer)
    }

    override fun onPromoCodeClick(promoCode: String?) = run {
      // A null code is logged as an empty string, and the toast is shown only when the copy to the
      // clipboard reports success.
      analytics.sendPromoCodeClick("PromoMain", promoCode ?: "")
      if (activity.copyToClipboard("promo_code", promoCode)) {
        activity.showMessage(R.string.discount_promo_code_click_toast)
      }
    }
  }

  companion object {
    private const val EXTRA_PROMO_NAME = "promo_name"

    fun createIntent(context: Context, promoName: String?) =
      Intent(context, DiscountActivity::class.java).apply { putExtra(EXTRA_PROMO_NAME, promoName) }

    /**
     * The promo info is stored under the class's simple name, the same key onCreate reads back,
     * and it may be null.
     */
    fun start(context: Context, promoName: String?, promoInfo: PromoInfo? = null) = createIntent(context, promoName)
      .apply { putExtra(PromoInfo::class.java.simpleName, promoInfo) }
      .let { context.startActivity(it) }
  }
}

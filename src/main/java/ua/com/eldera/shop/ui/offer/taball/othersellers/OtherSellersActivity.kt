/*
 * Shows one offer at the top and a grid of other sellers' offers for it below. List clicks for
 * photos open the offer screen directly, while cart and wishlist clicks go to the presenter, which
 * calls back into the view methods to redraw the list and record analytics. The presenter is
 * restored from saved state or built from the intent's offer in onCreate. It is attached in
 * onResume and detached in onPause and before its state is saved. The list adapter must be
 * installed by setupList before any call that reaches offersAdapter.
 */
package ua.com.eldera.shop.ui.offer.taball.othersellers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.OfferManagers
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.ui.widget.SimpleOfferView
import ua.com.eldera.shop.ui.wishlist.WishlistActivity
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.columnCount

class OtherSellersActivity : BaseActivity(), OtherSellersView {
  override val screenName: String = "ProductListing"
  override val layoutResId: Int = R.layout.activity_similar
  private lateinit var presenter: OtherSellersPresenter

  /**
   * The cast only holds after setupList has set the adapter, and both getters look the view up
   * again on every access.
   */
  private val offersAdapter: OffersItemsAdapter
    get() = listView.adapter as OffersItemsAdapter
  private val listView: RecyclerView
    get() = findViewById(ViewIds.similar_rv_list)
  private val offerView: SimpleOfferView
    get() = findViewById(ViewIds.similar_v_offer)

  private fun setupList() {
    with(listView) {
      setHasFixedSize(true)
      val offset = SimpleDividerItemDecoration(context)
      addItemDecoration(offset)
      // The column count comes from the columnCount helper given this activity, so the grid width
      // is set when the list is first set up.
      layoutManager = GridLayoutManager(context, columnCount(this@OtherSellersActivity))

      // A photo click opens the offer straight away without the presenter, wishlist and cart
      // clicks are handed to the presenter, and attach events are ignored.
      val listener = object : OffersItemsAdapter.OffersListener {
        override fun onPhotoClick(position: Int, offer: Offer, code: Int) {
          Analytics.tracker.trackOfferOpened(offer, position, "Similar", "similar")
          OfferActivity.startWithOffer(this@OtherSellersActivity, offer)
        }

        override fun onWishlistSelected(position: Int, wishlistId: Int, offer: Offer) {
          presenter.onWishlistClick(offer, wishlistId, position)
        }

        override fun onCartClick(position: Int, offer: Offer) {
          presenter.onCartClick(position, offer)
        }

        override fun onOfferAttached(position: Int, offer: Offer) {
        }
      }
      this.adapter = OffersItemsAdapter(listener)
    }
  }

  override fun addToCart(position: Int, offer: Offer) {
    Analytics.tracker.trackAddToCart(offer, "ProductListing", position, "ProductListing")
  }

  override fun showItems(items: List<AdapterItem>) {
    offersAdapter.setItems(items)
  }

  override fun addToWishlist(position: Int, offer: Offer) {
    Analytics.tracker.trackAddToWishlist(position, offer, "ProductListing", "ProductListing")
  }

  override fun removeFromWishlist() {
    Analytics.tracker.trackRemoveFromWishlist("ProductListing", "ProductListing")
  }

  override fun openWishlist(wishlistId: Int) {
    WishlistActivity.start(this, wishlistId)
  }

  override fun openNewWishlist() {
    NewWishlistActivity.launchActivity(this)
  }

  override fun showOffer(offer: Offer) {
    offerView.bindOffer(offer)
  }

  override fun onCartAddFailed() {
    Analytics.tracker.trackCartAddFailed("ProductListing", "ProductListing")
  }

  /**
   * Hiding the loader is the same as setLoading(false), which toggles the adapter's loader row
   * rather than a separate spinner.
   */
  override fun hideLoading() = setLoading(false)

  override fun setLoading(loading: Boolean) {
    offersAdapter.setLoaderVisible(loading)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // A new wishlist was created: add the pending offer to it
    if (requestCode == 100 && resultCode == RESULT_OK) {
      // A missing extra gives the default -1 and a null intent gives null, and either case skips
      // adding the pending offer.
      val wishlistId = data?.getIntExtra("wishlist_id", -1)
      if (wishlistId != null && wishlistId != -1)
        presenter.addPendingOfferToWishlist(wishlistId)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setTitle(R.string.offer_all_other_sellers)

    // Reuse the saved presenter or build a new one for the offer from the intent
    presenter = PresenterStateManager.restore(savedInstanceState) as? OtherSellersPresenter ?: run {
      // The extra is read under the offer class's simple name, the same key that start writes.
      val offer = intent.getSerializableExtra(Offer::class.java.simpleName) as Offer?
      if (offer == null) {
        finish()
        // Because run is inline, this return leaves onCreate itself, so setupList is skipped and
        // presenter is never assigned.
        return
      }
      // Screen-open tracking and the error logger's offer id are set only when a new presenter is
      // built, not when one is restored.
      Analytics.tracker.trackScreenOpen("ProductListing")
      OfferManagers.ErrorLogger.setOfferId(offer.id)
      OtherSellersPresenter(offer)
    }
    setupList()
  }

  override fun onPause() {
    super.onPause()
    presenter.detachView()
  }

  override fun onResume() {
    super.onResume()
    // Attaching before onViewReady gives the presenter a non-null view, and onViewReady runs on
    // every resume, either reloading or redrawing the cached offers.
    presenter.attachView(this)
    presenter.onViewReady()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The view is detached before the presenter is stored, so the saved presenter holds no view.
    presenter.detachView()
    PresenterStateManager.save(presenter, outState)
    super.onSaveInstanceState(outState)
  }

  companion object Launcher {
    fun start(context: Context, offer: Offer) {
      with(Intent(context, OtherSellersActivity::class.java)) {
        // The offer goes in under the key that onCreate reads back.
        putExtra(Offer::class.java.simpleName, offer)
        context.startActivity(this)
      }
    }
  }
}

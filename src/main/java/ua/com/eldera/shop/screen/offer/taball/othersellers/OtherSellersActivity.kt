/*
 * Lists other sellers' offers for the offer passed in the intent, showing that offer at the top
 * and the others in a grid that a presenter feeds. The presenter is restored from saved state or
 * built from the intent extra. It is attached and bound on resume, and detached on pause and
 * before saving. Row actions from the adapter go to the presenter, which calls the view methods
 * here to fill the list, toggle loading, send analytics or navigate.
 */
package ua.com.eldera.shop.screen.offer.taball.othersellers

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.widget.SimpleOfferView
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.getGridSpanCount

class OtherSellersActivity : BaseOfferActivity(),
    OtherSellersView {
    /**
     * Reads the adapter from the list on each access, so it is only valid after setupList has
     * installed it.
     */
    private val offersAdapter: OffersItemsAdapter
        get() = vList.adapter as OffersItemsAdapter

    private lateinit var presenter: OtherSellersPresenter

    override val screenName: String
        get() = "ProductListing"

    override val layoutResId: Int
        get() = R.layout.activity_other_sellers

    /**
     * Routes the adapter's row actions. Wish toggles and quantity changes go to the presenter,
     * with the arguments reordered for onCartClick. A row click is logged and opens that offer's
     * own screen.
     */
    class OfferItemsCallbacks(
        private val view: RecyclerView,
        private val activity: OtherSellersActivity
    ) : OffersItemsAdapter.OfferActionListener {
        override fun onFavoriteToggle(position: Int, offer: Offer) {
            activity.presenter.onWishClick(position, offer)
        }

        override fun onQuantityChanged(position: Int, quantity: Int, offer: Offer) {
            activity.presenter.onCartClick(offer, quantity, position)
        }

        override fun onOfferClick(position: Int, offer: Offer) {
            activity.analyticsManager.sendOfferClick(offer, position, "OtherSellers", "other_sellers")
            OfferActivity.start(view.context, offer)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.offer_all_other_sellers)
        // A restored presenter keeps its state across recreation, so the screen analytics and
        // onOfferOpened run only when the presenter is newly created.
        presenter =
            PresenterStateManager.restorePresenter(savedInstanceState) as? OtherSellersPresenter
                ?: run {
                    val offer =
                        intent.getSerializableExtra(Offer::class.java.simpleName) as Offer?
                            ?: return finish()
                    this.analyticsManager.sendScreen("ProductListing")
                    this.dataManager.onOfferOpened(offer.id)
                    OtherSellersPresenter(offer)
                }

        setupList()
    }

    private fun setupList() = with(vList) {
        setHasFixedSize(true)
        addItemDecoration(SimpleDividerItemDecoration(context))
        layoutManager = GridLayoutManager(context, this@OtherSellersActivity.getGridSpanCount())
        adapter = OffersItemsAdapter(OfferItemsCallbacks(this, this@OtherSellersActivity))
    }

    override fun onResume() {
        super.onResume()
        // The presenter reaches this view only between onResume and onPause, and onBind runs again
        // on every resume.
        presenter.attachView(this)
        presenter.onBind()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaches first, so the view is released before the presenter is stored in the bundle.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 100 is handled. A null data intent or a
        // wishlistId of -1 is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            val wishlistId = data?.getIntExtra("wishlistId", -1)
            if (wishlistId != null && wishlistId != -1) {
                presenter.onMainOfferWishClick(wishlistId)
            }
        }
    }

    /**
     * Only sends the analytics event. No screen is opened here.
     */
    override fun openCart() {
        this.analyticsManager.sendGoToCart("ProductListing", "ProductListing")
    }

    override fun openWishlist(wishlistId: Int) {
        MainActivity.start(
            this, Tab.WISHLISTS, bundle = WishlistFragment.createBundle(wishlistId)
        )
    }

    override fun openNewWishlist() {
        NewWishlistActivity.start(
            this
        )
    }

    override fun addToWishlist(position: Int, offer: Offer) {
        this.analyticsManager.sendAddToWishlist(position, offer, "ProductListing", "ProductListing")
    }

    override fun addToCart(position: Int, offer: Offer) {
        this.analyticsManager.sendAddToCart(offer, "ProductListing", position, "ProductListing")
    }

    override fun showOfferDetails(offer: Offer) {
        offerView.showOffer(offer)
    }

    override fun openComparison() {
        this.analyticsManager.sendGoToComparison("ProductListing", "ProductListing")
    }

    override fun showItems(items: List<AdapterItem>) {
        offersAdapter.setItems(items)
    }

    override fun setLoading(loading: Boolean) {
        offersAdapter.showLoading(loading)
    }

    /**
     * Both views are found by id on every access rather than being cached.
     */
    private val vList: RecyclerView
        get() = findViewById(ViewIds.otherSellersList)
    private val offerView: SimpleOfferView
        get() = findViewById(
            ViewIds.otherSellersOffer
        )

    companion object {
        fun start(
            context: Context,
            offer: Offer
        ) {
            // The offer is stored under its class's simple name, the same key onCreate reads back
            // with getSerializableExtra.
            val intent = Intent(context, OtherSellersActivity::class.java).apply {
                putExtra(Offer::class.java.simpleName, offer)
            }
            context.startActivity(intent)
        }
    }
}

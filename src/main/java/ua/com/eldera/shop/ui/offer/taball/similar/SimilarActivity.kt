/*
 * Shows one offer at the top and a grid of offers similar to it, passing every click, scroll and
 * lifecycle step to a SimilarPresenter and carrying out what it asks through the SimilarView
 * methods. The offer arrives as a serializable extra keyed by the Offer class's simple name, which
 * start puts there. In onCreate the presenter is either restored from saved state or built around
 * that offer. onResume attaches this screen and calls onAttach, while onPause and
 * onSaveInstanceState detach it again.
 */
package ua.com.eldera.shop.ui.offer.taball.similar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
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
import ua.com.eldera.shop.utils.AppUtils
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration

class SimilarActivity : BaseActivity(), SimilarView {

    companion object Launcher {
        /**
         * The extra key must match the one read in onCreate; if the offer is missing there, the
         * screen finishes at once.
         */
        fun start(context: Context, offer: Offer) {
            val intent = Intent(context, SimilarActivity::class.java)
            intent.putExtra(Offer::class.java.simpleName, offer)
            context.startActivity(intent)
        }
    }

    override val layoutResId: Int = R.layout.activity_similar
    override val screenName: String = "Similar"

    private lateinit var presenter: SimilarPresenter

    /**
     * These are resolved by findViewById on every access and not cached.
     */
    private val listView get() = findViewById<RecyclerView>(ViewIds.similar_rv_list)
    /**
     * The cast holds only after setupList has installed the OffersItemsAdapter; before that the
     * adapter is null and showItems or setLoading would throw.
     */
    private val offersAdapter get() = listView.adapter as OffersItemsAdapter
    private val offerView get() = findViewById<SimpleOfferView>(ViewIds.similar_v_offer)

    private fun setupList() {
        listView.run {
            layoutManager = GridLayoutManager(context, AppUtils.getSpanCount(this@SimilarActivity))
            adapter = OffersItemsAdapter(object : OffersItemsAdapter.OffersListener {
                // The click is logged with its list position under the Similar screen, then the
                // full offer screen opens.
                override fun onPhotoClick(position: Int, offer: Offer, i: Int) {
                    Analytics.AnalyticsTracker.trackOfferClick(offer, position, "Similar", "similar")
                    OfferActivity.launcher.startWithOffer(this@SimilarActivity, offer)
                }

                // wishlistId goes on as given; -1 makes the presenter open wish-list creation
                // instead of adding.
                override fun onWishlistSelected(position: Int, wishlistId: Int, offer: Offer) {
                    presenter.onWishlistClick(offer, wishlistId, position)
                }

                override fun onCartClick(position: Int, offer: Offer) {
                    presenter.onCartClick(position, offer)
                }

                override fun onOfferAttached(position: Int, offer: Offer) {
                }
            })
            addItemDecoration(SimpleDividerItemDecoration(context))
            // Every scroll event asks the presenter for more, and the presenter itself decides
            // whether fewer offers are held than the server total and whether a load is already
            // running.
            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    presenter.onScrolledToEnd()
                }
            })
        }
    }

    override fun trackOfferView(position: Int, offer: Offer) = Analytics.AnalyticsTracker.trackOfferView(offer, "similar", position, "Similar")
    override fun trackWishlistAdd(position: Int, offer: Offer) = Analytics.AnalyticsTracker.trackWishlistAdd(position, offer, "similar", "Similar")
    override fun trackSimilarEvent() = Analytics.AnalyticsTracker.trackSimilarEvent("similar", "Similar")
    override fun trackAddToCart() = Analytics.AnalyticsTracker.trackAddToCart("similar", "Similar")

    override fun showItems(items: List<AdapterItem>) = offersAdapter.setItems(items)

    override fun setLoading(loading: Boolean) = offersAdapter.setLoaderVisible(loading)
    override fun openWishlist(wishlistId: Int) = WishlistActivity.start(this, wishlistId)
    override fun openNewWishlist() = NewWishlistActivity.launchActivity(this)
    override fun showOffer(offer: Offer) = offerView.bindOffer(offer)
    override fun showAlreadyInCart() = showMessageRes(R.string.error_already_in_cart)

    /**
     * Only request code 100 with RESULT_OK is considered, and only a wishlist_id other than -1 is
     * forwarded. A missing extra reads as -1 and null data gives null, so both are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val wishlistId = data?.getIntExtra("wishlist_id", -1)
            if (wishlistId != null && wishlistId != -1) {
                presenter.onWishlistSelected(wishlistId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.offer_similar)
        showHomeButton(false)
        showMenuButton(false)

        // A presenter saved in onSaveInstanceState keeps its loaded offers across recreation. Only
        // when none is restored is a new one built from the intent, so the screen-open event and
        // the error logger's offer id are set only in that case.
        presenter = PresenterStateManager.restore(savedInstanceState) as? SimilarPresenter ?: run {
            val offer = intent.getSerializableExtra(Offer::class.java.simpleName) as? Offer ?: run {
                // return leaves onCreate before setupList, so a screen without an offer builds
                // neither presenter nor list.
                finish()
                return
            }
            Analytics.AnalyticsTracker.trackScreenOpen("Similar")
            OfferManagers.ErrorLogger.setOfferId(offer.id)
            SimilarPresenter(offer)
        }
        setupList()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // attachView comes before onAttach so the offer and items that onAttach pushes have a view
        // to reach.
        presenter.attachView(this)
        presenter.onAttach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detached before saving, so the presenter is stored without this activity attached.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }
}

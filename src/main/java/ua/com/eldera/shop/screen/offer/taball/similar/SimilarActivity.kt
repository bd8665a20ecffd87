/*
 * Shows one offer at the top and a grid of offers similar to it, with the list loaded page by page
 * by SimilarPresenter. The activity acts as the SimilarView. The presenter pushes the offer, the
 * list items and the loading state into it. Taps from the grid's ItemListener and the scroll
 * listener's load-more calls go back to the presenter. The presenter is attached in onResume and
 * detached in onPause and before saving, and PresenterState stores it in the bundle so a recreated
 * activity reuses what was already loaded.
 */
package ua.com.eldera.shop.screen.offer.taball.similar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.managers.PresenterState
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BottomNavFragment
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlists.WishlistDirections
import ua.com.eldera.shop.ui.adapter.ListItem
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.widget.SimpleOfferView
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.utils.SpacingDecoration
import ua.com.eldera.shop.utils.exts.gridSpanCount

class SimilarActivity : BaseToolbarActivity(), SimilarView {

    private lateinit var presenter: SimilarPresenter
    /**
     * The cast only holds after setupList has installed an OffersItemsAdapter, so this must not be
     * read before onCreate finishes.
     */
    private val listAdapter get() = listView.adapter as OffersItemsAdapter

    /**
     * Each access runs findViewById again; nothing is cached.
     */
    private val listView: RecyclerView
        get() = findViewById(ViewIds.similarList)
    private val offerView: SimpleOfferView
        get() = findViewById(ViewIds.similarOffer)


    override fun getLayoutId() = R.layout.activity_similar

    override fun getScreenName() = "Similar"

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setTitle(R.string.offer_similar)
        setSearchEnabled(false)
        setCartEnabled(false)
        setMenuEnabled(false)
        // A restored presenter keeps its model, so onViewReady redisplays those offers without
        // refetching, and screen tracking and onOfferOpened run only on a fresh start. Without an
        // Offer extra, `return finish()` leaves onCreate early, so setupList is skipped.
        presenter = (PresenterState.restore(bundle) as? SimilarPresenter) ?: run {
            val offer = intent.getSerializableExtra(Offer::class.java.simpleName) as? Offer ?: return finish()
            analytics().trackScreen(getScreenName())
            dataManager().onOfferOpened(offer.id)
            SimilarPresenter(offer)
        }
        setupList()
    }

    override fun setLoadingVisible(visible: Boolean) {
        listAdapter.showLoading(visible)
    }

    override fun showItems(items: List<ListItem>) {
        listAdapter.setItems(items)
    }

    override fun openWishlist(id: Int) {
        MainActivity.start(
            context = this,
            tab = BottomNavFragment.BottomNavTab.WISHLISTS,
            destination = NavigationDirectionsWrapper(WishlistDirections.actionToWishlist(id))
        )
    }

    override fun showOffer(offer: Offer) {
        offerView.bind(offer)
    }

    override fun onCartAdded(position: Int, offer: Offer) {
        analytics().trackAddToCart(offer, "similar", position, "Similar")
    }

    override fun onWishAdded(position: Int, offer: Offer) {
        analytics().trackAddToWishlist(position, offer, "similar", "Similar")
    }

    override fun showAlreadyInWishlist() {
        analytics().trackAlreadyInWishlist("similar", "Similar")
    }

    override fun openNewWishlist() {
        NewWishlistActivity.start(this)
    }

    override fun sendAnalytics() {
        analytics().trackAlreadyInCart("similar", "Similar")
    }

    override fun onResume() {
        super.onResume()
        // The view is attached before onViewReady so that view() is non-null when the presenter
        // pushes the offer and items.
        presenter.attachView(this)
        presenter.onViewReady()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(output: Bundle) {
        // Detaching before saving means the stored presenter is no longer attached to this
        // activity when it is handed to the next instance.
        presenter.detachView()
        PresenterState.save(presenter, output)
        super.onSaveInstanceState(output)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100: a wishlist was created in NewWishlistActivity
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Either a missing data intent (null) or a missing extra (the -1 default) means no
            // wishlist id came back.
            val wishlistId = data?.getIntExtra("wishlistId", -1)
            if (wishlistId != null && wishlistId != -1) {
                // The presenter adds the offer it parked in onWishClick to this new wishlist.
                presenter.onWishlistChosen(wishlistId)
            }
        }
    }

    private fun setupList() {
        listView.apply {
            layoutManager = GridLayoutManager(context, this@SimilarActivity.gridSpanCount())
            adapter = OffersItemsAdapter(ItemListener(this, this@SimilarActivity))
            addItemDecoration(SpacingDecoration(context))
            addOnScrollListener(object : ScrollListener() {

                override fun onLoadMore(dx: Int, dy: Int) {
                    // The presenter compares the loaded count with the total, so calls after the
                    // last page do nothing.
                    presenter.loadMoreIfNeeded()
                }
            })
        }
    }

    /**
     * Being nested, the class can reach the activity's private presenter; the RecyclerView is kept
     * only for a Context to start OfferActivity.
     */
    private class ItemListener(val view: RecyclerView, val activity: SimilarActivity) :
        OffersItemsAdapter.Listener {

        override fun onOfferClick(position: Int, offer: Offer, index: Int) {
            activity.analytics().trackOfferClick(offer, position, "Similar", "similar")
            OfferActivity.start(view.context, offer)
        }

        override fun onCartClick(position: Int, offer: Offer) {
            activity.presenter.onCartClick(position, offer)
        }

        override fun onWishClick(position: Int, wishListId: Int, offer: Offer) {
            // The presenter takes the offer first, so the argument order differs from this
            // callback.
            activity.presenter.onWishClick(offer, wishListId, position)
        }
    }

    companion object Launcher {
        /**
         * The extra key is Offer's simple class name, which is the same key onCreate reads.
         */
        fun start(context: Context, offer: Offer) {
            Intent(context, SimilarActivity::class.java).apply {
                putExtra(Offer::class.java.simpleName, offer)
            }.also { context.startActivity(it) }
        }
    }

}

/*
 * Cart error panel that extends ErrorView with a horizontal carousel of recent offers under the
 * empty-cart message. Clicks in the carousel pass from OffersCarouselAdapter through the item
 * listener set up in init to the public listener, when one is set. The connection and server error
 * states hide the carousel. showEmptyCart fills the carousel and shows it only for a non-empty
 * list.
 */
package ua.com.eldera.shop.ui.cart

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OffersCarouselAdapter
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.ui.view.ErrorView

class CartErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ErrorView(context, attrs, defStyleAttr, R.layout.view_error_cart) {

    private val recentLayout: LinearLayout = findViewById(R.id.empty_cart_ll_recent)
    private val recentRecycler: RecyclerView = findViewById(R.id.empty_cart_rv_recent)
    /**
     * The cast relies on init having installed an OffersCarouselAdapter. Any other adapter on
     * recentRecycler makes it throw ClassCastException.
     */
    private val adapterRecent: OffersCarouselAdapter
        get() = recentRecycler.adapter as OffersCarouselAdapter

    interface OfferActionListener {
        fun onOfferAction(offer: Offer, position: Int, listName: String)
    }

    /**
     * Receives offer clicks from the carousel. While it is null, clicks are silently dropped.
     */
    var listener: OfferActionListener? = null

    init {
        recentRecycler.run {
            addItemDecoration(SimpleDividerItemDecoration(context))
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            isFocusable = false
            adapter = OffersCarouselAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    // Only OfferClick events are forwarded. Any other list event the adapter emits
                    // is ignored.
                    if (action is OffersCarouselAdapter.OfferClick) {
                        listener?.onOfferAction(action.offer, action.position, action.listName)
                    }
                }
            }, "emptyCart")
        }
    }

    override fun showNoConnection(onRetryClick: () -> Unit) {
        super.showNoConnection(onRetryClick)
        // The view makes itself visible here as well, so callers need no separate visibility step.
        // The recent-offers block is hidden so only the error message and retry remain.
        visibility = View.VISIBLE
        recentLayout.visibility = View.GONE
    }

    override fun showServerError(onRetryClick: () -> Unit) {
        super.showServerError(onRetryClick)
        visibility = View.VISIBLE
        recentLayout.visibility = View.GONE
    }

    fun showEmptyCart(recentOffer: List<OfferItem>) {
        showMessage(R.drawable.ic_empty_cart, R.string.cart_empty_hint, R.string.cart_empty_hint_change)
        adapterRecent.submitList(recentOffer)
        // An empty list hides the whole recent block, titles included, so zero offers leave just
        // the icon and the two hint texts.
        recentLayout.visibility = if (recentOffer.isNotEmpty()) View.VISIBLE else View.GONE
        // The inherited button is hidden because the empty-cart state offers no button action.
        vButton.visibility = View.GONE
        visibility = View.VISIBLE
    }
}

/*
 * Shows the cart's error and empty states by extending a generic error view with a horizontal
 * carousel of offers. The carousel is set up once in init, and offer clicks go to the outside
 * listener while shown events are dropped. The no-connection and bad-request states hide the
 * carousel; the empty-cart state fills it and shows it only when there are offers.
 */
package ua.com.eldera.shop.screen.cart

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.view.ErrorView
import ua.com.eldera.shop.ui.adapter.OffersCarouselAdapter
import app.ui.views.ListDividerDecoration

class CartErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ErrorView(context, attrs, defStyle, R.layout.view_error_cart) {

    /**
     * These getters run findViewById on each access, and the cast relies on the adapter that init
     * installs.
     */
    private val adapterRecent get() = vListRecent.adapter as OffersCarouselAdapter
    private val vListRecent: RecyclerView get() = findViewById(ViewIds.listRecent)
    private val vLayoutRecent: LinearLayout get() = findViewById(ViewIds.layoutRecent)

    /**
     * This can be set after construction, because the adapter callback reads it again on every
     * click.
     */
    var listener: CartErrorListener? = null

    init {
        vListRecent.run {
            addItemDecoration(ListDividerDecoration(context))
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            isFocusable = false
            adapter = OffersCarouselAdapter(object : OffersCarouselAdapter.OfferListener {
                override fun onOfferClick(position: Int, offer: Offer, location: String) {
                    listener?.onOfferClick(position, offer, location)
                }

                override fun onOfferShown(position: Int, offer: Offer, location: String) {
                }
            }, "emptyCart")
        }
    }

    /**
     * Hiding the carousel here keeps offers from an earlier empty-cart state from staying visible.
     */
    override fun showNoConnection(onRetryClick: () -> Unit) {
        super.showNoConnection(onRetryClick)
        visibility = View.VISIBLE
        vLayoutRecent.visibility = View.GONE
    }

    override fun showBadRequest(onRetryClick: () -> Unit) {
        super.showBadRequest(onRetryClick)
        visibility = View.VISIBLE
        vLayoutRecent.visibility = View.GONE
    }

    fun showEmptyCart(recentOffer: List<Offer>) {
        showError(R.drawable.ic_empty_cart, R.string.cart_empty_hint, R.string.cart_empty_hint_change)
        adapterRecent.setItems(recentOffer)
        // An empty list fills the adapter with nothing and sets the carousel to GONE, so no blank
        // strip is left.
        vLayoutRecent.visibility = if (recentOffer.isNotEmpty()) View.VISIBLE else View.GONE
        // The action button inherited from ErrorView is hidden in the empty-cart state.
        vButton.visibility = View.GONE
        visibility = View.VISIBLE
    }

    interface CartErrorListener {
        fun onOfferClick(position: Int, offer: Offer, location: String)
    }
}

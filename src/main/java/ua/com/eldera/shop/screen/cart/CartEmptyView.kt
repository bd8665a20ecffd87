/*
 * Screen shown for an empty cart, built on a scroll view. It inflates view_empty_cart into itself
 * and sets up a horizontal carousel of recent offers. Clicks on the carousel are passed on to
 * listener. showRecentOffers loads the offers into the carousel, hides the recent block when the
 * list is empty, and makes this view visible.
 */
package ua.com.eldera.shop.screen.cart

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.OffersCarouselAdapter
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration

class CartEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    var listener: CartListener? = null

    /**
     * Finds the list and casts its adapter on every access, so it only works after init has set an
     * OffersCarouselAdapter.
     */
    private val adapterRecent: OffersCarouselAdapter
        get() = getVListRecent().adapter as OffersCarouselAdapter

    private fun getVLayoutRecent(): LinearLayout {
        return findViewById(ViewIds.vLayoutRecent)
    }

    private fun getVListRecent(): RecyclerView {
        return findViewById(ViewIds.vListRecent)
    }

    interface CartListener {
        fun onOfferClick(position: Int, offer: Offer, location: String)
    }

    init {
        // Stretches the inflated content to the full viewport height when it is shorter than the
        // screen.
        setFillViewport(true)
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))

        // Attaches the layout to this view; the id lookups below depend on this running first.
        FrameLayout.inflate(context, R.layout.view_empty_cart, this)

        with(getVListRecent()) {
            addItemDecoration(SimpleDividerItemDecoration(context))
            // Stops the carousel from passing nested scrolls to this outer scroll view.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL, false
            )
            setHasFixedSize(true)

            isFocusable = false

            adapter = OffersCarouselAdapter(
                object : OffersCarouselAdapter.OffersCarouselListener {
                    override fun onOfferClick(
                        position: Int,
                        offer: Offer,
                        location: String
                    ) {
                        // listener is read at click time, so it can be set after construction;
                        // while it is null, clicks are dropped.
                        listener?.onOfferClick(position, offer, location)
                    }
                }, "recent", false
            )
        }
    }

    fun showRecentOffers(recentOffer: List<Offer>) {
        adapterRecent.updateOffers(recentOffer)
        // An empty list hides only the recent block. This whole view still becomes visible on the
        // next line.
        getVLayoutRecent().visibility = if (recentOffer.isNullOrEmpty()) View.GONE else View.VISIBLE
        visibility = View.VISIBLE
    }

}

/*
 * Shows the empty-cart screen as a vertically scrollable view that also holds a horizontal
 * carousel of recent offers. The init block sets up the carousel and its adapter once.
 * showRecentOffers feeds that adapter and shows or hides the surrounding section. Offer clicks
 * reach whatever callback setOnClick stored, because the adapter's listener reads the field at
 * click time, so the callback may be set before or after items arrive.
 */
package ua.com.eldera.shop.ui.view.empty

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.OfferClickCallback
import databinding.CartEmptyBinding
import snap.EdgeSnapHelper as ItemSnapHelper
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.OffersCarouselAdapter
import app.ui.views.ListDividerDecoration

class CartEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    private val binding = CartEmptyBinding.inflate(LayoutInflater.from(context), this, true)
    private var offerClickListener: OfferClickCallback? = null

    init {
        // Stretches the inflated content to at least the viewport height, so a short empty-cart
        // layout still fills the screen.
        isFillViewport = true

        binding.rvRecent.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = OffersCarouselAdapter(
                object : ItemsListAdapter.ItemListener {
                    override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                        if (action is OffersCarouselAdapter.OfferClick) {
                            // Until setOnClick is called the field is null, and offer clicks are
                            // dropped.
                            offerClickListener?.invoke(action.offer, action.position, action.listName)
                        }
                    }
                },
                "recent"
            )
            addItemDecoration(ListDividerDecoration(context))
            // After a fling, the carousel settles with an item aligned to its start edge.
            ItemSnapHelper(Gravity.START).attachToRecyclerView(this)
        }
    }

    fun showRecentOffers(recentOfferItems: List<ListItem>) {
        val rvRecent = binding.rvRecent
        // An empty list hides the whole recent block instead of leaving a blank carousel. The list
        // is still submitted afterwards, so stale items are cleared. The cast on the next line
        // holds because init assigns an OffersCarouselAdapter to this RecyclerView.
        binding.llRecent.visibility = if (recentOfferItems.isEmpty()) View.GONE else View.VISIBLE
        (rvRecent.adapter as OffersCarouselAdapter).submitList(recentOfferItems)
    }

    fun setOnClick(onOfferClick: OfferClickCallback) {
        offerClickListener = onOfferClick
    }
}

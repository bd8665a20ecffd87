/*
 * Rows are diffed by OfferDiff and bound straight from getItem; each holder sets its click
 * listener once and reads its position at tap time.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.view.SimpleOfferView

/**
 * The offers of one kit block of TabAllOffersAdapter, one SimpleOfferView each; a tap reports the
 * offer with its place in the kit.
 */
class TabAllKitOffersAdapter(private val listener: ItemsListAdapter.ItemListener) :
    ListAdapter<Offer, TabAllKitOffersAdapter.OfferViewHolder>(OfferDiff) {

    inner class OfferViewHolder(val view: SimpleOfferView) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnDebouncedClickListener {
                val position = bindingAdapterPosition
                // NO_POSITION, given while the row is being removed or is not yet laid out, drops
                // the tap, so getItem is never called with it.
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemEvent(TabAllOffersAdapter.OfferClick(getItem(position), position))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OfferViewHolder(SimpleOfferView(parent.context))

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) = holder.view.bind(getItem(position))

    private object OfferDiff : DiffUtil.ItemCallback<Offer>() {
        // The same id means the same row; full Offer equality then decides whether it is rebound.
        override fun areItemsTheSame(oldItem: Offer, newItem: Offer) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Offer, newItem: Offer) = oldItem == newItem
    }
}

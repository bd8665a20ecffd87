/*
 * A RecyclerView adapter that shows a fixed list of service option items as cards, each with a
 * title, an image, a price and an optional description. Taps on a card go to the caller's
 * callback. onCreateViewHolder inflates the option layout into an OptionHolder, which looks up its
 * child views once. onBindViewHolder passes the item at that position and the shared listener to
 * bind. The list is given at construction and never replaced, so getItemCount is just its size.
 */
package ua.com.eldera.shop.screen.offer.services.description

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.OfferService
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class DescriptionOptionsAdapter(
    private val items: List<OfferService.Item>,
    private val onClickListener: OnClickListener,
) : RecyclerView.Adapter<DescriptionOptionsAdapter.OptionHolder>() {

    interface OnClickListener {
        fun onClick(item: OfferService.Item)
    }

    /**
     * Looks up its child views once, when the holder is created, so each rebind of a recycled row
     * reuses them.
     */
    class OptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val serviceCard = itemView.findViewById<MaterialCardView>(ViewIds.serviceOptionCard)
        private val title = itemView.findViewById<TextView>(ViewIds.serviceOptionTitle)
        private val image = itemView.findViewById<LoadableImageView>(ViewIds.serviceOptionImage)
        private val price = itemView.findViewById<PriceView>(ViewIds.serviceOptionPrice)
        private val description = itemView.findViewById<TextView>(ViewIds.serviceOptionDescription)

        fun bind(item: OfferService.Item, onClickListener: OnClickListener) {
            // The listener is set again on every bind so that a recycled card reports the item it
            // shows now, not one it showed before.
            serviceCard.setDebouncedClickListener {
                onClickListener.onClick(item)
            }

            title.text = item.title.fromHtml()
            image.loadImageForSize(item.image, PhotoSize.SMALL)
            // The primary cost's raw value is converted with toInt before it goes to the
            // PriceView.
            price.setPrices(item.cost.primary.raw.toInt())
            // Both branches set visibility because a recycled row may still carry the previous
            // item's state. A null or empty description hides the view.
            if (item.description.isNullOrEmpty()) {
                description.visibility = View.GONE
            } else {
                description.visibility = View.VISIBLE
                description.text = item.description.fromHtml()
            }
        }
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        holder.bind(items[position], onClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        return OptionHolder(parent.inflate(R.layout.item_service_description_option))
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

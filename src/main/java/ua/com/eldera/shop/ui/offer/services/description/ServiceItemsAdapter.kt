/*
 * Turns a fixed list of OfferService.Item values into product cards of a single view type, and the
 * item count equals the list size. Each holder rebinds its whole card on every onBindViewHolder
 * call. Card taps are routed to the single OnItemClickListener passed to the adapter.
 */
package ua.com.eldera.shop.ui.offer.services.description

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.inflateView
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener
import ua.com.eldera.shop.R
import app.ui.binding.ProductCard14Binding
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.util.ext.toPlainText

class ServiceItemsAdapter(
        private val items: List<OfferService.Item>,
        private val onClickListener: OnItemClickListener
) : RecyclerView.Adapter<ServiceItemsAdapter.ItemViewHolder>() {

    /**
     * Receives the tapped item; the same instance serves every row.
     */
    interface OnItemClickListener {
        fun onItemClick(item: OfferService.Item)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ProductCard14Binding.bind(itemView)

        private fun onItemClicked(onClickListener: OnItemClickListener, item: OfferService.Item, view: View) {
            onClickListener.onItemClick(item)
        }

        fun bind(item: OfferService.Item, onClickListener: OnItemClickListener) {
            // Set on each bind because holders are reused, so the lambda captures the item now at
            // this position and not one bound earlier.
            binding.cvService.setOnSafeClickListener { onItemClicked(onClickListener, item, it) }
            with(binding.subtitle) {
                text = item.title.toPlainText()
            }
            with(binding.image) {
                loadImage(item.image)
            }
            with (binding.price) {
                // Only the raw primary cost is passed on for display.
                bindPrices(item.cost.primary.raw)
            }
            with(binding.tvDescription) {
                val description = item.description
                // Both branches set visibility, so a reused holder never keeps the state of an
                // item it showed before; null and empty descriptions are treated alike.
                if (!description.isNullOrEmpty()) {
                    visibility = View.VISIBLE
                    text = description.toPlainText()
                } else {
                    visibility = View.GONE
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position], onClickListener)
    }

    override fun getItemCount(): Int = items.size

    /**
     * viewType is ignored because every row uses the product_card_14 layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(parent.inflateView(R.layout.product_card_14))
}

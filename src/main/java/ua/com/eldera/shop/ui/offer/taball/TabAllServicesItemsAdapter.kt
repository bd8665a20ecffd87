/*
 * Binds service offer rows in a list. Each row shows its image, title and primary price, plus a
 * position counter coloured in red once the list has more than one row. Clicks go to the listener
 * passed in: tapping the row sends an OfferIdEvent with that offer's id, and tapping the edit
 * button sends TabAllItemsAdapter.EditServicesAction. Both click handlers read the holder's
 * current item, so a click that comes before any item is bound does nothing.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import databinding.TabAllServicesItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class TabAllServicesItemsAdapter(val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    /**
     * The view type is inflated directly as a layout resource, so the item's view type must be a
     * layout id whose views match TabAllServicesItemBinding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, @LayoutRes viewType: Int): ItemViewHolder = ViewHolder(parent.inflate(viewType))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Items of any other type are left unbound, and their holder keeps whatever it showed
        // before.
        if (item is TabAllServicesItem) (holder as ViewHolder).bind(item)
    }

    class OfferIdEvent(val offerId: Int) : ListEvent

    inner class ViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = TabAllServicesItemBinding.bind(itemView)

        init {
            binding.llOffer.setDebouncedClickListener {
                // The item is read when the click happens, not when the holder is created, so a
                // recycled holder reports the offer it currently shows.
                val item = (item as TabAllServicesItem?) ?: return@setDebouncedClickListener
                listener.onItemEvent(OfferIdEvent(item.offer.offerId))
            }
            binding.bEdit.setDebouncedClickListener {
                (item as TabAllServicesItem?) ?: return@setDebouncedClickListener
                listener.onItemEvent(TabAllItemsAdapter.EditServicesAction)
            }
        }

        fun bind(item: TabAllServicesItem) {
            binding.apply {
                val itemCount = this@TabAllServicesItemsAdapter.itemCount
                // The counter uses the size of the whole list. For the third of five rows, the
                // text is built from 3 (the 0-based adapter position 2 plus one) and 5, with a red
                // colour span set after the position is appended. With a single row the counter is
                // hidden.
                tvPosition.isVisible = itemCount > 1
                if (itemCount > 1) {
                    tvPosition.text = SpannableBuilder()
                        .append(bindingAdapterPosition + 1)
                        .setSpan(ForegroundColorSpan(ContextCompat.getColor(contextOf(), R.color.red)))
                        .endSpan()
                        .append(itemCount)
                        .clearSpan()
                        .build()
                }
                ivPhoto.loadImage(item.offer.image)
                tvTitle.text = item.offer.title
                vPrice.bindPrices(item.offer.cost.primary.raw)
            }
        }
    }
}

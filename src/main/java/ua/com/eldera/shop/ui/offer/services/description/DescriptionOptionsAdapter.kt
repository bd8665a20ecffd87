/*
 * Shows a fixed list of service options in a RecyclerView, one row per Item, each inflated from
 * the service item layout. Each holder fills the title, photo, primary raw price and an optional
 * description from its Item. A debounced tap on the card passes that Item to the
 * OptionClickListener given to the adapter.
 */
package ua.com.eldera.shop.ui.offer.services.description

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.ItemOfferServiceBinding
import ua.com.eldera.shop.model.dto.OfferService.Item
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.toSpanned

class DescriptionOptionsAdapter(
    private val items: List<Item>,
    private val onClickListener: OptionClickListener
) : RecyclerView.Adapter<DescriptionOptionsAdapter.OptionHolder>() {

    class OptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemOfferServiceBinding.bind(itemView)

        fun bind(item: Item, onClickListener: OptionClickListener) {
            with(binding) {
                // Set again on every bind so that a recycled card reports the Item it currently
                // shows.
                cvService.setDebouncedClickListener { onClickListener.onOptionClick(item) }

                tvTitle.text = item.title.toSpanned()

                ivPhoto.loadImage(item.image)

                vPrice.bindPrices(item.cost.primary.raw)

                if (!item.description.isNullOrEmpty()) {
                    tvDescription.isVisible = true
                    tvDescription.text = item.description.toSpanned()
                } else {
                    // Hidden explicitly because holders are reused; without this, a row with no
                    // description would keep the previous row's text visible.
                    tvDescription.isGone = true
                }
            }
        }
    }

    fun interface OptionClickListener {
        fun onOptionClick(option: Item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        return OptionHolder(parent.inflate(R.layout.item_offer_service))
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        // Position indexes the list passed to the constructor directly, and getItemCount reports
        // that same list's size.
        holder.bind(items[position], onClickListener)
    }

    override fun getItemCount(): Int = items.size

}

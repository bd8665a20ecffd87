/*
 * Binds a list of service items, fixed when the adapter is built, into one kind of row, handing
 * each holder its item and the shared listener on every bind. Nothing is cached per position, so
 * each bind rebuilds the whole row from the item alone.
 */
package ua.com.eldera.shop.ui.offer.services.description

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.databinding.ItemOfferServiceBinding
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.toSpanned
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * The options of one service on ServiceDescriptionActivity, each with its title, photo, price and
 * description; a tap on an option reports it to the listener.
 */
class ServiceDescriptionAdapter(
    private val items: List<OfferService.Item>,
    private val listener: OptionClickListener
) : RecyclerView.Adapter<ServiceDescriptionAdapter.OptionHolder>() {

    interface OptionClickListener {
        fun onOptionClick(item: OfferService.Item)
    }

    class OptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemOfferServiceBinding.bind(itemView)

        fun bind(item: OfferService.Item, listener: OptionClickListener) {
            with(binding) {
                // The click listener is set again on each bind, so a recycled holder reports the
                // item it now shows, not an earlier one.
                cvService.setDebouncedClickListener { listener.onOptionClick(item) }
                tvTitle.text = item.title.toSpanned()
                ivPhoto.loadImage(item.image)
                // The price shown is the raw value of the item's primary cost.
                vPrice.bindPrices(item.cost.primary.raw)
                val description = item.description
                // Both branches set the description's visibility, so a recycled row never keeps
                // the text of an item it showed before.
                if (!description.isNullOrEmpty()) {
                    tvDescription.isVisible = true
                    tvDescription.text = description.toSpanned()
                } else {
                    tvDescription.isGone = true
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder =
        OptionHolder(parent.inflate(R.layout.item_offer_service))

    override fun onBindViewHolder(holder: OptionHolder, position: Int) = holder.bind(items[position], listener)

    override fun getItemCount(): Int = items.size
}

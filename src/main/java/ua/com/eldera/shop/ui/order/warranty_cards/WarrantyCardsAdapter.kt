/*
 * Renders the warranty cards list: a header row, then one card per offer, each card holding a
 * nested list of that offer's serial numbers. Replacing items redraws the whole list. Taps on a
 * card's info area, long presses on a serial number row and taps on its download button are
 * resolved to current data by adapter position and passed to listener. The listener is lateinit,
 * so it has to be assigned before any row gets input. The nested adapter is an inner class of the
 * card holder, so download clicks can read both the serial number and the enclosing card's offer.
 */
package ua.com.eldera.shop.ui.order.warranty_cards

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemCommentCardBinding
import databinding.ItemOrderProductBinding
import app.ui.ext.inflateView
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.SerialNumber

class WarrantyCardsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<WarrantyCardItem> = emptyList()
        set(value) {
            field = value
            // Every assignment rebinds all rows with no diffing, even when the new list equals the
            // old one.
            notifyDataSetChanged()
        }
    lateinit var listener: WarrantyCardActionListener

    override fun getItemCount() = items.size

    /**
     * Layout ids double as view types, so onCreateViewHolder inflates straight from viewType;
     * every non-header item maps to the card layout.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is WarrantyCardItem.HeaderItem -> R.layout.item_header_small
        else -> R.layout.item_comment_card
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        R.layout.item_comment_card -> OfferViewHolder(inflateView(parent, viewType))
        R.layout.item_header_small -> HeaderViewHolder(inflateView(parent, viewType))
        else -> throwUnknownViewType(viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header rows have nothing to bind; the cast holds because getItemViewType gave card items
        // the layout that creates an OfferViewHolder.
        when (val item = items[position]) {
            is WarrantyCardItem.OfferWithSerialNumbersItem -> (holder as OfferViewHolder).bind(item)
            else -> {}
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class OfferViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val binding = ItemCommentCardBinding.bind(itemView)

        init {
            // The item is looked up at tap time through getBoundItem rather than captured in bind,
            // because holders are reused for other positions.
            binding.info.setOnClickListener {
                getBoundItem()?.let {
                    listener.onOfferClick(it.offer)
                }
            }
        }

        fun bind(item: WarrantyCardItem.OfferWithSerialNumbersItem) {
            val offer = item.offer
            val serialNumbers = item.serialNumbers
            binding.image.loadImageForSize(offer.image, PhotoSize.SMALL)
            binding.subtitle.text = offer.title
            // Exactly one of the not-found text and the nested list is visible, e.g. zero serial
            // numbers shows only the text.
            binding.tvSerialNumbersNotFound.isVisible = serialNumbers.isEmpty()
            binding.rvSerialNumbers.isVisible = serialNumbers.isNotEmpty()
            with(binding.rvSerialNumbers) {
                // A new layout manager and adapter are created on every bind, so a reused holder
                // always shows this card's serial numbers.
                layoutManager = LinearLayoutManager(context)
                adapter = SerialNumbersAdapter(serialNumbers)
            }
        }

        /**
         * Returns null while the holder has no adapter position, or when the row at that position
         * is not a card.
         */
        fun getBoundItem() = absoluteAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { items[it] } as? WarrantyCardItem.OfferWithSerialNumbersItem

        inner class SerialNumbersAdapter(val serialNumbers: List<SerialNumber>) : RecyclerView.Adapter<SerialNumbersAdapter.SerialNumberViewHolder>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SerialNumberViewHolder =
                SerialNumberViewHolder(inflateView(parent, R.layout.item_order_product))

            override fun getItemCount() = serialNumbers.size

            override fun onBindViewHolder(holder: SerialNumberViewHolder, position: Int) {
                holder.bind(serialNumbers[position])
            }

            inner class SerialNumberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

                private val binding = ItemOrderProductBinding.bind(itemView)

                init {
                    // The long press is consumed only when the row has a non-null serial number;
                    // otherwise false leaves it unhandled.
                    itemView.setOnLongClickListener {
                        getSerialNumber()?.serialNumber?.let {
                            listener.onSerialNumberLongClick(it)
                            return@setOnLongClickListener true
                        }
                        false
                    }
                    binding.bDownload.setOnClickListener {
                        // Needs both the enclosing card's offer id and this row's serial number;
                        // if either is missing the tap does nothing.
                        getBoundItem()?.let { offer ->
                            getSerialNumber()?.serialNumber?.let {
                                listener.onDownloadWarrantyCard(offer.offer.id, it)
                            }
                        }
                    }
                }

                fun bind(serialNumber: SerialNumber) {
                    binding.valueText.text = serialNumber.serialNumber.orEmpty()
                    // The download button is shown only for serial numbers flagged with an
                    // available warranty.
                    binding.bDownload.isVisible = serialNumber.availabilityWarranty
                    val message = serialNumber.message.orEmpty()
                    // A null message becomes an empty string here, so the message view is hidden
                    // when the message is null or empty.
                    binding.tvMessage.isVisible = message.isNotEmpty()
                    binding.tvMessage.text = serialNumber.message
                }

                /**
                 * Indexes the nested list by this row's position inside the nested adapter, not by
                 * the card's position.
                 */
                fun getSerialNumber(): SerialNumber? =
                    absoluteAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { serialNumbers[it] }
            }
        }
    }

    interface WarrantyCardActionListener {
        fun onOfferClick(offer: Offer)
        fun onSerialNumberLongClick(serialNumber: String)
        fun onDownloadWarrantyCard(offerId: Int, serialNumber: String)
    }

}

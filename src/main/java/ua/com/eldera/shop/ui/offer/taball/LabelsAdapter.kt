/*
 * Shows offer labels in three row styles, chosen by the layout id each LabelItem reports as its
 * type. onCreateViewHolder maps that id to a holder and onBindViewHolder casts by item subclass,
 * so the two mappings must stay in step. Each holder attaches its click listener once in init and
 * reads the bound item at click time. bind then sets the icon, the text and whether the row reacts
 * to taps.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import ua.com.eldera.shop.databinding.OfferLabelInfoBinding
import ua.com.eldera.shop.databinding.OfferLabelLinkBinding
import ua.com.eldera.shop.databinding.OffersLabelImageBinding
import app.ui.ext.inflateView
import app.ui.ext.loadUrlAndReset
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

class LabelsAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        // Only the text, link and image layouts are handled. Any other view type, including the
        // feature, loyalty and characteristic label layouts, goes to throwUnknownViewType.
        return when (viewType) {
            R.layout.offer_label_link -> LinkLabelViewHolder(view)
            R.layout.offers_label_image -> ImageLabelViewHolder(view)
            R.layout.offer_label_info -> TextLabelViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        getItem(position).let { item ->
            when {
                // The casts hold because each item's type picked its holder in onCreateViewHolder.
                // Other LabelItem subclasses fall through unbound.
                item is LabelItem.LabelImageItem -> (holder as ImageLabelViewHolder).bind(item.label)
                item is LabelItem.LabelTextItem -> (holder as TextLabelViewHolder).bind(item.label)
                item is LabelItem.LabelLinkItem -> (holder as LinkLabelViewHolder).bind(item.label)
            }
        }
    }

    inner class ImageLabelViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = OffersLabelImageBinding.bind(itemView)

        init {
            // The listener is attached once. Because of the nullable cast, a click while no item
            // is bound does nothing.
            binding.llLabel.setOnDebouncedClickListener {
                (item as LabelItem.LabelImageItem?)?.let { listener.onItemEvent(OfferEvents.OpenLabelEvent(it.label)) }
            }
        }

        fun bind(label: Offer.Labels.Label) {
            with(binding) {
                // This is set on every bind so a recycled row never keeps the previous label's
                // clickability. A null showModal counts as false.
                llLabel.isClickable = label.showModal == true
                when {
                    label.isUnboxing() -> image.setImageResource(R.drawable.ic_label_unboxing)
                    label.isLook() -> image.setImageResource(R.drawable.ic_label_lock)
                    else -> image.setImageResource(R.drawable.mini)
                }
                // Short titles get 7sp and all others 5sp. The size is reapplied on each bind
                // because a recycled view may still hold the other size.
                val textSize = if (label.isShortTitle()) 7f else 5f
                titleText.text = label.title
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                // A null amount leaves the subtitle empty.
                subtitleText.text = label.amount?.toString()
            }
        }
    }

    inner class LinkLabelViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = OfferLabelLinkBinding.bind(itemView)

        init {
            binding.flLabel.setOnDebouncedClickListener {
                (item as LabelItem.LabelLinkItem?)?.let { listener.onItemEvent(OfferEvents.OpenLabelEvent(it.label)) }
            }
        }

        fun bind(label: Offer.Labels.Label) {
            with(binding) {
                // Falls back to the default icon when the image fails to load
                ivImage.loadUrlWithCallback(label.image) { success ->
                    if (!success) {
                        ivImage.setImageResource(R.drawable.mini)
                    }
                }
                // Only labels whose showModal is true accept taps, and a null value counts as
                // false.
                flLabel.isClickable = label.showModal == true
            }
        }
    }

    inner class TextLabelViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = OfferLabelInfoBinding.bind(itemView)

        init {
            binding.flLabel.setOnDebouncedClickListener {
                (item as LabelItem.LabelTextItem?)?.let {
                    // Unlike the other two holders, this one sends OpenLabelLinkEvent rather than
                    // OpenLabelEvent.
                    listener.onItemEvent(OfferEvents.OpenLabelLinkEvent(it.label))
                }
            }
        }

        fun bind(label: Offer.Labels.Label) {
            with(binding) {
                ivImage.loadUrlAndReset(label.image)
                // Text labels are tappable whenever the label has a non-empty description or link,
                // regardless of showModal.
                flLabel.isClickable = !label.description.isNullOrEmpty() || !label.link.isNullOrEmpty()
            }
        }
    }
}

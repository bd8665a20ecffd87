/*
 * Shows gift choices as a list in which each row has a radio button, an image and a title. The
 * view type is a layout resource id, and only list_item_offer_with_choice gets a holder; only
 * GiftItem entries are bound. Checking a row marks its item selected and sends OnGiftChecked with
 * the gift id to the listener. Tapping the row background checks the radio button, which goes
 * through the same path. The open icon sends OfferCommentsAdapter.OnOfferClick for the gift's
 * offer.
 */
package ua.com.eldera.shop.ui.dialogs.offer

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.ListItemOfferWithChoiceBinding
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.comments.tab_offer_comments.OfferCommentsAdapter

class ChooseGiftAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type doubles as the layout to inflate, so onCreateViewHolder's when must list
        // every layout the item types report.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.list_item_offer_with_choice ->
                ChooseKitOfferViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Items that are not GiftItem fall through and leave the holder as it was.
        when {
            item is OfferListItem.GiftItem ->
                ((holder as ChooseKitOfferViewHolder)).bind(item)
        }
    }

    data class OnGiftChecked(val giftId: Int) : ItemsListAdapter.ListEvent

    inner class ChooseKitOfferViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ListItemOfferWithChoiceBinding.bind(view)

        init {
            binding.llBackground.setOnDebouncedClickListener { onBackgroundClick(it) }
            binding.ivOpen.setOnDebouncedClickListener { onOpenClick(it) }
        }

        fun bind(item: OfferListItem.GiftItem) {
            // The listener is detached while isChecked is restored from item.selected, so binding
            // or recycling a row does not fire onCheckedChanged and send a false OnGiftChecked.
            binding.radioButton.setOnCheckedChangeListener(null)
            binding.radioButton.isChecked = item.selected
            binding.radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                onCheckedChanged(buttonView, isChecked)
            }
            binding.image.loadPhoto(item.gift.offer.image, PhotoSize.SMALL)
            binding.title.text = item.gift.offer.title
        }

        private fun onBackgroundClick(view: View) {
            // CompoundButton only notifies on a real change, so tapping an already checked row
            // sends no event.
            binding.radioButton.isChecked = true
        }

        private fun onOpenClick(view: View) {
            (getItem() as OfferListItem.GiftItem?)?.let {
                // When the holder has no item, getItem() gives null and nothing is sent.
                listener.onItemEvent(OfferCommentsAdapter.OnOfferClick(it.gift.offer))
            }
        }

        private fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            (getItem() as OfferListItem.GiftItem?)?.let {
                // The item is marked selected whenever the listener fires, whatever isChecked is.
                it.selected = true
                listener.onItemEvent(OnGiftChecked(it.gift.id))
            }
        }
    }
}

/*
 * Turns delivery-address rows into views and taps into ListEvent objects passed to the listener
 * given at construction. onCreateViewHolder picks a holder class by the layout resource used as
 * the view type, and hands any other type to the base class. onBindViewHolder then casts the
 * holder from the item's subclass, so each item's type must name the layout that built its holder.
 * Click handlers are attached once per holder in init and read nothing from the bound item, except
 * the delete handler, which reads it at tap time.
 */
package ua.com.eldera.shop.ui.profile.delivery_addresses

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.ui.binding.TwoButtonsBinding
import app.ui.binding.IconTextBinding
import app.ui.binding.TextOnlyBinding2
import app.ui.ext.getContext2
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.profile.delivery_addresses.DeliveryAddressItem.AddressItem
import ua.com.eldera.shop.ui.profile.delivery_addresses.DeliveryAddressItem.ChooseMainItem
import ua.com.eldera.shop.ui.profile.delivery_addresses.DeliveryAddressItem.TitleItem

class DeliveryAddressesAdapter(private val listener: ItemsListAdapter.ItemListener): ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is the layout resource itself, so it can be inflated directly.
        val view = parent.inflateView(viewType)

        return when(viewType) {
            R.layout.item_icon_text -> AddressViewHolder(view)
            R.layout.item_dialog_buttons2 -> ActionsViewHolder(view)
            R.layout.item_title_text2 -> TitleViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Exhaustive over the sealed class; a holder from the base-class fallback would fail the
        // cast with ClassCastException.
        when(val item = getItem(position)) {
            is TitleItem -> (holder as TitleViewHolder).bind(item)
            is AddressItem -> (holder as AddressViewHolder).bind(item)
            is ChooseMainItem -> (holder as ActionsViewHolder).bind(item)
        }
    }

    inner class TitleViewHolder(itemView: View): InnerItemViewHolder(itemView) {
        private val binding = TextOnlyBinding2.bind(itemView)

        fun bind(item: TitleItem) {
            binding.textView.text = getContext2().getString(item.resId)
        }
    }

    inner class ActionsViewHolder(itemView: View): InnerItemViewHolder(itemView) {
        private val binding = TwoButtonsBinding.bind(itemView)

        /**
         * Set once when the holder is created, so rebinding a recycled holder never stacks extra
         * listeners.
         */
        init {
            binding.firstButton.setOnDebouncedClickListener(::onChooseMainClick)
            binding.secondButton.setOnDebouncedClickListener(::onAddClick)
        }

        fun bind(item: ChooseMainItem) {
            // The choose-main button shows only when main is true; the add button stays visible in
            // every case.
            binding.firstButton.isVisible = item.main
        }

        private fun onChooseMainClick(view: View) {
            // Sends the single shared object, so receivers can match it by identity.
            listener.onItemEvent(ChooseMainAddressClick)
        }

        private fun onAddClick(view: View) {
            listener.onItemEvent(AddAddressClick)
        }
    }

    inner class AddressViewHolder(itemView: View): InnerItemViewHolder(itemView) {
        private val binding = IconTextBinding.bind(itemView)

        init {
            binding.imageView.setOnDebouncedClickListener(::onDeleteClick)
        }

        fun bind(item: AddressItem) {
            val address = item.deliveryAddress
            // Fills the row text by passing a localized template string to DeliveryAddress.format.
            binding.textView.text = address.format(getContext2().getString(R.string.regions_address_template))
        }

        /**
         * Reads the bound item at click time; if it is null, no event is sent.
         */
        private fun onDeleteClick(view: View) {
            (item as AddressItem?)?.deliveryAddress?.let { listener.onItemEvent(DeleteAddressClick(it)) }
        }
    }

    /**
     * Objects carry no data, so each event has exactly one instance.
     */
    object ChooseMainAddressClick: ListEvent
    object AddAddressClick: ListEvent
    /**
     * Two events for equal addresses compare equal and share a hash code, since both come from the
     * address.
     */
    class DeleteAddressClick(val address: DeliveryAddress): ListEvent {
        override fun equals(other: Any?) = if (this === other) true else other is DeleteAddressClick && address == other.address
        override fun hashCode() = address.hashCode()
        override fun toString() = "OnDeleteClick(deliveryAddress=$address)"
    }
}

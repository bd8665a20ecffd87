/*
 * Shows delivery addresses as a list in which tapping a row's address text reports that row's
 * address to the listener given to the constructor. Rows of the item_delivery_address view type
 * get a ViewHolder, while every other view type is left to the base adapter. Binding sets the text
 * from formatNoCity, and only DeliveryAddressItem rows are bound here.
 */
package ua.com.eldera.shop.ui.checkout.delivery.address

import android.view.View
import android.view.ViewGroup
import databinding.ItemDeliveryAddressBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import app.ui.ext.context
import ua.com.eldera.shop.ui.util.ext.inflateItem
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class DeliveryAddressesAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {
    // Actions
    data class OnAddressClick(val deliveryAddress: DeliveryAddress) : ItemsListAdapter.ListEvent

    // ViewHolders
    inner class ViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemDeliveryAddressBinding.bind(itemView)

        init {
            // The listener is attached once per holder, and the item is read at click time, so a
            // recycled holder reports the row it shows now; rows that are not DeliveryAddressItem
            // are ignored by the safe cast.
            binding.tvAddress.setDebouncedClickListener {
                (getItem() as? DeliveryAddressItem)?.let {
                    listener.onItemEvent(OnAddressClick(it.deliveryAddress))
                }
            }
        }

        fun bind(deliveryAddress: DeliveryAddress) {
            // The localized no-address string is read from the holder's context and passed to
            // formatNoCity together with the address.
            val noAddressResult = context.getString(R.string.delivery_sf_no_address_result)
            binding.tvAddress.text = deliveryAddress.formatNoCity(noAddressResult)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        when (viewType) {
            // The view type doubles as the layout resource id, so it is inflated directly.
            R.layout.item_delivery_address -> ViewHolder(parent.inflateItem(viewType))
            else -> super.onCreateViewHolder(parent, viewType)
        }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The holder cast relies on onCreateViewHolder having built a ViewHolder for this row's
        // view type.
        when (val item = getItem(position)) {
            is DeliveryAddressItem -> (holder as ViewHolder).bind(item.deliveryAddress)
        }
    }
}

/*
 * Shows delivery addresses as button rows and reports taps to the listener passed in. An
 * AddressItem's layout id doubles as its view type, so that type gets an AddressViewHolder and any
 * other type goes to the base adapter. Binding writes the formatted address into the button.
 */
package ua.com.eldera.shop.ui.checkout.delivery.address

import android.view.View
import android.view.ViewGroup
import app.ui.binding.MaterialButtonBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

class DeliveryAddressAdapter(
  private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = when (viewType) {
    R.layout.li_button -> AddressViewHolder(parent.inflateView(viewType))
    else -> super.onCreateViewHolder(parent, viewType)
  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    val item: ListItem2? = getItem(position)
    // Rows that are not AddressItem get no binding here.
    when (item) {
      is AddressItem -> (holder as AddressViewHolder).bind(item.deliveryAddress)
    }
  }

  inner class AddressViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {

    private val binding = MaterialButtonBinding.bind(itemView)

    init {
      // The listener is attached once per holder, so it reads whichever item is bound at tap time.
      binding.tvAddress.setDebouncedClickListener { onItemClick(this, it) }
    }

    fun bind(deliveryAddress: DeliveryAddress) {
      with(binding) {
        tvAddress.text = deliveryAddress.formatNoCity(context.getString(R.string.hint_delivery_address))
      }
    }

    /**
     * Does nothing when no item is bound, then sends the bound address to the listener as
     * OnAddressClick.
     */
    private fun onItemClick(holder: AddressViewHolder, view: View) {
      // model item bound to this holder
      val item = holder.item as AddressItem? ?: return
      listener.onItemEvent(OnAddressClick(item.deliveryAddress))
    }
  }

  data class OnAddressClick(val deliveryAddress: DeliveryAddress) : ItemsListAdapter.ListEvent
}

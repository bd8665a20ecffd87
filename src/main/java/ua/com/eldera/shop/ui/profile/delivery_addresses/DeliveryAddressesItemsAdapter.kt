/*
 * Renders a delivery-address list with three row kinds: a title header, one row per address and a
 * row of action buttons. Taps become ListEvent values sent to the listener passed in.
 * onCreateViewHolder picks a holder from the view type, and onBindViewHolder fills it from the
 * item at that position. Each holder attaches its click listeners once in init, so binding only
 * updates text and visibility.
 */
package ua.com.eldera.shop.ui.profile.delivery_addresses

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import databinding.AddressItemBinding
import databinding.DeliveryButtonsItemBinding
import databinding.DeliveryHeaderItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class DeliveryAddressesItemsAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    // The view type is also the layout to inflate, so one value picks both the layout and the
    // holder; unknown types go to the base adapter.
    val view = inflate(parent, viewType)
    return when (viewType) {
      R.layout.delivery_header_item -> HeaderViewHolder(view)
      R.layout.address_item -> AddressViewHolder(view)
      R.layout.delivery_buttons_item -> ButtonsViewHolder(view)
      else -> super.onCreateViewHolder(parent, viewType)
    }
  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    // Each cast relies on the holder having been created for that item's own layout; item types
    // other than these three are left unbound here.
    when (val item = getItem(position)) {
      is DeliveryAddressesItem.HeaderItem -> (holder as HeaderViewHolder).bindHeader(item)
      is DeliveryAddressesItem.AddressItem -> (holder as AddressViewHolder).bindAddress(item)
      is DeliveryAddressesItem.ButtonsItem -> (holder as ButtonsViewHolder).bindButtons(item)
    }
  }

  inner class HeaderViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
    private val binding = DeliveryHeaderItemBinding.bind(itemView)
    fun bindHeader(item: DeliveryAddressesItem.HeaderItem) {
      binding.tvTitle.text = context().getString(item.titleRes)
    }
  }

  inner class AddressViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
    private val binding = AddressItemBinding.bind(itemView)
    fun bindAddress(item: DeliveryAddressesItem.AddressItem) {
      val address = item.deliveryAddress
      binding.tvAddress.text = address.format(context().getString(R.string.address_not_entered))
    }

    init {
      // Set once per holder, this listener reads the holder's current item when clicked, so a
      // recycled holder reports the address bound last; while item is null nothing is sent.
      binding.ivDelete.setDebouncedClickListener {
        (item as DeliveryAddressesItem.AddressItem?)?.let {
          listener.onItemEvent(OnDeleteClick(it.deliveryAddress))
        }
      }
    }
  }

  inner class ButtonsViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
    private val binding = DeliveryButtonsItemBinding.bind(itemView)
    fun bindButtons(item: DeliveryAddressesItem.ButtonsItem) {
      // Only the choose-main button is toggled; the add button keeps its layout visibility.
      binding.bChooseMainAddress.isVisible = item.showChooseMain
    }

    init {
      binding.bChooseMainAddress.setDebouncedClickListener {
        listener.onItemEvent(ChooseMainAddressClick)
      }
      binding.bAddAddress.setDebouncedClickListener {
        listener.onItemEvent(AddAddressClick)
      }
    }
  }

  /**
   * The delete event carries the address itself, and as a data class two events with equal
   * addresses compare equal; the two button events are payload-free singletons.
   */
  data class OnDeleteClick(val deliveryAddress: DeliveryAddress) : ListEvent
  object ChooseMainAddressClick : ListEvent
  object AddAddressClick : ListEvent
}

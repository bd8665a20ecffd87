/*
 * Renders the recipients list as a title header, one row per recipient with a formatted phone, and
 * a row of action buttons. Taps are sent to the listener as ListEvent values. Holders are chosen
 * by view type in onCreateViewHolder and filled from the item at each position in
 * onBindViewHolder. Each holder attaches its click listeners once in init. Only the edit tap uses
 * an event declared here; the two button taps reuse the singleton events from
 * DeliveryAddressesItemsAdapter.
 */
package ua.com.eldera.shop.ui.profile.recipients

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import databinding.RecipientButtonsItemBinding
import databinding.RecipientHeaderItemBinding
import databinding.RecipientItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.profile.delivery_addresses.DeliveryAddressesItemsAdapter
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.formatPhone

class RecipientItemsAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    // The view type is used directly as the layout to inflate and also selects the holder; any
    // other type falls back to the base adapter.
    val view = inflate(parent, viewType)
    return when (viewType) {
      R.layout.recipient_header_item -> HeaderViewHolder(view)
      R.layout.recipient_item -> RecipientViewHolder(view)
      R.layout.recipient_buttons_item -> ButtonsViewHolder(view)
      else -> super.onCreateViewHolder(parent, viewType)
    }
  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    // The casts assume the holder was created for this item's layout; item kinds other than these
    // three get no binding.
    when (val item = getItem(position)) {
      is RecipientsItem.HeaderItem -> (holder as HeaderViewHolder).bindHeader(item)
      is RecipientsItem.RecipientItem -> (holder as RecipientViewHolder).bindRecipient(item)
      is RecipientsItem.ButtonsItem -> (holder as ButtonsViewHolder).bindButtons(item)
    }
  }

  inner class HeaderViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
    private val binding = RecipientHeaderItemBinding.bind(itemView)
    fun bindHeader(item: RecipientsItem.HeaderItem) {
      binding.tvTitle.text = context().getString(item.titleRes)
    }
  }

  inner class RecipientViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
    private val binding = RecipientItemBinding.bind(itemView)
    fun bindRecipient(item: RecipientsItem.RecipientItem) {
      // Shows two lines: first the recipient's toString text, then its phone after formatPhone.
      binding.tvRecipient.text = "%s\n%s".format(item.deliveryRecipient.toString(), item.deliveryRecipient.phone.formatPhone())
    }

    init {
      // Registered once, this listener looks up the currently bound item at click time, so
      // recycling the holder never leaves a stale recipient; a null item sends nothing.
      binding.ivEdit.setDebouncedClickListener {
        (item as RecipientsItem.RecipientItem?)?.let {
          listener.onItemEvent(OnRecipientClick(it.deliveryRecipient))
        }
      }
    }
  }

  inner class ButtonsViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
    private val binding = RecipientButtonsItemBinding.bind(itemView)
    fun bindButtons(item: RecipientsItem.ButtonsItem) {
      binding.bChooseMain.isVisible = item.showChooseMain
    }

    init {
      // These taps send the address adapter's event objects, so a listener serving both lists
      // cannot tell from the event alone which list was tapped.
      binding.bChooseMain.setDebouncedClickListener {
        listener.onItemEvent(DeliveryAddressesItemsAdapter.ChooseMainAddressClick)
      }
      binding.bAdd.setDebouncedClickListener {
        listener.onItemEvent(DeliveryAddressesItemsAdapter.AddAddressClick)
      }
    }
  }

  /**
   * Sent from the edit icon with the tapped recipient; as a data class, equality follows the
   * recipient.
   */
  data class OnRecipientClick(val deliveryRecipient: DeliveryRecipient) : ListEvent
}

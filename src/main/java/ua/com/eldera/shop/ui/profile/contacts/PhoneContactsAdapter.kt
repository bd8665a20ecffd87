/*
 * Shows a list of phones where each row lets the user confirm, edit or delete a number, and passes
 * those taps to the listener as list events. onCreateViewHolder uses the layout resource as the
 * view type. bind decides the row text and which controls show from the phone's auth and confirmed
 * flags and the webEnabled flag. Click handlers are attached once per holder and read the bound
 * item when tapped.
 */
package ua.com.eldera.shop.ui.profile.contacts

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import databinding.ItemButtonTextBinding
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.formatPhone

class PhoneContactsAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

  object OnEditPhoneClick : ItemsListAdapter.ListEvent

  /**
   * Carries the phone to confirm; equality is by phone value, so two events for the same phone
   * compare equal.
   */
  class OnConfirmPhoneClick(val phone: Phone) : ItemsListAdapter.ListEvent {

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as OnConfirmPhoneClick

      if (phone != other.phone) return false

      return true
    }

    override fun hashCode(): Int {
      return phone.hashCode()
    }

    override fun toString(): String {
      return "OnConfirmPhoneClick(phone=$phone)"
    }
  }

  class OnDeletePhoneClick(val phone: Phone) : ItemsListAdapter.ListEvent {
    override fun equals(other: Any?): Boolean {
      return if (this === other) true
      else if (other !is OnDeletePhoneClick) false
      else phone == other.phone
    }

    override fun hashCode(): Int = phone.hashCode()

    override fun toString(): String = "OnDeletePhoneClick(phone=$phone)"
  }


  /**
   * The layout is inflated before the type check; only item_button_text gets a PhoneViewHolder,
   * and other types fall back to the base adapter.
   */
  override fun onCreateViewHolder(parent: ViewGroup, @LayoutRes viewType: Int): ItemViewHolder {
    val pv = parent.inflateView(viewType)
    return when (viewType) {
      R.layout.item_button_text -> PhoneViewHolder(pv)
      else -> super.onCreateViewHolder(parent, viewType)
    }
  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    // Both casts are unconditional, so every row in this adapter is expected to be a PhoneItem.
    val phoneHolder = holder as PhoneViewHolder
    phoneHolder.bind(getItem(position) as PhoneItem)
  }

  inner class PhoneViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
    private val binding = ItemButtonTextBinding.bind(itemView)

    /**
     * A recycled holder reports the phone it is bound to now; if no item is bound, confirm and
     * delete send nothing.
     */
    init {
      binding.bConfirm.setOnDebouncedClickListener {
        (item as PhoneItem?)?.let { listener.onItemEvent(OnConfirmPhoneClick(it.phone)) }
      }
      binding.ivEdit.setOnDebouncedClickListener {
        // Edit carries no phone, unlike confirm and delete.
        listener.onItemEvent(OnEditPhoneClick)
      }
      binding.ivDelete.setOnDebouncedClickListener {
        (item as PhoneItem?)?.let { listener.onItemEvent(OnDeletePhoneClick(it.phone)) }
      }
    }

    fun bind(item: PhoneItem) {
      binding.apply {
        textView.text = item.phone.title.formatPhone()

        // An authorized phone can never be deleted and can be edited only when webEnabled is
        // false; any other phone can be deleted but not edited.
        ivEdit.isVisible = item.phone.isAuth && !item.webEnabled
        ivDelete.isVisible = !item.phone.isAuth

        if (item.phone.isAuth) {
          ivStatus.setImageResource(R.drawable.ic_fingerprint_green)
          ivStatus.isVisible = true
          bConfirm.isVisible = false
        } else {
          if (item.phone.isConfirmed) {
            ivStatus.setImageResource(R.drawable.ic_check_circle_green)
            ivStatus.isVisible = true
            bConfirm.isVisible = false
          } else {
            // Invisible rather than gone, so the status icon keeps its space while the confirm
            // button shows.
            ivStatus.isInvisible = true
            bConfirm.isVisible = true
          }
        }
      }
    }
  }
}

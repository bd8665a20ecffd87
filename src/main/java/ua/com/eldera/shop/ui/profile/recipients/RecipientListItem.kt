package ua.com.eldera.shop.ui.profile.recipients

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class RecipientListItem : ListItem2 {
  /**
   * The layout resource id doubles as the view type, so each subclass maps to exactly one layout.
   * The when covers the sealed class exhaustively, so a new subclass needs its own branch here.
   */
  override val type get() = when(this) {
    is Title -> R.layout.item_title_underlined_vertical
    is DefaultItem -> R.layout.item_default
    is Recipient -> R.layout.item_recipient
  }
  data class Title(val resId: Int) : RecipientListItem() {
    override fun isSameItem(other: ListItem2): Boolean = true
    override fun hasSameContent(other: ListItem2): Boolean = other is Title && resId == other.resId
  }
  class DefaultItem(val isDefault: Boolean) : RecipientListItem() {
    override fun isSameItem(other: ListItem2): Boolean = other is DefaultItem && isDefault == other.isDefault
    override fun hasSameContent(other: ListItem2): Boolean = other is DefaultItem
  }
  data class Recipient(val deliveryRecipient: DeliveryRecipient) : RecipientListItem() {
    override fun isSameItem(other: ListItem2): Boolean = other is Recipient && deliveryRecipient == other.deliveryRecipient
    override fun hasSameContent(other: ListItem2): Boolean = other is Recipient && deliveryRecipient.id == other.deliveryRecipient.id
  }
}

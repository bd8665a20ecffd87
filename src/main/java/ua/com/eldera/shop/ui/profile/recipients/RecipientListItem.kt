/*
 * Models the rows of a recipient list as one sealed type. Each subclass picks its own layout
 * through type and answers the two comparisons that ListItem2 declares. There are three kinds of
 * row: a header, a row for choosing the default, and a row per recipient.
 */
package ua.com.eldera.shop.ui.profile.recipients

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class RecipientListItem : ListItem2 {
  /**
   * The when covers every sealed subclass with no else branch, so a new subclass will not compile
   * until it is given a layout here.
   */
  override val type get() = when(this) {
    is TitleItem -> R.layout.profile_recipients2_header
    is DefaultItem -> R.layout.profile_recipients2_choose_main
    is RecipientItem -> R.layout.profile_recipients2_item
  }
  data class TitleItem(val resId: Int) : RecipientListItem() {
    /**
     * Returns true for any other item, whatever its type.
     */
    override fun isSameItem(other: ListItem2): Boolean = true
    override fun hasSameContent(other: ListItem2): Boolean = other is TitleItem && resId == other.resId
  }
  /**
   * DefaultItem is a plain class, not a data class, so its own equals compares references; both of
   * its overrides check only the type and the isDefault flag.
   */
  class DefaultItem(val isDefault: Boolean) : RecipientListItem() {
    override fun isSameItem(other: ListItem2): Boolean = other is DefaultItem && isDefault == other.isDefault
    override fun hasSameContent(other: ListItem2): Boolean = other is DefaultItem
  }
  data class RecipientItem(val recipient: DeliveryRecipient) : RecipientListItem() {
    override fun isSameItem(other: ListItem2): Boolean = other is RecipientItem && recipient == other.recipient
    override fun hasSameContent(other: ListItem2): Boolean = other is RecipientItem && recipient.id == other.recipient.id
  }
}

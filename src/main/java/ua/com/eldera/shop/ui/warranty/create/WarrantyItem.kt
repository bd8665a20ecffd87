/*
 * Defines the three kinds of row in the warranty-return product list: a product with a checkbox, a
 * product with a radio button, and a "return all" row. Each row reports the layout resource it is
 * drawn with as its type. The adapter uses that id both to inflate the view and to choose the view
 * holder. Each row also supplies the two comparisons that ListItem2 requires.
 */
package ua.com.eldera.shop.ui.warranty.create

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.WarrantyReturnResult
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class WarrantyItem : ListItem2 {

  class ProductItem(
    val product: WarrantyReturnResult.Product,
    val serialNumber: String?,
    val isChecked: Boolean,
  ) : WarrantyItem() {
    private val layoutId: Int = R.layout.checkable_image_item
    /**
     * The type is the layout id itself, so the adapter's onCreateViewHolder receives this id as
     * viewType and pairs it with ProductViewHolder.
     */
    override val type: Int get() = layoutId
    override fun isSameItem(other: ListItem2): Boolean = other is ProductItem &&
      isChecked == other.isChecked
    override fun hasSameContent(other: ListItem2): Boolean = other is ProductItem &&
      product.title == other.product.title
  }

  class ProductSerialItem(
    val product: WarrantyReturnResult.Product,
    val serialNumber: String?,
    val isChecked: Boolean,
  ) : WarrantyItem() {
    private val layoutId: Int = R.layout.radio_image_item
    /**
     * Pairs with ProductSerialViewHolder in the adapter.
     */
    override val type: Int get() = layoutId
    override fun isSameItem(other: ListItem2): Boolean = other is ProductSerialItem &&
      isChecked == other.isChecked
    override fun hasSameContent(other: ListItem2): Boolean = other is ProductSerialItem &&
      product.title == other.product.title
  }

  /**
   * visible controls whether the return-all button is shown, and allReturned picks which status
   * string is displayed.
   */
  class ReturnAllItem(
    val visible: Boolean,
    val allReturned: Boolean,
  ) : WarrantyItem() {
    private val layoutId: Int = R.layout.warranty_return_all_item
    override val type: Int get() = layoutId
    override fun isSameItem(other: ListItem2): Boolean = other is ReturnAllItem &&
      visible == other.visible
    /**
     * Any two ReturnAllItem rows count as having the same content.
     */
    override fun hasSameContent(other: ListItem2): Boolean = other is ReturnAllItem
  }
}

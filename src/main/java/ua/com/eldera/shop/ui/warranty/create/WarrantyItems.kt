package ua.com.eldera.shop.ui.warranty.create

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.WarrantyReturnResult
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Rows of the products step as ProductsItemsAdapter shows them: a product to hand in for service
 * or to return, each with a checkbox, and the row that marks them all. The layout id is the view
 * type.
 */
sealed class WarrantyItems : ListItem2 {

  class ProductServiceItem(
    val product: WarrantyReturnResult.Product,
    val serialNumber: String?,
    val isChecked: Boolean,
  ) : WarrantyItems() {
    override val type: Int get() = R.layout.product_service
    override fun isSameItem(otherItem: ListItem2): Boolean = otherItem is ProductServiceItem &&
      product.key == otherItem.product.key
    override fun hasSameContent(otherItem: ListItem2): Boolean = otherItem is ProductServiceItem &&
      product == otherItem.product && serialNumber == otherItem.serialNumber && isChecked == otherItem.isChecked
  }

  class ProductReturnItem(
    val product: WarrantyReturnResult.Product,
    val serialNumber: String?,
    val isChecked: Boolean,
  ) : WarrantyItems() {
    override val type: Int get() = R.layout.product_return
    override fun isSameItem(otherItem: ListItem2): Boolean = otherItem is ProductReturnItem &&
      product.key == otherItem.product.key
    override fun hasSameContent(otherItem: ListItem2): Boolean = otherItem is ProductReturnItem &&
      product == otherItem.product && serialNumber == otherItem.serialNumber && isChecked == otherItem.isChecked
  }

  /**
   * parentEnabled shows the button; isChecked says that every product is already marked.
   */
  class ReturnAllItem(
    val parentEnabled: Boolean,
    val isChecked: Boolean,
  ) : WarrantyItems() {
    override val type: Int get() = R.layout.item_return_all
    override fun isSameItem(otherItem: ListItem2): Boolean = otherItem is ReturnAllItem
    override fun hasSameContent(otherItem: ListItem2): Boolean = otherItem is ReturnAllItem &&
      parentEnabled == otherItem.parentEnabled && isChecked == otherItem.isChecked
  }
}

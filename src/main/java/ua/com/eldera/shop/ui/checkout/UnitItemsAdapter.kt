/*
 * Draws the unit rows of a kit or set. Every position gets the same unit layout, whatever its item
 * type, and binding fills the unit's title, quantity and discounted price.
 */
package ua.com.eldera.shop.ui.checkout

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.offerTitle
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * Units of a set or kit row in PurchaseItemsAdapter: title, quantity and price of each unit offer.
 */
class UnitItemsAdapter(
    val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): ItemViewHolder =
        UnitViewHolder(parent.inflate(R.layout.item_purchase_kit_unit))

    /**
     * The list must hold only unit items, because any other row fails this cast.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        (holder as UnitViewHolder).bind(getItem(position) as PurchaseItem.UnitItem)
    }

    inner class UnitViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.kitUnitTitle)
        private val quantity: TextView = itemView.findViewById(R.id.kitUnitQuantity)
        private val price: TextView = itemView.findViewById(R.id.kitUnitPrice)

        fun bind(item: PurchaseItem.UnitItem) {
            title.text = item.offer.offerTitle()
            // The quantity shows only above one: quantity 3 shows "x3", while quantity 1 still
            // sets the text "x1" but hides it.
            quantity.isVisible = item.quantity > 1
            quantity.text = String.format("x%d", item.quantity)
            // The price shown is the unit's discounted price, formatted by formatPrice.
            price.text = item.cost.priceWithDiscount.formatPrice()
        }
    }
}

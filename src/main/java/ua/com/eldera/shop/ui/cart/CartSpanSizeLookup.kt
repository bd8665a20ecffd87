/*
 * Gives cart, gift, service, moved-to-wishlist and total items the full grid width and one column
 * to any other view type.
 */
package ua.com.eldera.shop.ui.cart

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R

class CartSpanSizeLookup(private val recyclerView: RecyclerView, private val spanCount: Int) :
    GridLayoutManager.SpanSizeLookup() {

    /**
     * View types are layout ids; with no adapter the type is null and the span is 1.
     */
    override fun getSpanSize(position: Int): Int {
        val viewType = recyclerView.adapter?.getItemViewType(position)
        return when (viewType) {
            R.layout.item_cart_moved_to_wishlist,
            R.layout.item_cart_offer,
            R.layout.item_cart_gift_offer,
            R.layout.item_cart_service,
            R.layout.item_cart_total,
            -> spanCount
            else -> 1
        }
    }
}

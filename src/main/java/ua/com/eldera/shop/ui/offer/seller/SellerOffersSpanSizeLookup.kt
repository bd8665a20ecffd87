/*
 * Sets a span size for each grid item: filter header, footer and empty-state rows fill a whole
 * row, and every other item takes one column.
 */
package ua.com.eldera.shop.ui.offer.seller

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R

class SellerOffersSpanSizeLookup(
    private val recyclerView: RecyclerView,
    private val manager: GridLayoutManager,
) : GridLayoutManager.SpanSizeLookup() {
    /**
     * View types are layout ids; the span count is read on each call, so it follows display type
     * changes. A null adapter yields 1.
     */
    override fun getSpanSize(position: Int): Int =
        when (recyclerView.adapter?.getItemViewType(position)) {
            R.layout.offer_list_filter,
            R.layout.shop_footer,
            R.layout.offer_empty,
            -> manager.spanCount
            else -> 1
        }
}

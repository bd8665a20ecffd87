/*
 * Gives each position in the discount grid a span size by reading its view type from the list's
 * current adapter, where view types are layout ids.
 */
package ua.com.eldera.shop.screen.discount

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R

class DiscountSpanSizeLookup(
    private val view: RecyclerView,
    private val spanCount: Int
) : GridLayoutManager.SpanSizeLookup() {

    // Loader, header and section rows take the whole row; offers take a single cell.
    override fun getSpanSize(position: Int): Int {
        // With no adapter the type is null, so the row falls back to a single cell. For example,
        // with spanCount 2 a header row takes 2 cells.
        val viewType = view.adapter?.getItemViewType(position)
        val isFullSpan = viewType == R.layout.item_loader ||
                viewType == R.layout.item_discount_header ||
                viewType == R.layout.item_discount_html ||
                viewType == R.layout.item_discount_promo_info ||
                viewType == R.layout.item_discount_section_title ||
                viewType == R.layout.item_discount_more_offers

        return if (isFullSpan) spanCount else 1
    }

}

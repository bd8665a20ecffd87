package ua.com.eldera.shop.ui.wishlist

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ua.com.eldera.shop.ui.adapter.ViewType

class WishlistSpanSizeLookup(
    private val recyclerView: RecyclerView,
    private val spanCount: Int
) : GridLayoutManager.SpanSizeLookup() {

    // The loader item takes the whole row, every other item a single cell.
    override fun getSpanSize(position: Int): Int {
        // With no adapter attached, the subject is null and the item falls through to a single
        // cell.
        return when(recyclerView.adapter?.getItemViewType(position)) {
            ViewType.LOADER.ordinal -> spanCount
            else -> 1
        }
    }
}

package ua.com.eldera.shop.screen.page

import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.ui.adapter.ViewType

// HTML, title and "more" rows take the whole row; everything else takes one span.
class PageSpanSizeLookup(
    private val recyclerView: RecyclerView,
    private val spanCount: Int
) : SpanSizeLookup() {

    /**
     * With no adapter the subject is null and falls to 1. With spanCount 2, a title row returns 2
     * and an offer returns 1.
     */
    override fun getSpanSize(position: Int): Int = when (recyclerView.adapter?.getItemViewType(position)) {
        ViewType.PAGE_HTML.ordinal, ViewType.PAGE_TITLE.ordinal, ViewType.PAGE_MORE.ordinal -> spanCount
        else -> 1
    }
}

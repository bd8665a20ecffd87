package ua.com.eldera.shop.ui.offer.taball.sizeconversion

import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ViewType

/**
 * The rows of the size conversion list: each record of the table gives its header, then its
 * table (the column titles and one list of cells per line).
 */
sealed class SizeConversionItem : AdapterItem {

    class HeaderItem(val header: String) : SizeConversionItem() {
        override fun id(): Any = header

        override fun type() = ViewType.HEADER
    }

    class RowItem(val titles: List<String>, val data: List<List<String>>) : SizeConversionItem() {
        override fun id(): Any = titles

        override fun type() = ViewType.SIZE_CONVERSION
    }
}

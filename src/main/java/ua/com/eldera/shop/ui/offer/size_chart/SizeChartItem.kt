/*
 * Describes one size-chart cell with its text, bold flag and background colour resource; every
 * item uses the single-text linear layout as its view type.
 */
package ua.com.eldera.shop.ui.offer.size_chart

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class SizeChartItem(
    val text: String = "",
    val bold: Boolean = false,
    @ColorRes val backgroundColor: Int = android.R.color.transparent
) : ListItem2 {

    @LayoutRes
    override val type: Int = R.layout.list_item_linear_single_text

    /**
     * Any two SizeChartItems count as the same item, so changes are judged only by hasSameContent,
     * which uses data-class equality.
     */
    override fun isSameItem(other: ListItem2): Boolean = other is SizeChartItem

    override fun hasSameContent(other: ListItem2): Boolean = other is SizeChartItem && this == other
}

/*
 * View types come from the ViewType ordinal of each item: headers inflate a TextView, tables a
 * LinearLayout filled in code, and any other type is left to ItemsAdapter.
 */
package ua.com.eldera.shop.ui.offer.taball.sizeconversion

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * Lists the size conversion table: a record's header, then its table, one line of cells for the
 * column titles (bold) and one for each line of data, the cells sharing the width equally.
 */
class SizeConversionAdapter : ItemsAdapter() {

    fun setProgressVisible(visible: Boolean) = setLoaderVisible(visible)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        ViewType.HEADER.ordinal -> HeaderHolder(parent.inflate(R.layout.item_size_conversion_header) as TextView)
        ViewType.SIZE_CONVERSION.ordinal -> TableHolder(parent.inflate(R.layout.item_size_conversion_table) as LinearLayout)
        else -> super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItems()[position]) {
            is SizeConversionItem.HeaderItem -> (holder as HeaderHolder).view.text = item.header
            is SizeConversionItem.RowItem -> (holder as TableHolder).bind(item)
        }
    }

    class HeaderHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    class TableHolder(private val table: LinearLayout) : RecyclerView.ViewHolder(table) {

        fun bind(item: SizeConversionItem.RowItem) {
            // Holders are recycled, so the old lines are removed first; without this, a rebound
            // table would keep the lines of the previous record.
            table.removeAllViews()
            addLine(item.titles, true)
            item.data.forEach { addLine(it, false) }
        }

        private fun addLine(cells: List<String>, bold: Boolean) {
            val line = LinearLayout(table.context)
            cells.forEach { cell ->
                line.addView(TextView(table.context).apply {
                    text = cell
                    // Passing the current typeface keeps its family and only adds bold.
                    if (bold) setTypeface(typeface, Typeface.BOLD)
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            table.addView(line)
        }
    }
}

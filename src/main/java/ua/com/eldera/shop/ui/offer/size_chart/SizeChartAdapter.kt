/*
 * Renders size-chart cells in a list: each cell inflates the layout given by its view type and
 * shows text, weight and background taken from a SizeChartItem.
 */
package ua.com.eldera.shop.ui.offer.size_chart

import android.view.View
import android.view.ViewGroup
import app.ui.binding.LinearSingleTextBinding
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.makeBold
import app.ui.ext.removeBold
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.getColorCompat

class SizeChartAdapter : ItemsListAdapter() {

    /**
     * The view type is the item's layout resource id, so it is inflated directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        SizeChartViewHolder(parent.inflate(viewType))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Items of other types are left unbound.
        if (item is SizeChartItem) {
            (holder as SizeChartViewHolder).bind(item)
        }
    }

    inner class SizeChartViewHolder(containerView: View) : InnerItemViewHolder(containerView) {
        private val binding = LinearSingleTextBinding.bind(containerView)

        fun bind(item: SizeChartItem) {
            // Bold is both set and cleared because recycled holders keep the previous item's
            // typeface.
            if (item.bold) binding.textView.makeBold() else binding.textView.removeBold()
            binding.textView.text = item.text
            binding.containerLayout.setBackgroundColor(context.getColorCompat(item.backgroundColor))
        }
    }
}

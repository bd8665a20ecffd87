/*
 * Displays photo rows: each item's type is a layout id, onCreateViewHolder turns that id into a
 * matching holder, and onBindViewHolder casts the holder back by the item's class to fill it.
 * ImageItem rows load a small photo that is dimmed when flagged, and CounterItem rows show a
 * plus-prefixed count. Any other view type is left to ItemsListAdapter.
 */
package ua.com.eldera.shop.ui.orders

import android.view.View
import android.view.ViewGroup
import databinding.ItemImageBinding
import databinding.LayoutCounterBinding
import app.ui.ext.inflateView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.orders.PhotoListItem.CounterItem
import ua.com.eldera.shop.ui.orders.PhotoListItem.ImageItem

class OrdersAdapter : ItemsListAdapter() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item: ListItem2 = getItem(position)
        // The cast is only valid because the holder was created for the same layout id that the
        // item reports as its type. Items of other classes are not bound here.
        when (item) {
            is ImageItem -> (holder as ImageViewHolder).bindImage(item)
            is CounterItem -> (holder as CounterViewHolder).bindCounter(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        // view types are layout resource ids
        return when (viewType) {
            R.layout.item_orders_image -> ImageViewHolder(view)
            R.layout.item_orders_counter -> CounterViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    inner class ImageViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemImageBinding.bind(itemView)
        fun bindImage(item: ImageItem) {
            binding.image.apply {
                loadPhoto(item.url, PhotoSize.SMALL)
                // A flagged image is drawn at 40% opacity, and any other image is fully opaque.
                alpha = if (item.isSemiTransparent) 0.4f else 1f
            }
        }
    }

    inner class CounterViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = LayoutCounterBinding.bind(itemView)
        fun bindCounter(item: CounterItem) {
            // For example, a count of 3 shows as "+3".
            binding.count.text = "+%d".format(item.count)
        }
    }
}

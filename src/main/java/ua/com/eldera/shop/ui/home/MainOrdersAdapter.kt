/*
 * Shows orders as cards with the id, date, status colored by the order, price and a row of
 * purchase thumbnails; tapping a card sends OnOrderClick with its id to the listener. Only the
 * item_main_order view type gets this ViewHolder, and only MainOrdersItem rows are bound. Text is
 * set at bind time. Thumbnails are built in a posted step once the row has a width: they are
 * capped to what fits, with a counter for the rest.
 */
package ua.com.eldera.shop.ui.home

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemMainOrderBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MainOrder
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.orders.ImagesAdapter
import ua.com.eldera.shop.ui.orders.PhotoListItem
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.resources
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatId
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.isLandscape
import ua.com.eldera.shop.util.ext.isTablet
import ua.com.eldera.shop.util.ext.parseColor

class MainOrdersAdapter(private val listener: ItemsListAdapter.ItemListener) :
    ItemsListAdapter() {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            R.layout.item_main_order -> ViewHolder(parent.inflate(viewType))
            else -> super.createItemViewHolder(parent, viewType)
        }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A MainOrdersItem must use the item_main_order view type, because its holder is cast to
        // ViewHolder.
        when (val item = getItem(position)) {
            is MainOrdersItem -> (holder as ViewHolder).bind(item.order)
            else -> return
        }
    }

    data class OnOrderClick(val orderId: Int) : ItemsListAdapter.ListEvent

    inner class ViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ItemMainOrderBinding.bind(itemView)
        private val horizontalPadding = resources.getDimensionPixelOffset(R.dimen.margin_8)
        private val itemSpacing = resources.getDimensionPixelOffset(R.dimen.margin_4)

        /**
         * The click handler reads the holder's current item at tap time, so it follows rebinding;
         * with no item it sends nothing.
         */
        init {
            // click on whole order
            binding.cvBackground.setDebouncedClickListener {
                (item as MainOrdersItem?)?.let { ordersItem ->
                    listener.onItemEvent(OnOrderClick(ordersItem.order.id))
                }
            }
            // setup images
            binding.rvImages.apply {
                isFocusable = false
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                layoutManager =
                    LinearLayoutManager(this@ViewHolder.context, RecyclerView.HORIZONTAL, false)
            }

            // Card width is chosen once, when the holder is created, not on each bind.
            val width = if (context.isTablet && context.isLandscape) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                resources.getDimensionPixelOffset(R.dimen.main_orders_item_width)
            }
            binding.cvBackground.apply {
                // Reassigning layoutParams makes the card request a new layout with the changed
                // width.
                val newLayoutParams = layoutParams
                newLayoutParams.width = width
                layoutParams = newLayoutParams
            }
        }

        private fun updatePurchaseThumbnails(
            binding: ItemMainOrderBinding,
            holder: ViewHolder,
            order: MainOrder
        ) {

            // For example, a 300 px row with a 40 px divisor gives 7 slots; before layout the
            // width is 0, so no image fits and only the counter is shown.
            var visibleImages = binding.rvImages.width / (holder.horizontalPadding + holder.itemSpacing * 2)
            var more: Int? = null
            if (visibleImages < order.purchases.size) {
                val hiddenImages = order.purchases.size - visibleImages
                more = hiddenImages
                // With 10 purchases and 7 slots, hidden and more are 3 and visibleImages stays 7,
                // giving 7 images plus a counter of 3; with 7 or fewer purchases no counter is
                // added.
                visibleImages = order.purchases.size - hiddenImages
            }
            val images = buildList<ListItem> {
                order.purchases.take(visibleImages).forEach { add(PhotoListItem.ImageItem(it.image)) }
                more?.let { add(PhotoListItem.CounterItem(it)) }
            }

            binding.rvImages.adapter = ImagesAdapter().apply {
                submitList(images)
            }

            // Layout is suppressed after the list is submitted, so the strip neither scrolls nor
            // relayouts.
            binding.rvImages.suppressLayout(true)
        }

        fun bind(order: MainOrder): Unit = with(binding) {
            tvOrderId.text = context.getString(R.string.orders_list_item_id, order.id.formatId())
            tvDate.text = order.created.formatDate()
            tvStatus.text = order.statusTitle
            // fall back to the default color when the status color is transparent
            val color = order.statusColor.parseColor().takeIf { it != Color.TRANSPARENT }
                ?: context.getColorCompat(R.color.black)
            tvStatus.setTextColor(color)
            vPrice.setPrice(order.cost)

            val holder = this@ViewHolder
            // Posting waits for the pending layout pass to give rvImages its width; the holder and
            // order are captured for that later run.
            rvImages.post {
                updatePurchaseThumbnails(binding, holder, order)
            }
        }
    }
}

/*
 * Renders home-screen order cards in a RecyclerView, each showing the order number, creation date,
 * a colored status and a horizontal strip of purchase photos. OrdersAdapter builds OrderViewHolder
 * for the home_section layout and binds only OrderItem entries. A card click reports OnOrderClick
 * with the order id through the listener. Each holder works out once, when it is created, how many
 * photos fit its width, and bind trims the purchases to that count, putting a counter tile at the
 * end when some are left out.
 */
package ua.com.eldera.shop.ui.home

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.SectionBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.resources
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MainOrder
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.orders.ImagesAdapter
import ua.com.eldera.shop.ui.orders.PhotoListItem
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.getColor as getColorCompat
import ua.com.eldera.shop.util.ext.getScreenWidth
import ua.com.eldera.shop.util.ext.isPhone
import ua.com.eldera.shop.util.ext.isPortrait
import ua.com.eldera.shop.util.ext.parseColor

class OrdersAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = when (viewType) {
        // The view type doubles as the layout resource id to inflate.
        R.layout.home_section -> OrderViewHolder(parent.inflateView(viewType))
        else -> super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = when (
        val item = getItem(position)
    ) {
        is HomeItem.OrdersItem.OrderItem -> (holder as OrderViewHolder).bind(item.order)
        else -> Unit
    }

    data class OnOrderClick(val orderId: Int) : ItemsListAdapter.ListEvent

    inner class OrderViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = SectionBinding.bind(itemView)
        private val itemSpacing = resources.getDimensionPixelOffset(R.dimen.orderItemSpacing)
        private val sidePadding = resources.getDimensionPixelOffset(R.dimen.viewPadding)
        /**
         * The value 5 is only a starting value, because init always replaces it.
         */
        private var maxVisiblePurchases = 5

        init {
            // onCardClicked reads the holder's current item at click time rather than a captured
            // order, so it follows rebinding.
            binding.cvBackground.setOnSafeClickListener(onClick = ::onCardClicked)
            binding.list.apply {
                // The inner strip takes no focus and no nested scrolling, leaving both to the
                // outer list.
                isFocusable = false
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = ImagesAdapter()
            }

            // setup size
            binding.cvBackground.updateLayoutParams {
                // Portrait phones stretch the card to the parent, while other configurations use a
                // fixed card width.
                width = when {
                    context.isPhone && context.isPortrait -> ViewGroup.LayoutParams.MATCH_PARENT
                    else -> resources.getDimensionPixelOffset(R.dimen.orderItemWidthHorizontal)
                }
            }
            // Slots are the usable width divided by one photo plus its spacing, using integer
            // division. For example, a 1080 px screen with 16 px padding and 100 px photos with 8
            // px spacing gives (1080 − 64) / 108 = 9 slots.
            maxVisiblePurchases = when {
                context.isPhone && context.isPortrait -> {
                    (context.getScreenWidth() - 4 * sidePadding) / (resources.getDimensionPixelOffset(R.dimen.photoImageWidth) + itemSpacing)
                }
                else -> {
                    (resources.getDimensionPixelOffset(R.dimen.orderItemWidthHorizontal) - 2 * sidePadding) / (resources.getDimensionPixelOffset(
                        R.dimen.photoImageWidth) + itemSpacing)
                }
            }
        }

        private fun onCardClicked(view: View) {
            (item as HomeItem.OrdersItem.OrderItem?)?.let {
                listener.onItemEvent(OnOrderClick(it.order.id))
            }
        }

        fun bind(order: MainOrder) {
            // setup text values
            val orderLabel = order.id.formatInteger()
            binding.value.text = context.getString(R.string.ordersOrderNumber, orderLabel)
            binding.label.text = order.created.formatDate()

            //setup status
            binding.caption.text = order.statusTitle
            // A parsed color of 0 counts as unset and falls back to the primary color.
            val color = order.statusColor.parseColor().takeIf { it != 0 }
                ?: context.getColorCompat(R.color.colorPrimary)
            binding.caption.setTextColor(color)

            // hide list items if exists more than can fit horizontal list
            val (items, counter) = when {
                // With 9 slots and 12 purchases, 8 photos are shown plus a counter of 4. With
                // exactly 9 purchases, all are shown and there is no counter.
                maxVisiblePurchases < order.purchases.size -> {
                    val limit = maxVisiblePurchases - 1
                    val hidden = order.purchases.size - limit
                    limit to hidden
                }
                else -> maxVisiblePurchases to null
            }
            // When no counter is needed, the null added by plus is removed by filterNotNull.
            val photos = order.purchases
                .take(items)
                .map { PhotoListItem.ImageItem(it.image) }
                .plus(counter?.let { PhotoListItem.CounterItem(it) })
                .filterNotNull()
            (binding.list.adapter as ImagesAdapter).submitList(photos)
            // Layout passes of the photo strip are suppressed once its list has been submitted.
            binding.list.suppressLayout(true)
        }
    }
}

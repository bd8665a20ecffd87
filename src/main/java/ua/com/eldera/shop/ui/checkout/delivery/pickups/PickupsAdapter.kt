/*
 * Shows pickup points in a list, inflating item_info_row rows for the matching view type and
 * leaving other view types to the base adapter. Each PickupItem is bound into the title, address,
 * schedule, delivery time and autonomous views. The first case-insensitive match of the item's
 * query in the title and in the address is tinted with the flame colour. A tap on a row wraps the
 * bound item in OnPickupClick and passes it to the listener given at construction.
 */
package ua.com.eldera.shop.ui.checkout.delivery.pickups

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.ui.binding.ItemInfoRowBinding
import app.ui.ext.getContext2
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.getColor

class PickupsAdapter(
      private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    /**
     * Event sent to the listener when a row is tapped, carrying the pickup bound to that row.
     */
    data class OnPickupClick(val pickup: PickupItem) : ItemsListAdapter.ListEvent

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = when (viewType) {
        R.layout.item_info_row -> {
            val view = parent.inflateView(viewType)
            PickupViewHolder(view)
        }
        else -> super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Only PickupItem positions are bound. The cast holds because PickupItem's type is
        // item_info_row, which onCreateViewHolder maps to PickupViewHolder.
        when (val item = getItem(position)) {
            is PickupItem -> {
                (holder as PickupViewHolder).bind(item)
            }
        }
    }

    private inner class PickupViewHolder(v: View) : InnerItemViewHolder(v) {
        private val binding = ItemInfoRowBinding.bind(itemView)
        init {
            // The row's item is read when the click happens, so a rebound holder reports its
            // latest pickup, and a null item sends no event.
            itemView.setOnDebouncedClickListener {
                (item as PickupItem?)?.let { item ->
                    listener.onItemEvent(OnPickupClick(item))
                }
            }
        }

        fun bind(item: PickupItem) {
            binding.image.setImageResource(item.icon)

            val highlightColor =  getColor(getContext2(), R.color.flame)

            val query = item.query

            // The first case-insensitive match of the query is highlighted
            if (item.title.isEmpty()) {
                binding.tvTitle.visibility = View.GONE
            }else{
                // Example: title "Central Market" with query "mark" gives start 8 and end 12, so
                // "Mark" is tinted. No match gives -1 and the title stays plain. An empty query
                // matches at 0 with end 0, which makes a zero-length span.
                val queryStartIndex = item.title.indexOf(query, ignoreCase = true)
                val queryEndIndex = if (queryStartIndex == -1) queryStartIndex else queryStartIndex + query.length

                SpannableStringBuilder(item.title).apply {
                    if (queryStartIndex != -1 && queryEndIndex != -1) {
                        setSpan(
                            ForegroundColorSpan(highlightColor),
                            queryStartIndex,
                            queryEndIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                    }
                }.let(binding.tvTitle::setText)
                // Visibility is set in both branches because a recycled holder may have hidden
                // this view for an earlier item.
                binding.tvTitle.visibility = View.VISIBLE
            }

            if (item.address.isEmpty()) {
                binding.tvAddress.visibility = View.GONE
            } else {
                val queryStartIndex = item.address.indexOf(query, ignoreCase = true)
                val queryEndIndex = if (queryStartIndex == -1) queryStartIndex else queryStartIndex + query.length

                SpannableStringBuilder(item.address).apply {
                    if (queryStartIndex != -1 && queryEndIndex != -1) {
                        setSpan(
                            ForegroundColorSpan(highlightColor),
                            queryStartIndex,
                            queryEndIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                    }
                }.let(binding.tvAddress::setText)
                binding.tvAddress.visibility = View.VISIBLE
            }


            binding.tvSchedule.text = item.schedule
            binding.tvSchedule.isVisible = !item.schedule.isNullOrEmpty()

            binding.tvDeliveryTime.text = item.deliveryTimeText
            binding.tvDeliveryTime.isVisible = !item.deliveryTimeText.isNullOrEmpty()
            // A null autonomous flag hides the label, just as false does.
            binding.tvAutonomous.isVisible = item.autonomous == true
        }
    }
}

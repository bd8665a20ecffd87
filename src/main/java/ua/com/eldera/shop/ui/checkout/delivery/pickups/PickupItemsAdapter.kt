/*
 * Lists pickup points, and a tap anywhere on a row passes that row's PickupItem to
 * OnPickupClickListener. Each row shows an icon, a title and an address, with the first
 * case-insensitive match of the item's query drawn in the link colour. It also shows schedule and
 * delivery-time text, each hidden when null or empty, plus a marker for autonomous points. Rows of
 * view type item_info_row are built from the item_pickup layout, and every other type goes to the
 * base adapter.
 */
package ua.com.eldera.shop.ui.checkout.delivery.pickups

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import databinding.ItemPickupBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import app.ui.ext.context
import ua.com.eldera.shop.ui.util.ext.inflateItem
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.colorOf

class PickupItemsAdapter(
    private val listener: OnPickupClickListener
) : ItemsListAdapter() {

    interface OnPickupClickListener {
        fun onPickupClick(item: PickupItem)
    }

    inner class PickupViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemPickupBinding.bind(itemView)

        init {
            // The whole row is clickable, and the item is fetched when the click happens rather
            // than when the holder is bound.
            itemView.setDebouncedClickListener {
                (getItem() as? PickupItem)?.let {
                    listener.onPickupClick(it)
                }
            }
        }

        fun bind(item: PickupItem) {
            binding.image.setImageResource(item.icon)
            val highlight = item.query
            with(item.title) {
                if (isEmpty()) {
                    binding.tvTitle.visibility = View.GONE
                } else {
                    // Only the first match is tinted. For example, title "Kyiv Central" with query
                    // "central" gives start 5 and end 12, so "Central" is coloured. With no match,
                    // start is -1 and the plain text is shown.
                    val start = indexOf(highlight, startIndex = 0, ignoreCase = true)
                    val end = if (start == -1) -1 else start + highlight.length
                    binding.tvTitle.text = SpannableStringBuilder(this).also {
                        if (start != -1 && end != -1) {
                            it.setSpan(
                                ForegroundColorSpan(context.colorOf(R.color.text_link)),
                                start,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    // Holders are recycled, so visibility is restored here in case an earlier bind
                    // set it to GONE.
                    binding.tvTitle.visibility = View.VISIBLE
                }
            }
            with(item.address) {
                if (isEmpty()) {
                    binding.tvAddress.visibility = View.GONE
                } else {
                    // The address uses the same first-match search as the title.
                    val start = indexOf(highlight, ignoreCase = true)
                    val end = if (start == -1) -1 else start + highlight.length
                    binding.tvAddress.text = SpannableStringBuilder(this).also {
                        if (start != -1 && end != -1) {
                            it.setSpan(
                                ForegroundColorSpan(context.colorOf(R.color.text_link)),
                                start,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    binding.tvAddress.visibility = View.VISIBLE
                }
            }
            with(item.schedule) {
                binding.tvSchedule.text = this
                // Schedule may be null, and the text is assigned before the visibility check.
                binding.tvSchedule.visibility = if (isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            with(item.deliveryTimeText) {
                binding.tvDeliveryTime.text = this
                binding.tvDeliveryTime.visibility = if (isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            // The autonomous flag is nullable, so null hides the marker just as false does.
            binding.tvAutonomous.visibility =
                if (item.autonomous == true) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        when (viewType) {
            // The view type and the inflated layout differ: item_info_row rows receive the
            // item_pickup layout.
            R.layout.item_info_row -> PickupViewHolder(parent.inflateItem(R.layout.item_pickup))
            else -> super.onCreateViewHolder(parent, viewType)
        }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Only PickupItem rows are bound, with the cast relying on the view-type mapping above.
        when (val item = getItem(position)) {
            is PickupItem -> (holder as PickupViewHolder).bind(item)
        }
    }
}

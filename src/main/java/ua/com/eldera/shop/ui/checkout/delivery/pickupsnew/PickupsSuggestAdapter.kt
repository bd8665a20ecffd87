/*
 * Renders pickup point search suggestions as a list. Each row shows the delivery logo, the title,
 * and the address with the first case-insensitive match of the typed query colored green. Items
 * are PickupItem pairs of a pickup and a query. ListAdapter diffs them by pickup id for identity
 * and by equality of both pickup and query for content, so a new query rebinds rows even when the
 * pickups are unchanged. Row clicks are debounced and forward the pickup at the holder's current
 * position to PickupClickListener.
 */
package ua.com.eldera.shop.ui.checkout.delivery.pickupsnew

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.Delivery.Service.Pickup
import ua.com.eldera.shop.util.ext.getDeliveryLogo
import ua.com.eldera.shop.util.ext.color
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.setOnDebouncedClickListener

class PickupsSuggestAdapter(private val listener: PickupClickListener) :
    ListAdapter<PickupItem, PickupsSuggestAdapter.ViewHolder>(PickupItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_pickup_new, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val pickupItem = getItem(position)
        pickupItem?.let { holder.bind(it) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon = itemView.findViewById<ImageView>(ViewIds.vIcon)
        private val tvTitle = itemView.findViewById<TextView>(ViewIds.vTitle)
        private val tvAddress = itemView.findViewById<TextView>(ViewIds.vAddress)

        init {
            // The listener is set once per holder and looks the item up at click time, so a
            // recycled holder never reports the pickup it was bound to earlier.
            itemView.setOnDebouncedClickListener {
                getCurrentItem()?.let {
                    listener.onPickupSelected(it.pickup)
                }
            }
        }

        fun bind(pickupItem: PickupItem) {
            ivIcon.setImageResource(pickupItem.pickup.iconType.getDeliveryLogo())
            tvTitle.text = pickupItem.pickup.title
            tvTitle.isVisible = !pickupItem.pickup.title.isNullOrEmpty()
            val address = pickupItem.pickup.address
            // Holders are reused, so the non-empty branch must make the address visible again
            // after an earlier empty address hid it.
            if (address.isEmpty()) {
                tvAddress.isGone = true
            } else {
                val text = SpannableStringBuilder(address)
                // Highlight the typed query inside the address
                Regex.escape(pickupItem.query).toRegex(RegexOption.IGNORE_CASE).find(address)?.let {
                    text.setSpan(
                        ForegroundColorSpan(ctx().color(R.color.rozetka_green)),
                        it.range.first,
                        it.range.last + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                tvAddress.text = text
                tvAddress.isVisible = true
            }
        }

        private fun getCurrentItem(): PickupItem? {
            // adapterPosition is NO_POSITION while an update is pending or after the row was
            // removed, and clicks are ignored then.
            val position = adapterPosition
            return if (position != RecyclerView.NO_POSITION) getItem(position) else null
        }
    }

    class PickupItemDiffCallback : DiffUtil.ItemCallback<PickupItem>() {
        override fun areItemsTheSame(oldItem: PickupItem, newItem: PickupItem): Boolean {
            // Rows are the same item when their pickup ids match, even if other fields changed.
            return oldItem.pickup.id == newItem.pickup.id
        }

        override fun areContentsTheSame(oldItem: PickupItem, newItem: PickupItem): Boolean {
            // Comparing the query as well makes the highlight redraw when only the search text
            // changes.
            return oldItem.pickup == newItem.pickup && oldItem.query == newItem.query
        }
    }

    /**
     * Receives the pickup of a clicked row, at most once per debounce interval.
     */
    interface PickupClickListener {
        fun onPickupSelected(pickup: Pickup)
    }
}

/*
 * Renders pickup points as list rows, each showing the delivery service icon, the title and the
 * address with the current search text highlighted. Items arrive as PickupItem values that pair a
 * pickup with the query, and the DiffUtil callback decides which rows move or rebind. Taps on a
 * row are throttled and passed to the OnPickupClickListener given at construction as the bare
 * pickup.
 */
package ua.com.eldera.shop.screen.checkout.delivery.pickups

import android.text.SpannableStringBuilder
import android.text.Spanned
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
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.serviceIcon
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

class PickupsSuggestAdapter(
    private val listener: OnPickupClickListener
) : ListAdapter<PickupItem, PickupsSuggestAdapter.ViewHolder>(PickupDiffCallback()) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_pickup_new))
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    /**
     * Rows count as the same point when pickup ids match. Contents also compare the query, so a
     * new search text rebinds every remaining row and moves its highlight, even when the pickup
     * itself is unchanged.
     */
    class PickupDiffCallback : DiffUtil.ItemCallback<PickupItem>() {
        override fun areItemsTheSame(oldItem: PickupItem, newItem: PickupItem): Boolean {
            return oldItem.pickup.id == newItem.pickup.id
        }

        override fun areContentsTheSame(oldItem: PickupItem, newItem: PickupItem): Boolean {
            return oldItem.pickup == newItem.pickup && oldItem.query == newItem.query
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon = itemView.findViewById<ImageView>(ViewIds.pickupIcon)
        private val titleView = itemView.findViewById<TextView>(ViewIds.pickupTitle)
        private val addressView = itemView.findViewById<TextView>(ViewIds.pickupAddress)

        /**
         * The item is looked up at click time instead of being kept from bind. While the row is
         * being removed or its position is pending, adapterPosition is NO_POSITION, no item is
         * returned and the click is ignored.
         */
        private val currentPickupItem get() = adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(it) }

        init {
            // The listener is set once per holder and serves every item later bound to it, which
            // is why it reads the current item.
            itemView.setThrottledClickListener {
                currentPickupItem?.pickup?.let {
                    listener.onPickupClick(it)
                }
            }
        }

        fun bind(pickupItem: PickupItem) {
            icon.setImageResource(pickupItem.pickup.serviceId.serviceIcon)
            titleView.text = pickupItem.pickup.title
            // An empty title hides the view, leaving only the address in the row.
            titleView.isGone = pickupItem.pickup.title.isEmpty()
            val address = pickupItem.pickup.address
            if (address.isEmpty()) {
                addressView.isVisible = false
            } else {
                val spannableString = SpannableStringBuilder(address)
                // the query is matched literally, as in the list filter
                Regex.escape(pickupItem.query).toRegex(RegexOption.IGNORE_CASE).find(address)?.let {
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            context.getColorCompat(R.color.rozetka_green)
                        ), it.range.start,
                        it.range.endInclusive + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                addressView.text = spannableString
                addressView.isVisible = true
            }
        }
    }

    interface OnPickupClickListener {
        fun onPickupClick(pickup: CheckoutCalculateResult.Order.Delivery.Service.Pickup)
    }
}

/*
 * Shows an order's status history as rows, each with a date, a coloured marker, a time and a
 * title. setOrderStatuses copies the given entries into the adapter's own list and redraws every
 * row. onBindViewHolder then hands each entry to its holder, which fills the ImageTextsBinding
 * views.
 */
package ua.com.eldera.shop.ui.order

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.ImageTextsBinding
import app.ui.ext.inflateView

import java.util.Locale

import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatTime
import ua.com.eldera.shop.util.ext.parseColor

class OrderStatusAdapter : RecyclerView.Adapter<OrderStatusAdapter.StatusHolder>() {
    private val orderStatuses = ArrayList<OrderViewModel.StatusHistoryItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusHolder = StatusHolder(parent.inflateView(R.layout.item_order_status))

    override fun onBindViewHolder(holder: StatusHolder, position: Int): Unit = holder.bind(orderStatuses[position])

    override fun getItemCount(): Int = orderStatuses.size

    /**
     * Any call replaces the whole list, even with an empty one, and notifyDataSetChanged rebinds
     * every row without per-item animations.
     */
    fun setOrderStatuses(orderStatuses: List<OrderViewModel.StatusHistoryItem>) {
        this.orderStatuses.clear()
        this.orderStatuses.addAll(orderStatuses)
        notifyDataSetChanged()
    }

    inner class StatusHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ImageTextsBinding.bind(itemView)

        fun bind(orderStatus: OrderViewModel.StatusHistoryItem) {
            // A null created date hides the date text, while the time and title are still set on
            // every bind.
            binding.firstTextView.text = orderStatus.created?.formatDate("d MMMM", Locale.getDefault())
            binding.firstTextView.isVisible = orderStatus.created != null
            binding.imageView.backgroundTintList = ColorStateList.valueOf(orderStatus.statusColor.parseColor())
            binding.thirdTextView.text = orderStatus.time.formatDate("HH:mm")
            binding.secondTextView.text = orderStatus.statusTitle
        }
    }
}

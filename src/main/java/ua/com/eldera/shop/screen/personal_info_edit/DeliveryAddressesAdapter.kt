/*
 * Shows delivery addresses in a RecyclerView: each row marks the main address, shows the formatted
 * address, an optional district and region line, and a delete button that passes that row's
 * address to the listener. setAddresses diffs the current list against the new one with
 * DeliveryAddressDiffCallback, swaps the list, then dispatches the changes so only affected rows
 * are inserted, removed or rebound.
 */
package ua.com.eldera.shop.screen.personal_info_edit

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.setOnDebouncedClickListener

class DeliveryAddressesAdapter(private val listener: OnDeleteListener) : RecyclerView.Adapter<DeliveryAddressesAdapter.ViewHolder>() {
    private var addresses: List<DeliveryAddress> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = parent.inflate(R.layout.item_personal_info_edit_address).run { ViewHolder(this) }
    override fun getItemCount(): Int = addresses.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(addresses[position])

    /**
     * The diff must read the old list before it is replaced, and the list must be replaced before
     * dispatch, because the dispatched updates make RecyclerView call getItemCount and
     * onBindViewHolder against the new list.
     */
    fun setAddresses(value: List<DeliveryAddress>) {
        val result = DiffUtil.calculateDiff(DeliveryAddressDiffCallback(addresses, value))
        addresses = value
        result.dispatchUpdatesTo(this)
    }

    interface OnDeleteListener {
        fun onDelete(address: DeliveryAddress)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mainMarker = itemView.findViewById<TextView>(ViewIds.vMainDeliveryAddress)
        private val addressText = itemView.findViewById<TextView>(ViewIds.vDeliveryAddress)
        private val districtText = itemView.findViewById<TextView>(ViewIds.vDeliveryAddressRegion)
        private val deleteButton = itemView.findViewById<ImageView>(ViewIds.vDelete)

        fun bind(data: DeliveryAddress) {
            mainMarker.visibility = if (data.isMain) VISIBLE else GONE
            addressText.text = data.format()

            // District and region joined by a space, each only when present
            val districtBuilder = StringBuilder()
            if (data.district.isNotEmpty()) districtBuilder.append(data.district)
            // For district "A" and region "B" the text is "A B"; with only region "B" it is "B",
            // with no leading space.
            if (data.region.isNotEmpty()) districtBuilder.append(if (districtBuilder.isNotEmpty()) " " else "").append(data.region)
            districtText.text = districtBuilder
            // With both district and region empty, the line is hidden instead of shown blank.
            districtText.visibility = if (districtBuilder.isNotEmpty()) VISIBLE else GONE

            // The lambda captures the address from this bind call, so a click reports the item
            // bound to the row.
            deleteButton.setOnDebouncedClickListener { listener.onDelete(data) }
        }
    }

    class DeliveryAddressDiffCallback(private val oldItems: List<DeliveryAddress>, private val newItems: List<DeliveryAddress>) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size
        override fun getNewListSize(): Int = newItems.size
        /**
         * Rows match by id alone, so an address whose other fields changed is rebound in place
         * rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldItems[oldItemPosition].id == newItems[newItemPosition].id
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            // Only these fields decide whether a matched row is rebound; a displayed property left
            // out of this check would not refresh the row when it changes.
            return oldItem.isMain == newItem.isMain && oldItem.cityId == newItem.cityId && oldItem.cityMdmId == newItem.cityMdmId && oldItem.cityTitle == newItem.cityTitle &&
                oldItem.district == newItem.district && oldItem.region == newItem.region && oldItem.street == newItem.street && oldItem.streetMdmId == newItem.streetMdmId &&
                oldItem.house == newItem.house && oldItem.flat == newItem.flat
        }
    }
}

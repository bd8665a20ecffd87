/*
 * Shows a list of delivery addresses in a RecyclerView. Each row has a main-address marker,
 * apartment text, a district and region line, and a delete icon that reports the tapped address to
 * the listener. setAddresses diffs the current list against the new one with AddressDiffCallback,
 * which matches rows by id and compares their contents, so only changed rows are moved or rebound.
 */
package ua.com.eldera.shop.ui.personal_info_edit

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemPersonalInfoEditAddressBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.util.ext.holderContext
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setOnThrottledClickListener

class DeliveryAddressesAdapter(private val listener: OnDeleteListener) :
    RecyclerView.Adapter<DeliveryAddressesAdapter.ViewHolder>() {

    /**
     * Starts empty, so the first setAddresses call dispatches only insertions.
     */
    private var addresses = emptyList<DeliveryAddress>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val address = addresses[position]
        holder.bind(address)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = parent.inflate(R.layout.item_personal_info_edit_address)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int = addresses.size

    fun setAddresses(value: List<DeliveryAddress>) {
        val callback = AddressDiffCallback(addresses, value)
        val diffResult = DiffUtil.calculateDiff(callback)
        // The list is replaced after the diff is computed, since the callback holds the old list,
        // and before the updates are dispatched. The dispatched notifications make RecyclerView
        // call getItemCount and onBindViewHolder, which must already see the new list.
        addresses = value
        diffResult.dispatchUpdatesTo(this)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: ItemPersonalInfoEditAddressBinding = ItemPersonalInfoEditAddressBinding.bind(itemView)
        fun bind(data: DeliveryAddress) {
            binding.tvMainDeliveryAddress.isVisible = data.isMain
            binding.tvApartment.text = data.format(holderContext().getString(R.string.apartment))
            binding.tvAddress.run {
                // District and region on one line, hidden when both are empty
                val addressString = StringBuilder().apply {
                    if (data.district.isNotEmpty()) {
                        append(data.district)
                    }
                    if (data.region.isNotEmpty()) {
                        append(" ")
                        append(data.region)
                    }
                }
                text = addressString
                isVisible = addressString.isNotEmpty()
            }
            // The listener is set again on each bind, so a recycled holder reports the address it
            // currently shows rather than an earlier one.
            binding.ivDelete.setOnThrottledClickListener {
                listener.onDeleteClick(data)
            }
        }
    }

    class AddressDiffCallback(
        private val oldList: List<DeliveryAddress>,
        private val newList: List<DeliveryAddress>
    ) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldAddress = oldList[oldItemPosition]
            val newAddress = newList[newItemPosition]
            // Identity is decided by id alone. An address whose id changes is treated as one
            // removal plus one insertion, and areContentsTheSame is asked only for pairs that
            // match here.
            return oldAddress.id == newAddress.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldAddress = oldList[oldItemPosition]
            val newAddress = newList[newItemPosition]
            // Only these fields are compared, so a change to any other field of DeliveryAddress
            // does not rebind the row.
            return (
                oldAddress.isMain == newAddress.isMain &&
                    oldAddress.cityMdmId == newAddress.cityMdmId &&
                    oldAddress.cityTitle == newAddress.cityTitle &&
                    oldAddress.district == newAddress.district &&
                    oldAddress.region == newAddress.region &&
                    oldAddress.street == newAddress.street &&
                    oldAddress.streetMdmId == newAddress.streetMdmId &&
                    oldAddress.house == newAddress.house &&
                    oldAddress.flat == newAddress.flat
                )
        }

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size
    }

    /**
     * The adapter never removes a row itself. The list changes only when setAddresses is called
     * with a new list.
     */
    interface OnDeleteListener {
        fun onDeleteClick(address: DeliveryAddress)
    }
}

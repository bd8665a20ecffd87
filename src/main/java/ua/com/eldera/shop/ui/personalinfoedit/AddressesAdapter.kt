package ua.com.eldera.shop.ui.personalinfoedit

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.AddressItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Address
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * Lists the user's addresses; the delete mark of a row reports its address as selected, and the
 * screen asks whether to delete it.
 */
class AddressesAdapter(private val listener: AddressClickListener) :
    RecyclerView.Adapter<AddressesAdapter.ViewHolder>() {

    interface AddressClickListener {
        fun onAddressSelected(address: Address)
    }

    var items: List<Address> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.address_item))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = AddressItemBinding.bind(itemView)

        init {
            // The row's position is read at click time, so a recycled holder reports the address it shows.
            binding.ivDelete.setDebouncedClickListener {
                items.getOrNull(bindingAdapterPosition)?.let { listener.onAddressSelected(it) }
            }
        }

        fun bind(address: Address) {
            binding.tvAddress.text = address.format()
        }
    }
}

/*
 * Displays locality suggestions in a RecyclerView, each row showing a title plus a district and
 * region that appear only when present. The adapter keeps its own list, which setItems replaces in
 * full. A view holder looks up its item in that list at click time and passes it to the listener
 * given at construction.
 */
package ua.com.eldera.shop.ui.choose_city

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemThreeTextBinding
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.LocalityAddress

class LocalityAdapter(private val listener: OnLocalityClickListener) :
    RecyclerView.Adapter<LocalityAdapter.LocalityViewHolder>() {
    /**
     * Separate copy, so rows change only when setItems is called, not when the caller's list
     * changes.
     */
    private val localities = ArrayList<LocalityAddress>()

    fun setItems(items: List<LocalityAddress>) {
        localities.clear()
        localities.addAll(items)
        // The whole list is replaced without diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalityViewHolder {
        return LocalityViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_three_text, parent, false)
        )
    }

    override fun getItemCount() = localities.size

    override fun onBindViewHolder(holder: LocalityViewHolder, position: Int) {
        holder.bind(localities[position])
    }

    inner class LocalityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemThreeTextBinding.bind(itemView)

        init {
            // The listener is attached once per holder rather than on each bind, and the item is
            // read by its current position when the click happens.
            binding.llBackground.setOnDebouncedClickListener { onItemClicked() }
        }

        private fun onItemClicked() {
            // A holder that is being removed or is not yet laid out reports NO_POSITION; a click
            // in that state is ignored.
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
                listener.onLocalitySelected(localities[it])
            }
        }

        fun bind(localityAddress: LocalityAddress) = with(binding) {
            tvTitle.text = localityAddress.title
            // A null or empty district hides the view, which also removes the space it would take;
            // the region below works the same way.
            tvDistrict.isVisible = !localityAddress.district.isNullOrEmpty()
            tvDistrict.text = localityAddress.district
            tvRegion.isVisible = !localityAddress.region.isNullOrEmpty()
            tvRegion.text = localityAddress.region
        }
    }

    interface OnLocalityClickListener {
        fun onLocalitySelected(localityAddress: LocalityAddress)
    }
}

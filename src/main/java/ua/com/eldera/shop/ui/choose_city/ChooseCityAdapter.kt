/*
 * Shows locality addresses as city rows in a RecyclerView and reports taps back to the caller.
 * setItems replaces the whole list; each ViewHolder fills title, district and region, and a
 * debounced tap passes that row's current item to the OnCityClickListener given at construction.
 */
package ua.com.eldera.shop.ui.choose_city

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemCityBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class ChooseCityAdapter(private val listener: OnCityClickListener) :
    RecyclerView.Adapter<ChooseCityAdapter.ViewHolder>() {

    interface OnCityClickListener {
        fun onCityClick(localityAddress: LocalityAddress)
    }

    /**
     * The adapter's own list; setItems copies the entries in, so later changes to the caller's
     * list do not show here.
     */
    private val items = arrayListOf<LocalityAddress>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_city, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<LocalityAddress>) {
        this.items.clear()
        this.items.addAll(items)
        // Every row is redrawn on each update because no diffing is done, which is why the lint
        // warning is suppressed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemCityBinding.bind(itemView)

        init {
            binding.llBackground.setDebouncedClickListener {
                // The position is read at tap time, so it follows any moves since binding; a tap
                // while the row has no position is dropped, avoiding an out-of-range index.
                bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                    ?.let { position -> listener.onCityClick(items[position]) }
            }
        }

        fun bind(localityAddress: LocalityAddress) {
            binding.tvTitle.text = localityAddress.title
            // A null or empty district hides its view, so no blank line is shown; the region is
            // handled the same way.
            binding.tvDistrict.isVisible = localityAddress.district.isNullOrEmpty().not()
            binding.tvDistrict.text = localityAddress.district
            binding.tvRegion.isVisible = localityAddress.region.isNullOrEmpty().not()
            binding.tvRegion.text = localityAddress.region
        }
    }
}

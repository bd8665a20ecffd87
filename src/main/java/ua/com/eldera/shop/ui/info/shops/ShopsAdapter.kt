/*
 * Shows pickups as rows of icon, title and address in a RecyclerView and reports the Pickup of a
 * tapped row to the listener passed in. setPickups replaces the adapter's own copy of the list and
 * redraws every row.
 */
package ua.com.eldera.shop.ui.info.shops

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.util.ext.getDeliveryLogo
import ua.com.eldera.shop.utils.exts.view.onClick

class ShopsAdapter(private val listener: OnPickupClickListener) : RecyclerView.Adapter<ShopsAdapter.ViewHolder>() {
    /**
     * Filled only through setPickups, so later changes to the caller's list do not reach it.
     */
    private val pickups = arrayListOf<Pickup>()
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(pickups[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(parent.inflate(R.layout.item_pickup_new))

    fun setPickups(items: List<Pickup>) {
        pickups.clear()
        pickups.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = pickups.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val background = itemView.findViewById<LinearLayout>(ViewIds.pickupBackground)
        private val icon = itemView.findViewById<ImageView>(ViewIds.pickupIcon)
        private val title = itemView.findViewById<TextView>(ViewIds.pickupTitle)
        private val address = itemView.findViewById<TextView>(ViewIds.pickupAddress)

        fun bind(pickup: Pickup) {
            // The position is read when the tap happens, not when the row is bound, so a recycled
            // row reports its current item. Taps while the row has no adapter position are
            // ignored.
            background.onClick { adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { listener.onPickupClicked(pickups[it]) } }
            icon.setImageResource(pickup.iconType.getDeliveryLogo())
            title.text = pickup.title
            address.text = pickup.address
        }
    }

    interface OnPickupClickListener {
        fun onPickupClicked(pickup: Pickup)
    }
}

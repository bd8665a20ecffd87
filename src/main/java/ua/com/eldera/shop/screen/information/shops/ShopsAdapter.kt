/*
 * Lists pickup points as rows showing an icon, title and address, and reports the tapped Pickup to
 * a PickupClickListener. setItems replaces the whole list and redraws every row. Each holder sets
 * its click listener once and looks up its pickup by position when tapped.
 */
package ua.com.eldera.shop.screen.information.shops

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

class ShopsAdapter(
    private val listener: PickupClickListener
) : RecyclerView.Adapter<ShopsAdapter.ViewHolder>() {

    /**
     * Holds its own list, so later changes to the list passed to setItems only reach the adapter
     * on the next setItems call.
     */
    private val items = arrayListOf<Pickup>()

    fun setItems(pickups: List<Pickup>) {
        items.clear()
        items.addAll(pickups)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_pickup_new))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vIcon: ImageView = itemView.findViewById(R.id.vPickupIcon)
        private val vTitle: TextView = itemView.findViewById(R.id.vPickupTitle)
        private val vAddress: TextView = itemView.findViewById(R.id.vPickupAddress)

        init {
            itemView.setThrottledClickListener {
                // Holders are reused, so the position is read when the row is clicked.
                // NO_POSITION, for example while a row is being removed, skips the callback.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onClick(items[position])
            }
        }

        fun bind(pickup: Pickup) {
            vIcon.loadImage(pickup.icon)
            vTitle.text = pickup.title
            vAddress.text = pickup.address
        }
    }

    interface PickupClickListener {
        fun onClick(pickup: Pickup)
    }
}

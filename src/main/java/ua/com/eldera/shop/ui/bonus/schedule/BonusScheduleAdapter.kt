/*
 * Fills a RecyclerView with bonus schedule rows, each a date cell and an amount cell from one
 * shared layout. onBindViewHolder checks which sealed subtype the item is and calls the matching
 * bind method: Title sets bold text from string resources, and Data sets plain strings.
 */
package ua.com.eldera.shop.ui.bonus.schedule

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.makeBold
import app.ui.ext.removeBold
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.getColor

class BonusScheduleAdapter(private val items: List<BonusScheduleItem>) : RecyclerView.Adapter<BonusScheduleAdapter.ItemViewHolder>() {

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dateView = itemView.findViewById<TextView>(R.id.text_schedule_date)
        private val amountView = itemView.findViewById<TextView>(R.id.text_schedule_bonus)

        private fun applyRowBackground(position: Int) {
            // Rows alternate by adapter position: position 0 is white, 1 is white_ghost, 2 is
            // white again, so the stripes follow list order.
            itemView.background = if (position % 2 == 0) {
                ColorDrawable(getColor(context, R.color.white))
            } else {
                ColorDrawable(getColor(context, R.color.white_ghost))
            }
        }

        fun bindTitle(position: Int, item: BonusScheduleItem.Title) {
            applyRowBackground(position)
            dateView.makeBold()
            dateView.setText(item.dateTitleRes)
            amountView.makeBold()
            amountView.setText(item.amountTitleRes)
        }

        fun bindData(position: Int, item: BonusScheduleItem.Data) {
            applyRowBackground(position)
            // A holder may have shown a bold title before it is recycled for a data row, so the
            // bold style is cleared here.
            dateView.removeBold()
            dateView.text = item.date
            amountView.removeBold()
            amountView.text = item.amount
        }
    }

    /**
     * viewType is not used: both kinds share one layout, so one holder class serves titles and
     * data.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(parent.inflateView(R.layout.item_bonus_schedule))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The position goes to the bind method along with the item so the stripe colour matches
        // the row's place in the list.
        when (val item = items[position]) {
            is BonusScheduleItem.Title -> holder.bindTitle(position, item)
            is BonusScheduleItem.Data -> holder.bindData(position, item)
        }
    }
}

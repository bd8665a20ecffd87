/*
 * Shows the details of one premium history entry in a RecyclerView with three kinds of row: a
 * header with title, date range and status, one row per benefit, and a choose-premium button.
 * Setting items replaces the whole list. Each row's view type is its item type's ordinal, which
 * onCreateViewHolder turns back into a Type to inflate the matching layout, and onBindViewHolder
 * casts the holder by item class. Clicks go to the ItemsListener passed in; benefit rows look up
 * their item in the adapter's current list at click time.
 */
package ua.com.eldera.shop.ui.premiumhistory.details

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.PremiumHistory
import app.ui.ext.context
import ua.com.eldera.shop.ui.util.ext.debounceClicks
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import app.ui.ext.resources
import ua.com.eldera.shop.ui.util.ext.setForegroundResource
import ua.com.eldera.shop.util.ext.color
import ua.com.eldera.shop.utils.exts.format
import ua.com.eldera.shop.util.ext.htmlToSpanned

class PremiumHistoryDetailsItemsAdapter(
    private val listener: ItemsListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * There is no diffing here: every assignment redraws all rows, even if only one item changed.
     */
    var items: List<PremiumHistoryDetailsItem> =
        listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    /**
     * onCreateViewHolder reverses this with Type.values()[viewType], so the BENEFIT ordinal always
     * inflates the benefit layout.
     */
    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because the holder was created for this same item's type; the
        // choose-premium row needs no data, so it falls through to else.
        when (val premiumItem = items[position]) {
            is PremiumHistoryDetailsItem.HeaderItem -> (holder as HeaderViewHolder).bind(premiumItem)
            is PremiumHistoryDetailsItem.BenefitItem -> (holder as BenefitViewHolder).bind(
                premiumItem
            )
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (PremiumHistoryDetailsItem.Type.values()[viewType]) {
            PremiumHistoryDetailsItem.Type.HEADER -> HeaderViewHolder(parent.inflate(R.layout.i_premium_history_header))
            PremiumHistoryDetailsItem.Type.BENEFIT -> BenefitViewHolder(parent.inflate(R.layout.i_premium_history_benefit))
            PremiumHistoryDetailsItem.Type.CHOOSE_YOUR_PREMIUM -> ChooseYourPremiumViewHolder(
                parent.inflate(
                    R.layout.i_choose_your_premium_benefit
                )
            )
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.title)
        private val date: TextView = itemView.findViewById(R.id.date)
        private val status: TextView = itemView.findViewById(R.id.status)

        /**
         * Padding and text sizes are set in code in pixels from dimension resources, replacing
         * whatever the header layout declares.
         */
        init {
            val padding = resources.getDimensionPixelOffset(R.dimen.margin_default)
            itemView.setPadding(padding, padding, padding, padding)
            title.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.large_primary)
            )
            date.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.large_secondary)
            )
            status.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.large_secondary)
            )
        }

        fun bind(item: PremiumHistoryDetailsItem.HeaderItem) {
            val history = item.history
            title.text = history.title
            val startDate = history.startDate
            val endDate = history.endDate
            // The date line shows only when both ends of the range exist, formatted as day, full
            // month name and year joined by a dash.
            if (startDate == null || endDate == null) {
                date.visibility = View.GONE
            } else {
                date.visibility = View.VISIBLE
                date.text = String.format(
                    "%s - %s",
                    startDate.format("d MMMM yyyy"),
                    endDate.format("d MMMM yyyy")
                )
            }
            // Only ACTIVE gets the gold colour; any other status, null included, is grey.
            status.setTextColor(context.color(if (history.status == PremiumHistory.Status.ACTIVE) R.color.gold_text else R.color.grey_500))
            with(status) {
                val statusTitleRes = history.statusTitleRes
                // An id of zero or less means there is no title, so the text is cleared instead of
                // passing that id to setText.
                if (statusTitleRes > 0) setText(statusTitleRes)
                else text = ""
                // Visibility follows only whether status is null, not whether a title resource was
                // found.
                visibility = if (history.status == null) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Inner so that it can read the adapter's items and listener.
     */
    inner class BenefitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val image: ImageView = itemView.findViewById(R.id.image)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val description: TextView = itemView.findViewById(R.id.description)
        private val action: ImageView = itemView.findViewById(R.id.action)

        /**
         * Reads the item at the holder's current position, so a click reports whatever is shown
         * now; gives null when the holder has no position or that item is not a benefit.
         */
        fun currentItem() =
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) items[bindingAdapterPosition] as? PremiumHistoryDetailsItem.BenefitItem
            else null

        fun bind(item: PremiumHistoryDetailsItem.BenefitItem) {
            val benefit = item.benefit
            image.loadImage(benefit.image)
            title.text = benefit.title
            description.text = benefit.description.htmlToSpanned
            // Only the benefit with id 48 is clickable
            val isFreeShipping = benefit.id == 48
            action.visibility = if (isFreeShipping) View.VISIBLE else View.GONE
            // Both branches set the foreground and the click listener because holders are
            // recycled; otherwise a reused holder would keep the ripple and listener of an earlier
            // clickable benefit.
            if (isFreeShipping) {
                itemView.setForegroundResource(R.drawable.bg_transparent_ripple_rect_selectable)
                itemView.debounceClicks { currentItem()?.let { listener.onBenefitClick(it) } }
            } else {
                itemView.foreground = null
                itemView.setOnClickListener(null)
            }
        }
    }

    inner class ChooseYourPremiumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The listener is set once here because this row has nothing to rebind; the cast requires
         * the layout's root view to be a MaterialButton.
         */
        init {
            (itemView as MaterialButton).debounceClicks { listener.onChooseYourPremiumClick() }
        }
    }

    interface ItemsListener {
        fun onBenefitClick(item: PremiumHistoryDetailsItem.BenefitItem)
        fun onChooseYourPremiumClick()
    }
}

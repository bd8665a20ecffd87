/*
 * Lists bonus history entries in a RecyclerView. setItems copies the given entries into the
 * adapter's own list and redraws every row. ViewHolder.bind fills a row from one BonusHistoryItem.
 * It hides the added, activation and used groups when they do not apply, and it tints the title
 * and makes it clickable only for offer or order links. Because bind changes these things in some
 * cases only, onViewRecycled calls unbind to reset the row before reuse. Without that reset, a
 * reused row could keep a hidden group, a green title or an old click handler. Title clicks reach
 * the Listener with the entry id as an Int.
 */
package ua.com.eldera.shop.screen.bonus.history

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.util.ext.formatDate
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

class BonusHistoryItemsAdapter(val listener: Listener) :
    RecyclerView.Adapter<BonusHistoryItemsAdapter.ViewHolder>() {

    /**
     * The adapter owns this list; onBindViewHolder and getItemCount read only from it.
     */
    private val items: MutableList<BonusHistoryItem> = mutableListOf()

    override fun onBindViewHolder(holder: BonusHistoryItemsAdapter.ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BonusHistoryItemsAdapter.ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_bonus_history))


    /**
     * The reset runs before the holder is reused, so the next bind starts from default colors,
     * visible groups and no click handler.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        holder.unbind()
    }

    /**
     * Replaces all rows at once; an empty list leaves zero rows.
     */
    fun setItems(bonusHistoryItems: List<BonusHistoryItem>) {
        items.clear()
        items.addAll(bonusHistoryItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dateView: TextView = itemView.findViewById(ViewIds.ID_DATE_VIEW)
        private val titleView: TextView = itemView.findViewById(ViewIds.ID_TITLE_VIEW)
        private val addedView: TextView = itemView.findViewById(ViewIds.ID_ADDED_VIEW)
        private val addedGroup: Group = itemView.findViewById(ViewIds.ID_ADDED_GROUP)
        private val activationLabel: TextView = itemView.findViewById(ViewIds.ID_ACTIVATION_LABEL)
        private val activationView: TextView = itemView.findViewById(ViewIds.ID_ACTIVATION_VIEW)
        private val activationGroup: Group = itemView.findViewById(ViewIds.ID_ACTIVATION_GROUP)
        private val usedView: TextView = itemView.findViewById(ViewIds.ID_USED_VIEW)
        private val usedGroup: Group = itemView.findViewById(ViewIds.ID_USED_GROUP)

        /**
         * Only a few fields are set on every call. The link styling, hidden groups and active
         * color depend on the item's flags, so the row relies on unbind having run first.
         */
        fun bind(state: BonusHistoryItem) {
            with(state) {
                dateView.text = date.formatDate()
                titleView.text = "$title $subtitle"
                // An offer link wins over an order link; if neither flag is set, the title keeps
                // the defaults from unbind.
                if (isOfferLink) {
                    titleView.setTextColor(ContextCompat.getColor(context, R.color.rozetka_green))
                    titleView.setThrottledClickListener { listener.onOfferClick(id.toInt()) }
                } else if (isOrderLink) {
                    titleView.setTextColor(ContextCompat.getColor(context, R.color.rozetka_green))
                    titleView.setThrottledClickListener { listener.onOrderClick(id.toInt()) }
                }
                if (isAdded) {
                    // Shows the added amount with a plus sign: 50 becomes "+50".
                    addedView.text = String.format("+%d", addedAmount)
                } else addedGroup.visibility = View.GONE
                // Activation takes precedence over active. If neither is set, the whole activation
                // group is hidden.
                if (isActivation) {
                    activationLabel.text =
                        context.getString(R.string.program_loyalty_activities_activation)
                    activationView.text = activationDate?.formatDate("d.MM.yyyy")
                } else if (isActive) {
                    activationLabel.text =
                        context.getString(R.string.program_loyalty_activities_active)
                    // With days left, the color comes from daysColorRes. A daysLeft of 3 gives the
                    // plural days text for 3, while 0 or less gives the last-day text.
                    activationView.text = if (hasDaysLeft) {
                        activationView.setTextColor(
                            ContextCompat.getColor(context, daysColorRes)
                        )
                        when {
                            (daysLeft > 0) ->
                                context.resources.getQuantityString(
                                    R.plurals.common_days, daysLeft, daysLeft
                                )
                            else -> context.getString(R.string.program_loyalty_activities_active_last_day)
                        }
                    } else {
                        // Without a day count, the row shows the "to" text with the end date in
                        // d.MM.yyyy form.
                        context.getString(
                            R.string.common_to, activeUntilDate?.formatDate("d.MM.yyyy")
                        )
                    }
                } else activationGroup.visibility = View.GONE
                // The used amount is shown without a sign, unlike the added amount.
                if (isUsed) usedView.text = String.format("%d", usedAmount) else usedGroup.visibility = View.GONE
            }
        }

        /**
         * Undoes everything bind may change: clears the texts, restores the black colors, removes
         * the title click handler and makes all three groups visible again.
         */
        fun unbind() {
            dateView.text = ""
            titleView.apply {
                text = ""
                setTextColor(ContextCompat.getColor(this@ViewHolder.context, R.color.rozetka_black))
                setOnClickListener(null)
            }
            addedView.text = ""
            addedGroup.visibility = View.VISIBLE
            activationLabel.text = ""
            activationView.apply {
                text = ""
                setTextColor(ContextCompat.getColor(this@ViewHolder.context, R.color.rozetka_black))
            }
            activationGroup.visibility = View.VISIBLE
            usedView.text = ""
            usedGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Gets the entry id, already converted to Int, when a linked title is tapped.
     */
    interface Listener {
        fun onOfferClick(id: Int)
        fun onOrderClick(id: Int)
    }
}

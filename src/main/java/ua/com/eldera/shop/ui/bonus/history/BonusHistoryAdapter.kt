/*
 * Shows bonus activity records as list rows: setRecords turns each record into a HistoryRecord and
 * submits the list, onCreateViewHolder uses the view type as the layout to inflate and picks a
 * holder for it, and onBindViewHolder fills only HistoryRecord rows. Taps on offer or order rows
 * reach the constructor's listener as OnOfferClick or OnOrderClick events, which the Listener
 * interface routes to openOffer or openOffer's order twin, openOrder. Because bind only hides
 * groups and sets colors and tap handlers, onViewRecycled calls reset so a reused row starts from
 * its defaults.
 */
package ua.com.eldera.shop.ui.bonus.history

import android.view.View
import android.view.ViewGroup
import java.util.Date
import ua.com.eldera.shop.databinding.ViewBonusHistoryItemBinding
import app.ui.ext.getContext2
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.GetUserPLActivityDataRecord
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.getColorCompat

class BonusHistoryAdapter(val listener: ItemsListAdapter.ItemListener) :
    ItemsListAdapter() {

    data class OnOfferClick(val id: Int) : ListEvent
    data class OnOrderClick(val id: Int) : ListEvent

    /**
     * The first app's history screen takes a record's taps as its order or offer to open.
     */
    interface Listener : ItemsListAdapter.ItemListener {
        fun openOrder(orderId: Int)

        fun openOffer(offerId: Int)

        /**
         * Default dispatch for the two tap events; any other event is ignored.
         */
        override fun onItemEvent(event: ListEvent) {
            when (event) {
                is OnOfferClick -> openOffer(event.id)
                is OnOrderClick -> openOrder(event.id)
            }
        }
    }

    /**
     * Shows the first app's activity records, each as the HistoryRecord row that
     * BonusHistoryViewModel makes of the same record, its flags and day count taken against now.
     */
    fun setRecords(records: List<GetUserPLActivityDataRecord>) {
        // One instant is taken for the whole batch, so every row's flags and day counts are worked
        // out against the same time.
        val now = Date()
        submitList(records.map {
            HistoryRecord.of(
                now, it.entityId, it.date, it.title, it.description, it.isOrder, it.isOffer,
                it.activeBonus, it.inactiveBonus, it.paidBonus, it.activeFrom, it.activeTo
            )
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        // Layouts other than these two fall back to the base adapter's holder.
        return when (viewType) {
            R.layout.view_bonus_history_item -> HistoryViewHolder(view)
            R.layout.item_simple_text -> SimpleViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, itemPosition: Int) {
        when (val item = getItem(itemPosition)) {
            is HistoryRecord -> (holder as HistoryViewHolder).bind(item)
            else -> {
            }
        }
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        // Without this reset a recycled row would keep groups hidden by an earlier bind, the
        // orange color and the tap handler of another record.
        when (holder) {
            is HistoryViewHolder -> holder.reset()
            else -> {
            }
        }
    }

    inner class SimpleViewHolder(itemView: View) : InnerItemViewHolder(itemView)

    inner class HistoryViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ViewBonusHistoryItemBinding.bind(itemView)

        fun bind(item: HistoryRecord) {
            with(binding){
                text4.text = item.date.formatDate()
                // Trim drops the stray space when a part is empty, so title "Order" with an empty
                // description shows "Order".
                text7.text =
                    "${item.title} ${item.description}".trim()
                // Offer is checked first, so a record flagged as both opens the offer; rows that
                // are neither get no tap handler and keep the default color.
                when {
                    item.isOffer -> {
                        text7.setTextColor(getContext2().getColorCompat(R.color.rzRedOrange))
                        text7.setOnDebouncedClickListener {
                            listener.onItemEvent(OnOfferClick(item.id.toInt()))
                        }
                    }
                    item.isOrder -> {
                        text7.setTextColor(getContext2().getColorCompat(R.color.rzRedOrange))
                        text7.setOnDebouncedClickListener {
                            listener.onItemEvent(OnOrderClick(item.id.toInt()))
                        }
                    }
                }

                when {
                    item.showAddedBonuses -> {
                        // The plus sign marks credited bonuses, so 25 shows as "+25".
                        text5.text = "+%d".format(item.addedBonuses)
                    }
                    else -> gAdded.visibility = View.GONE
                }

                when {
                    // Activation wins over active, so a record flagged for both shows its start
                    // date, day without a leading zero and month with two digits.
                    item.showActivation -> {
                        text2.text = getContext2().getString(R.string.bonuses_text_activate)

                        text1.text = item.activeFrom?.formatDate("d.MM.yyyy")
                    }
                    item.showActive -> {
                        text2.text = getContext2().getString(R.string.bonuses_text_active)

                        // With day counts shown, 3 days gives the short plural text for 3, while 0
                        // or fewer gives the "active today" text; the color is set only here, and
                        // reset puts it back to charcoal.
                        text1.text = if (item.showActiveDays) {
                            text1.setTextColor(getContext2().getColorCompat(item.activeDaysColor))
                            if (item.activeDays > 0) getContext2().resources.getQuantityString(
                                R.plurals.bonuses_active_days_format_short,
                                item.activeDays,
                                item.activeDays
                            ) else getContext2().getString(R.string.bonuses_active_today)
                        } else {
                            // Without day counts, the end date is put into the format string
                            // instead.
                            getContext2().getString(
                                R.string.bonuses_active_to_format,
                                item.activeTo?.formatDate("d.MM.yyyy")
                            )
                        }
                    }
                    else -> gActivation.visibility = View.GONE
                }

                when {
                    item.showUsedBonuses -> {
                        text6.text = "%d".format(item.usedBonuses)
                    }
                    else -> gUsed.visibility = View.GONE
                }
            }
        }

        /**
         * Undoes everything bind can change: all texts are emptied, both colored texts return to
         * charcoal, the tap handler is removed and the three groups are made visible again.
         */
        fun reset() {
            with(binding){
                text4.text = ""

                text7.text = ""
                text7.setTextColor(getContext2().getColorCompat(R.color.rzCharcoal))
                text7.setOnClickListener(null)

                text5.text = ""
                gAdded.visibility = View.VISIBLE

                text2.text = ""
                text1.text = ""
                text1.setTextColor(getContext2().getColorCompat(R.color.rzCharcoal))
                gActivation.visibility = View.VISIBLE

                text6.text = ""
                gUsed.visibility = View.VISIBLE
            }

        }
    }

}

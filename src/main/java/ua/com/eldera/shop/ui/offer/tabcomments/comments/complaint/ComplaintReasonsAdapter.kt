/*
 * Shows the reasons and the checked ids passed to setReasons, and binds each row's check box from
 * them. A toggle goes straight to the listener. The adapter keeps the list it is given and never
 * writes to it, so row states come from that list each time a row binds.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.comments.complaint

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.inflateView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.ComplaintsReason

/**
 * The complaint's reasons as check boxes; a reason is checked when its id is among the checked ids.
 */
class ComplaintReasonsAdapter(private val listener: Listener) :
    RecyclerView.Adapter<ComplaintReasonsAdapter.ReasonViewHolder>() {

    interface Listener {
        fun onReasonChecked(reasonId: Int, checked: Boolean)
    }

    private var reasons: List<ComplaintsReason> = emptyList()
    private var checkedIds: List<Int> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setReasons(reasons: List<ComplaintsReason>, checkedIds: List<Int>) {
        this.reasons = reasons
        // The ids are read again on every bind, so a rebound row shows whatever the list holds at
        // that moment.
        this.checkedIds = checkedIds
        // The whole list is redrawn, since any reason or checked state may have changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = reasons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder =
        ReasonViewHolder(parent.inflateView(R.layout.item_complaint_reason))

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) = holder.bind(reasons[position])

    inner class ReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)

        fun bind(reason: ComplaintsReason) {
            with(checkBox) {
                // The old listener goes first, so setting the state of a rebound row reports nothing.
                setOnCheckedChangeListener(null)
                text = reason.title
                isChecked = checkedIds.contains(reason.id)
                // The lambda captures the reason bound now, so a recycled holder reports the id of
                // its latest reason.
                setOnCheckedChangeListener { _, checked -> listener.onReasonChecked(reason.id, checked) }
            }
        }
    }
}

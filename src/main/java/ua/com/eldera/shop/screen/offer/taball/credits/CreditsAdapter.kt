/*
 * Shows a list of credit offers, each with an expandable details section where a seek bar picks
 * one of the offer's payment plans. setCredits loads the rows and the set of expanded titles, and
 * each ViewHolder.bind wires a row to one credit. Header clicks report the title to the Listener
 * and toggle the details in place, and the order button hands the plan under the seek bar to the
 * Listener. Plans are ordered by month count, so seek bar progress is an index into that sorted
 * list.
 */
package ua.com.eldera.shop.screen.offer.taball.credits

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.utils.exts.normalize
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.show

/**
 * Adapter for the credit rows; the Listener gets header clicks and plan choices.
 */
class CreditsAdapter(private val listener: Listener) : RecyclerView.Adapter<CreditsAdapter.ViewHolder>() {

    private val items = arrayListOf<DeliveryPaymentInfoResult.Credit>()
    /**
     * Titles of credits whose details start open when a row is bound; matched by title, so credits
     * sharing a title open and close together.
     */
    private var expandedTitles: List<String> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_credit))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Replaces every row and the expanded titles at once and redraws the whole list; the given
     * list is stored as is, not copied.
     */
    fun setCredits(credits: List<DeliveryPaymentInfoResult.Credit>, expandedCreditsTitles: List<String>) {
        items.clear()
        items.addAll(credits)
        expandedTitles = expandedCreditsTitles
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val layoutHeader = itemView.findViewById<LinearLayout>(ViewIds.vLayoutHeader)
        private val icon = itemView.findViewById<ImageView>(ViewIds.vIcon)
        private val title = itemView.findViewById<TextView>(ViewIds.vTitle)
        private val description = itemView.findViewById<TextView>(ViewIds.vDescription)
        private val userLimit = itemView.findViewById<TextView>(ViewIds.vUserLimit)
        private val arrow = itemView.findViewById<ImageView>(ViewIds.vArrow)
        private val layoutDetails = itemView.findViewById<LinearLayout>(ViewIds.vLayoutDetails)
        private val minMonths = itemView.findViewById<TextView>(ViewIds.vMinMonths)
        private val seekBar = itemView.findViewById<SeekBar>(ViewIds.vSeekBar)
        private val layoutSeekBar = itemView.findViewById<LinearLayout>(ViewIds.vLayoutSeekBar)
        private val maxMonths = itemView.findViewById<TextView>(ViewIds.vMaxMonths)
        private val monthlyPayment = itemView.findViewById<TextView>(ViewIds.vMonthly)
        private val orderButton = itemView.findViewById<Button>(ViewIds.vOrder)
        private val childDescription = itemView.findViewById<TextView>(ViewIds.vChildDescription)

        /**
         * Fills the monthly line and the plan description for one plan; it runs on bind and again
         * on every seek bar move.
         */
        private fun bindPayment(child: DeliveryPaymentInfoResult.Credit.Child) {
            // The monthly line shows only when both counts are positive; a plan with 0 payments or
            // 0 months hides it.
            if (child.payments > 0 && child.months > 0) {
                monthlyPayment.isVisible = true
                val monthlyPaymentText = context.getString(R.string.payment_monthly_xl,
                    context.resources.getQuantityString(R.plurals.payments_count, child.payments, child.payments),
                    context.resources.getQuantityString(R.plurals.months_count, child.months, child.months),
                    child.paymentAmount, "₴")
                monthlyPayment.text = monthlyPaymentText.normalize()
            } else {
                monthlyPayment.isVisible = false
            }
            childDescription.text = child.description
            childDescription.isGone = child.description.isNullOrEmpty()
        }

        /**
         * Binds one credit; the credit must have at least one child plan, because first() and
         * last() are read from its sorted plans.
         */
        fun bind(credit: DeliveryPaymentInfoResult.Credit) {
            layoutHeader.setDebouncedClickListener {
                // The title is read from the current adapter position at click time, not from the
                // credit captured at bind.
                listener.onCreditClick(items[adapterPosition].title)
                if (layoutDetails.isVisible) {
                    layoutDetails.hide()
                    arrow.animate().rotation(180.0f)
                } else {
                    layoutDetails.show()
                    arrow.animate().rotation(0.0f)
                }
            }
            if (credit.icon.isEmpty()) {
                icon.isVisible = false
            } else {
                icon.isVisible = true
                icon.loadImage(credit.icon)
            }
            title.text = credit.title
            description.text = credit.description
            userLimit.text = credit.userLimit
            userLimit.isGone = credit.userLimit.isNullOrEmpty()
            // Arrow at 0 degrees means open and 180 means closed, matching the toggle in the
            // header click handler.
            arrow.rotation = if (expandedTitles.contains(credit.title)) 0.0f else 180.0f
            layoutDetails.isGone = !expandedTitles.contains(credit.title)
            // Example: plans of 12, 6 and 24 months sort to 6, 12, 24, so progress 0 means 6
            // months and progress 2 means 24.
            val sortedPayments = credit.children.sortedBy { it.months }
            // With a single plan there is nothing to choose, so the slider row is hidden, and max
            // becomes 0.
            layoutSeekBar.isGone = sortedPayments.size <= 1
            seekBar.max = sortedPayments.size - 1
            bindPayment(sortedPayments.last())
            // The old listener is removed first, so setting progress on a reused holder does not
            // run a listener that points at the plans of a previously bound credit.
            seekBar.setOnSeekBarChangeListener(null)
            // Starts at the last index, the plan with the most months, which bindPayment has
            // already shown.
            seekBar.progress = sortedPayments.size - 1
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    bindPayment(sortedPayments[progress])
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
                override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
            })
            minMonths.text = sortedPayments.first().months.toString()
            maxMonths.text = sortedPayments.last().months.toString()
            orderButton.setDebouncedClickListener {
                // Sends the plan at the slider's current index, so it matches what the monthly
                // line shows.
                listener.onPaymentSelected(sortedPayments[seekBar.progress])
            }
        }
    }

    interface Listener {
        fun onPaymentSelected(payment: DeliveryPaymentInfoResult.Credit.Child)
        fun onCreditClick(title: String)
    }
}

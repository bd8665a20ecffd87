/*
 * Shows premium benefits in a RecyclerView, one row per benefit with an image, a title and a
 * description with HTML stripped, and passes row taps to a BenefitsListener. Assigning benefits
 * replaces the list and redraws every row. The click handler does not keep the bound item; it
 * reads the item from the current list at tap time, using the holder's adapter position.
 */
package ua.com.eldera.shop.screen.premium

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.PremiumLandingResult
import ua.com.eldera.shop.utils.exts.stripHtml
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.setOnDelayedClickListener

class BenefitsAdapter(private val listener: BenefitsListener) : RecyclerView.Adapter<BenefitsAdapter.ViewHolder>() {

    /**
     * Every assignment calls notifyDataSetChanged, so all visible rows are rebound even if only
     * one benefit changed; there is no diffing.
     */
    var benefits: List<PremiumLandingResult.Benefit> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = benefits.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(benefits[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_premium_benefit))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val image = itemView.findViewById<ImageView>(ViewIds.premiumBenefitImage)
        private val title = itemView.findViewById<TextView>(ViewIds.premiumBenefitTitle)
        private val description = itemView.findViewById<TextView>(ViewIds.premiumBenefitDescription)

        init {
            // The listener is set once per holder, not in bind, so a recycled holder reports
            // whichever benefit it shows when tapped.
            itemView.setOnDelayedClickListener {
                val benefit = findBenefit() ?: return@setOnDelayedClickListener
                listener.onBenefitClick(benefit)
            }
        }

        private fun findBenefit(): PremiumLandingResult.Benefit? {
            val position = absoluteAdapterPosition
            // When the holder has no position, such as while its row is being removed, the tap is
            // ignored.
            return if (position == RecyclerView.NO_POSITION) null else benefits[position]
        }

        fun bind(item: PremiumLandingResult.Benefit) {
            image.loadImage(item.image)
            title.text = item.title
            description.text = item.description.stripHtml()
        }
    }

    interface BenefitsListener {
        fun onBenefitClick(benefit: PremiumLandingResult.Benefit)
    }
}

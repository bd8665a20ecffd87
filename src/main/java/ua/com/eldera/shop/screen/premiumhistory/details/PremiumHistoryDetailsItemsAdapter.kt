/*
 * Renders the premium history details rows in a RecyclerView, inflating one layout per item type
 * and filling it from the item. The whole list is replaced through the items property. Clicks
 * reach the fragment through the Listener. The choose-premium button always reports its click. A
 * benefit row reports only when it is the clickable benefit, and it looks up its item in the
 * current list at click time.
 */
package ua.com.eldera.shop.screen.premiumhistory.details

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.PremiumHistory
import ua.com.eldera.shop.utils.exts.colorRes
import ua.com.eldera.shop.utils.exts.format
import ua.com.eldera.shop.utils.exts.fromHtml
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.resetBackground
import app.ui.ext.resources
import ua.com.eldera.shop.utils.exts.view.setBackgroundRes
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class PremiumHistoryDetailsItemsAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = emptyList<PremiumHistoryDetailsItem>()
        set(value) {
            field = value
            // Every assignment rebinds all rows, even when the new list equals the old one.
            notifyDataSetChanged()
        }

    interface Listener {
        fun onChooseYourPremiumClick()
        fun onBenefitClick(item: PremiumHistoryDetailsItem.Benefit)
    }

    /**
     * The enum ordinal serves as the view type, and onCreateViewHolder turns it back with
     * values()[viewType]; for example, a Benefit item gives 1, which maps back to BENEFIT.
     */
    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemType = PremiumHistoryDetailsItem.Type.values()[viewType]
        return when (itemType) {
            PremiumHistoryDetailsItem.Type.HEADER -> HeaderViewHolder(parent.inflate(R.layout.item_premium_history_content))
            PremiumHistoryDetailsItem.Type.BENEFIT -> BenefitViewHolder(parent.inflate(R.layout.item_premium_history_benefit))
            PremiumHistoryDetailsItem.Type.CHOOSE_YOUR_PREMIUM -> ChooseYourPremiumViewHolder(parent.inflate(R.layout.item_premium_history_detail_choose))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on getItemViewType and onCreateViewHolder pairing each item class with
        // its holder class. The choose-premium row has nothing to bind because its click handler
        // is set once in its holder's init.
        when (val item = items[position]) {
            is PremiumHistoryDetailsItem.Header -> (holder as HeaderViewHolder).bind(item)
            is PremiumHistoryDetailsItem.Benefit -> (holder as BenefitViewHolder).bind(item)
            is PremiumHistoryDetailsItem.ChooseYourPremiumItem -> { }
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView = itemView.findViewById<TextView>(ViewIds.passport)
        private val durationView = itemView.findViewById<TextView>(ViewIds.packageDurationText)
        private val statusView = itemView.findViewById<TextView>(ViewIds.premiumStatus)

        /**
         * Padding and text sizes are set in code over the inflated layout, using dimensions
         * already converted to pixels, which is why setTextSize uses COMPLEX_UNIT_PX.
         */
        init {
            val padding = resources.getDimensionPixelOffset(R.dimen.dp_16)
            itemView.setPadding(padding, padding, padding, padding)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_16))
            durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))
        }

        fun bind(item: PremiumHistoryDetailsItem.Header) {
            val history = item.premiumHistory

            titleView.text = history.title

            val startDate = history.startDate
            val endDate = history.endDate
            // The duration line needs both dates and is hidden if either is missing. It is made
            // visible again explicitly because a recycled holder may have hidden it on an earlier
            // bind.
            if (startDate != null && endDate != null) {
                durationView.isVisible = true
                durationView.text = context.getString(
                    R.string.dash_separator,
                    startDate.format("d MMMM yyyy"),
                    endDate.format("d MMMM yyyy")
                )
            } else {
                durationView.isVisible = false
            }

            statusView.run {
                // Only ACTIVE gets rozetka_green; every other status gets black_60.
                setTextColor(
                    this@HeaderViewHolder.context.colorRes(
                        if (history.status == PremiumHistory.Status.ACTIVE) {
                            R.color.rozetka_green
                        } else {
                            R.color.black_60
                        }
                    )
                )
                setText(history.statusTitleRes)
                // The view stays visible only when the status is not null.
                isVisible = history.status != null
            }
        }
    }

    inner class BenefitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageView = itemView.findViewById<ImageView>(ViewIds.benefitIcon)
        private val titleView = itemView.findViewById<TextView>(ViewIds.benefitName)
        private val descriptionView = itemView.findViewById<TextView>(ViewIds.benefitDescription)
        private val arrowView = itemView.findViewById<ImageView>(ViewIds.promotionsBannerArrow)

        fun bind(item: PremiumHistoryDetailsItem.Benefit) {
            val benefit = item.benefit

            imageView.loadImage(benefit.image)

            titleView.text = benefit.title

            descriptionView.text = benefit.description.fromHtml()

            // only the benefit with id 48 is clickable and shows an arrow
            val isClickable = benefit.id == 48
            arrowView.isGone = !isClickable

            if (isClickable) {
                itemView.setBackgroundRes(R.drawable.selector_highlight_green)

                // The item is looked up anew on each click instead of capturing this bind's item,
                // so the click reports whichever Benefit now sits at this position.
                itemView.setDebouncedClickListener {
                    item()?.let { listener.onBenefitClick(it) }
                }
            } else {
                // A recycled holder may last have been bound to the clickable benefit, so this
                // branch undoes the background and click listener set above.
                itemView.resetBackground()
                itemView.setOnClickListener(null)
            }
        }

        /**
         * Returns null when the holder has no adapter position (NO_POSITION) or when the item now
         * at that position is not a Benefit, and such clicks are dropped.
         */
        fun item() = bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
            ?.let { items[it] }
            ?.let {
                if (it is PremiumHistoryDetailsItem.Benefit) it else null
            }
    }

    /**
     * An inner class so it can reach the adapter's listener. The layout root must be a
     * MaterialButton, or the cast in init throws.
     */
    inner class ChooseYourPremiumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            with(itemView as MaterialButton) {
                setDebouncedClickListener { listener.onChooseYourPremiumClick() }
            }
        }
    }
}

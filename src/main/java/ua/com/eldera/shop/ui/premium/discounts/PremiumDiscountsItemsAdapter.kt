/*
 * Renders premium discount rows and header rows, using the layout resource id as the view type.
 * Discount rows forward taps on the card and on the promocode button to the Listener. They also
 * style that button from the item's promocode and enabled flags.
 */
package ua.com.eldera.shop.ui.premium.discounts

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.ItemDiscountBinding
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.premium.discounts.PremiumDiscountsItems.DiscountItem
import ua.com.eldera.shop.ui.premium.discounts.PremiumDiscountsItems.HeaderItem
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.setForegroundResource
import ua.com.eldera.shop.util.ext.getColorCompat

class PremiumDiscountsItemsAdapter(private val listener: Listener) : ItemsListAdapter() {

    interface Listener {
        fun onItemClick(item: DiscountItem)

        fun onPromocodeClick(item: DiscountItem)
    }

    /**
     * onBindViewHolder casts holders by item class, so header and discount items must report these
     * two layout ids as their view types or the cast fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): ItemViewHolder = when (itemViewType) {
        R.layout.item_header -> HeaderViewHolder(parent.inflate(R.layout.item_header))
        R.layout.item_discount -> DiscountViewHolder(parent.inflate(R.layout.item_discount))
        else -> super.onCreateViewHolder(parent, itemViewType)
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Items of any other class get no binding from this adapter.
        when (item) {
            is HeaderItem -> (viewHolder as HeaderViewHolder).bind(item)
            is DiscountItem -> (viewHolder as DiscountViewHolder).bind(item)
        }
    }

    inner class DiscountViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ItemDiscountBinding.bind(itemView)

        /**
         * Listeners are attached once per holder and read the bound item at click time, so a
         * recycled holder reports its current item; the nullable cast skips the callback when no
         * item is present.
         */
        init {
            binding.clContent.setDebouncedClickListener {
                (getItem() as DiscountItem?)?.let(listener::onItemClick)
            }
            binding.tvGetPromocode.setDebouncedClickListener {
                (getItem() as DiscountItem?)?.let(listener::onPromocodeClick)
            }
        }

        fun bind(item: DiscountItem): Unit = with(binding) {
            val discount = item.discount
            ivImage.loadImage(discount.image)
            tvTitle.text = discount.title
            tvShortDescription.text = discount.shortDescription

            // Example: hasPromocode true with enabled false gives a gray, non-clickable get
            // button; hasPromocode false always gives an enabled read button whatever enabled is.
            if (item.hasPromocode) {
                if (discount.enabled) setEnabledState() else setDisabledState()
                tvGetPromocode.setText(R.string.premium_promocode_get)
            } else {
                setEnabledState()
                tvGetPromocode.setText(R.string.premium_promocode_read)
            }
        }

        /**
         * Both state helpers set color, clickability and foreground, so a recycled holder never
         * keeps the previous row's button state.
         */
        private fun setEnabledState() = with(binding.tvGetPromocode) {
            setTextColor(this@DiscountViewHolder.context.getColorCompat(R.color.rz_blue))
            isClickable = true
            setForegroundResource(R.drawable.bg_transparent_ripple)
        }

        private fun setDisabledState() = with(binding.tvGetPromocode) {
            setTextColor(this@DiscountViewHolder.context.getColorCompat(R.color.rz_icon_disabled_gray))
            // A disabled button loses its ripple and stops being clickable, so it gives no touch
            // feedback.
            isClickable = false
            foreground = null
        }
    }

    inner class HeaderViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        /**
         * The root view of item_header must be a TextView; the cast throws otherwise.
         */
        fun bind(item: HeaderItem) {
            (itemView as TextView).text = item.title
        }
    }
}

/*
 * Binds a list with two row kinds: text headers and discount cards. The view type values are
 * layout resource IDs. onCreateViewHolder turns each ID into a matching holder, and
 * onBindViewHolder casts by the item's class, so the item classes and view types must stay in
 * step. Discount holders register click handlers once and pass their current item to Listener.
 * Each bind sets the promocode button's look and clickability from isPremium and discount.enabled.
 */
package ua.com.eldera.shop.screen.premium.discounts

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.ui.adapter.itemnew.ItemViewHolder
import ua.com.eldera.shop.ui.adapter.itemnew.ItemsListAdapter
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.ui.util.ext.unknownViewType
import ua.com.eldera.shop.utils.exts.view.clearBackground
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.setSelectorBackground
import ua.com.eldera.shop.utils.exts.view.viewContext

class PremiumDiscountsItemsAdapter(private val listener: Listener) : ItemsListAdapter() {

    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
        val item = getItem(position)
        // A TitleItem bound to a holder of another type throws ClassCastException. Items of any
        // other class are left unbound.
        if (item is ListItem.TitleItem) {
            (holder as TitleViewHolder).bind(item)
        } else if (item is ListItem.DiscountItem) {
            (holder as DiscountViewHolder).bind(item)
        }
    }

    /**
     * Any view type outside these two layouts goes to unknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> = when (viewType) {
        R.layout.item_premium_discount -> {
            DiscountViewHolder(parent.inflate(R.layout.item_premium_discount))
        }
        R.layout.item_premium_discounts_header -> {
            TitleViewHolder(parent.inflate(R.layout.item_premium_discounts_header))
        }
        else -> unknownViewType(viewType)
    }

    interface Listener {
        fun onDiscountInfoClick(item: ListItem.DiscountItem)
        fun onDiscountClick(item: ListItem.DiscountItem)
    }

    /**
     * The header layout's root view must itself be a TextView, because bind casts itemView to one.
     */
    inner class TitleViewHolder(itemView: View) : InnerItemViewHolder<ListItem.TitleItem>(itemView) {

        fun bind(item: ListItem.TitleItem) = with(itemView) {
            (this as TextView).text = item.title
        }
    }

    inner class DiscountViewHolder(itemView: View) : InnerItemViewHolder<ListItem.DiscountItem>(itemView) {

        //region Views
        private val contentView: ConstraintLayout = itemView.findViewById(ViewIds.vContent)
        private val imageView: ImageView = itemView.findViewById(ViewIds.vImage)
        private val titleView: TextView = itemView.findViewById(ViewIds.vTitle)
        private val descriptionView: TextView = itemView.findViewById(ViewIds.vDescription)
        private val promocodeView: TextView = itemView.findViewById(ViewIds.vGetPromocode)
        //endregion

        init {
            // These handlers are set once per holder and read item at click time, so a recycled
            // holder reports its latest item and a click with a null item is dropped.
            contentView.setOnDebouncedClickListener { item?.let { listener.onDiscountInfoClick(it) } }
            promocodeView.setOnDebouncedClickListener { item?.let { listener.onDiscountClick(it) } }
        }

        private fun disablePromocode() = with(promocodeView) {
            setTextColor(viewContext.getColorCompat(R.color.black_20))
            // With isClickable false the button gets no clicks, even though its listener stays
            // attached.
            isClickable = false
            clearBackground()
        }

        /**
         * Enabling sets the color, clickability and background explicitly, because a recycled
         * holder may still be in the disabled state.
         */
        private fun enablePromocode() = with(promocodeView) {
            setTextColor(viewContext.getColorCompat(R.color.rozetka_green))
            isClickable = true
            setSelectorBackground(R.drawable.selector_highlight_green)
        }

        fun bind(item: ListItem.DiscountItem) = item.run {
            imageView.loadImage(discount.image)
            titleView.text = discount.title
            descriptionView.text = discount.shortDescription

            // Without premium the button stays active and offers premium instead of a promocode
            if (isPremium) {
                // For example, isPremium true with enabled false gives a grey, non-clickable "get
                // promocode" button. With isPremium false the button is green and clickable
                // whatever enabled is.
                if (discount.enabled) enablePromocode() else disablePromocode()
                promocodeView.setText(R.string.premium_discount_get_promocode)
            } else {
                enablePromocode()
                promocodeView.setText(R.string.premium_discount_available_with_premium)
            }
        }
    }
}

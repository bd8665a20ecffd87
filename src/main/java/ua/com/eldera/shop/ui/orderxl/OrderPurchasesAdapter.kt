/*
 * Shows the purchases of one order in a RecyclerView, one row per purchase: a single-offer row
 * when the purchase carries an offer, and a kit row otherwise. updatePurchases replaces the whole
 * list and stores the order status. Every holder, including the rows of the nested kit-unit list,
 * reads that status on bind to decide whether a leave-comment button appears. Kit rows host their
 * own nested list of units through an adapter created once per holder. Taps on rows and comment
 * buttons go to the OrderPurchaseListener given to the constructor.
 */
package ua.com.eldera.shop.ui.orderxl

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.formatQuantity
import ua.com.eldera.shop.utils.exts.offerStatusIcon
import ua.com.eldera.shop.utils.exts.offerTitle
import ua.com.eldera.shop.ui.util.ext.unknownViewType
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setOnThrottledClickListener
import ua.com.eldera.shop.utils.exts.view.viewContext

/**
 * The holders are inner classes so they can read purchases, orderStatus and listener directly
 * instead of receiving them on each bind.
 */
class OrderPurchasesAdapter(private val listener: OrderPurchaseListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list; updatePurchases replaces its whole content rather than diffing
     * it.
     */
    private val purchases = mutableListOf<OrderXl.Purchase>()
    /**
     * Until updatePurchases runs this is empty, so no status check against "complete" passes and
     * no comment button shows.
     */
    private var orderStatus = ""
    /**
     * Reset from the photo_height dimension each time a holder is created.
     */
    private var photoHeight = 0

    override fun getItemCount(): Int = purchases.size

    /**
     * A purchase with an offer always becomes an OFFER row, even if it also has a kit; only
     * purchases without an offer become KIT rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if (purchases[position].offer != null) ViewType.OFFER.ordinal else ViewType.KIT.ordinal
    }

    /**
     * The status is stored before notifyDataSetChanged, so the rebinding that follows already sees
     * the new status.
     */
    fun updatePurchases(purchases: List<OrderXl.Purchase>, orderStatus: String) {
        this.orderStatus = orderStatus
        this.purchases.clear()
        this.purchases.addAll(purchases)
        notifyDataSetChanged()
    }

    /**
     * viewType is one of the two ordinals returned by getItemViewType; any other value is passed
     * to unknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        photoHeight = parent.context.resources.getDimensionPixelSize(R.dimen.photo_height)
        return when (viewType) {
            ViewType.OFFER.ordinal -> OfferViewHolder(parent.inflate(R.layout.item_order_purchase_offer))
            ViewType.KIT.ordinal -> KitViewHolder(parent.inflate(R.layout.item_order_purchase_kit))
            else -> unknownViewType(viewType)
        }
    }

    /**
     * Holders come only from onCreateViewHolder, so in practice only the first two branches match.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is OfferViewHolder -> holder.bind(purchases[position])
            is KitViewHolder -> holder.bind(purchases[position])
            else -> Unit
        }
    }

    inner class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val offerLayout: LinearLayout = itemView.findViewById(ViewIds.OFFER_LAYOUT)
        private val image: LoadableImageView = itemView.findViewById(ViewIds.IMAGE)
        private val statusIcon: ImageView = itemView.findViewById(ViewIds.STATUS_ICON)
        private val title: TextView = itemView.findViewById(ViewIds.TITLE)
        private val seller: TextView = itemView.findViewById(ViewIds.SELLER)
        private val quantity: TextView = itemView.findViewById(ViewIds.QUANTITY)
        private val price: PriceView = itemView.findViewById(ViewIds.PRICE)
        private val coupon: TextView = itemView.findViewById(ViewIds.COUPON)
        private val leaveCommentButton: Button = itemView.findViewById(ViewIds.LEAVE_COMMENT_BUTTON)

        fun bind(purchase: OrderXl.Purchase) {
            // Guards the nullable offer; getItemViewType sends only purchases that have an offer
            // to this holder.
            val offer = purchase.offer ?: return
            offerLayout.setOnThrottledClickListener { listener.onOfferClick(offer) }
            // Offers whose status is anything other than "staffed" are drawn at half opacity.
            offerLayout.alpha = if (offer.status == "staffed") 1.0f else 0.5f
            image.loadImage(offer.image)
            statusIcon.setImageResource(offer.offerStatusIcon())
            title.text = offer.title
            quantity.text = purchase.quantity.formatQuantity(viewContext)
            coupon.isVisible = offer.couponId != null
            // The discounted cost is truncated with toInt. The original cost goes through its
            // string form, so 129.9 shows as 129, and a null or unparsable cost shows as 0.
            price.setPrices(offer.costWithDiscount.toInt(), offer.cost?.toString()?.toDoubleOrNull()?.toInt() ?: 0)
            // If the seller is null, the text is set to null, which clears any text left from a
            // previous bind.
            seller.text = offer.seller?.let { viewContext.getString(R.string.cart_seller, it.title) }
            // The button shows only when the order is "complete" and the offer is "staffed". Its
            // click listener is set in either case.
            leaveCommentButton.isVisible = orderStatus == "complete" && offer.status == "staffed"
            leaveCommentButton.setOnClickListener {
                listener.onLeaveCommentClick(offer)
            }
        }
    }

    private inner class KitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val kitTitle: TextView = itemView.findViewById(ViewIds.KIT_TITLE)
        private val kitLayout: LinearLayout = itemView.findViewById(ViewIds.OFFER_LAYOUT)
        private val image: LoadableImageView = itemView.findViewById(ViewIds.IMAGE)
        private val title: TextView = itemView.findViewById(ViewIds.TITLE)
        private val seller: TextView = itemView.findViewById(ViewIds.SELLER)
        private val quantity: TextView = itemView.findViewById(ViewIds.QUANTITY)
        private val price: PriceView = itemView.findViewById(ViewIds.PRICE)
        private val leaveCommentButton: Button = itemView.findViewById(ViewIds.LEAVE_COMMENT_BUTTON)
        private val unitsList: RecyclerView = itemView.findViewById(ViewIds.KIT_UNITS_LIST)
        private val kitQuantity: TextView = itemView.findViewById(ViewIds.KIT_QUANTITY)
        private val kitPrice: PriceView = itemView.findViewById(ViewIds.KIT_PRICE)

        /**
         * Runs once per holder, so the layout manager, divider and nested adapter are created once
         * and reused on every later bind.
         */
        init {
            // The click reads the purchase at the holder's position at tap time, so it follows the
            // row even after rebinding.
            kitLayout.setOnClickListener { listener.onOfferClick(purchases[adapterPosition].kit!!.offer) }
            kitTitle.isGone = true
            unitsList.layoutManager = LinearLayoutManager(viewContext)
            unitsList.addItemDecoration(SimpleDividerItemDecoration(viewContext).apply {
                // The units' dividers keep a space at each side.
                leftPadding = viewContext.resources.getDimensionPixelSize(R.dimen.dp_16)
                rightPadding = leftPadding
            })
            unitsList.isFocusable = false
            // With nested scrolling off, the inner list lays out inside the outer row instead of
            // scrolling on its own.
            unitsList.isNestedScrollingEnabled = false
            unitsList.setHasFixedSize(true)
            unitsList.adapter = KitUnitsAdapter()
            kitQuantity.isInvisible = true
        }

        /**
         * When kit is null, only the kit quantity and kit price are updated, and the other views
         * keep what a previous bind set.
         */
        fun bind(purchase: OrderXl.Purchase) {
            purchase.kit?.let { kit ->
                image.setImageUrl(kit.offer.image)
                title.text = kit.offer.offerTitle()
                seller.isGone = kit.offer.seller == null
                // When the seller is null, the view was just hidden, so the string formatted with
                // a null title is never seen.
                seller.text = viewContext.getString(R.string.cart_seller, kit.offer.seller?.title)
                quantity.text = purchase.quantity.formatQuantity(viewContext)
                price.setPrices(kit.offer.costWithDiscount.toInt(), kit.offer.cost?.toString()?.toDoubleOrNull()?.toInt() ?: 0)
                leaveCommentButton.isVisible = orderStatus == "complete" && kit.offer.status == "staffed"
                leaveCommentButton.setOnClickListener {
                    listener.onLeaveCommentClick(purchases[adapterPosition].kit!!.offer)
                }
                (unitsList.adapter as KitUnitsAdapter).setUnits(kit.units)
            }
            kitQuantity.text = purchase.quantity.formatQuantity(viewContext)
            // The purchase-level totals are passed as they are, without the Int conversion used
            // for the offer prices above.
            kitPrice.setPrices(purchase.cost.costWithDiscount, purchase.cost.cost)
        }

        /**
         * Inner to the holder, and through it to the outer adapter, so unit rows can reach
         * listener and orderStatus.
         */
        private inner class KitUnitsAdapter : RecyclerView.Adapter<KitUnitsAdapter.UnitViewHolder>() {

            private val units = mutableListOf<OrderXl.Purchase.OrderKit.Unit>()

            override fun getItemCount(): Int = units.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
                return UnitViewHolder(parent.inflate(R.layout.item_purchase_kit_unit))
            }

            override fun onBindViewHolder(holder: UnitViewHolder, position: Int) {
                holder.bind(units[position])
            }

            /**
             * Copies the units into the adapter's own list, so later changes to the caller's list
             * do not affect the rows.
             */
            fun setUnits(newUnits: List<OrderXl.Purchase.OrderKit.Unit>) {
                units.clear()
                units.addAll(newUnits)
                notifyDataSetChanged()
            }

            private inner class UnitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

                private val unitLayout: LinearLayout = itemView.findViewById(ViewIds.UNIT_LAYOUT)
                private val unitImage: LoadableImageView = itemView.findViewById(ViewIds.UNIT_IMAGE)
                private val quantity: TextView = itemView.findViewById(ViewIds.ITEM_QUANTITY)
                private val title: TextView = itemView.findViewById(ViewIds.UNIT_TITLE)
                private val price: PriceView = itemView.findViewById(ViewIds.UNIT_PRICE)
                private val leaveCommentButton: Button = itemView.findViewById(ViewIds.UNIT_LEAVE_COMMENT_BUTTON)

                init {
                    // Looked up but not used.
                    itemView.findViewById<TextView>(ViewIds.UNIT_TYPE)
                    itemView.findViewById<TextView>(ViewIds.UNIT_COLOR)
                    itemView.findViewById<TextView>(ViewIds.UNIT_MATERIAL)
                }

                fun bind(unit: OrderXl.Purchase.OrderKit.Unit) {
                    unitImage.loadImage(unit.image)
                    title.text = unit.title
                    // Both the current and the old price are converted with toInt before display.
                    price.setPrices(unit.price.toInt(), unit.oldPrice.toInt())
                    quantity.text = unit.quantity.formatQuantity(viewContext)
                    // Looks up the unit by position at tap time and passes it to onOfferClick as
                    // an Offer.
                    unitLayout.setOnClickListener { listener.onOfferClick(units[adapterPosition] as Offer) }
                    // Uses the same rule as whole offers: the order must be "complete" and this
                    // unit's own status "staffed".
                    leaveCommentButton.isVisible = orderStatus == "complete" && unit.status == "staffed"
                    leaveCommentButton.setOnClickListener {
                        listener.onLeaveCommentClick(units[adapterPosition] as Offer)
                    }
                }
            }
        }
    }

    /**
     * These are the callbacks used by every row type, including nested unit rows. Both receive the
     * Offer tied to the tapped view.
     */
    interface OrderPurchaseListener {

        fun onOfferClick(offer: Offer)

        fun onLeaveCommentClick(offer: Offer)
    }
}

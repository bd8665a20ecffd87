/*
 * Displays the purchases of one order in a RecyclerView, picking a single-offer row or a kit row
 * depending on whether the purchase carries an offer. updatePurchases replaces the list and the
 * order status together, then redraws every row. Each row, including the unit rows nested inside
 * kit rows, reads that status while binding to decide whether its leave-comment button shows. Each
 * kit row owns its own nested adapter listing the kit's unit offers. Row, unit and leave-comment
 * clicks all go to the OrderPurchaseListener passed at construction.
 */
package ua.com.eldera.shop.screen.orders.order

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.TagView
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.offerTitle
import ua.com.eldera.shop.utils.exts.quantityText
import ua.com.eldera.shop.utils.exts.unexpectedViewType
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.onClick

class OrderPurchasesAdapter(private val listener: OrderPurchaseListener) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Owned by the adapter: updatePurchases copies the caller's items in, so later changes to the
     * caller's list are not seen here.
     */
    private val purchases = mutableListOf<Order.Purchase>()
    /**
     * Starts empty, so no leave-comment button can show before the first update, because "" never
     * equals "complete".
     */
    private var orderStatus = ""

    fun updatePurchases(purchases: List<Order.Purchase>, orderStatus: String) {
        // The status is stored before the refresh below, so every rebind reads the new status
        // rather than the old one.
        this.orderStatus = orderStatus
        this.purchases.run {
            clear()
            addAll(purchases)
        }

        // Both the list and the status may change, so every visible row is rebound with no
        // item-level diffing.
        notifyDataSetChanged()
    }

    override fun getItemCount() = purchases.size

    /**
     * Any purchase without an offer gets the kit layout, even if its kit is also null;
     * KitViewHolder then binds only the purchase totals.
     */
    override fun getItemViewType(position: Int) =
        if (purchases[position].offer != null) ViewType.OFFER.ordinal else ViewType.KIT.ordinal

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = when (holder) {
        is OfferViewHolder -> holder.bind(purchases[position])
        is KitViewHolder -> holder.bind(purchases[position])
        else -> Unit
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        // viewType values are the ordinals returned by getItemViewType; any other value goes to
        // unexpectedViewType.
        ViewType.OFFER.ordinal -> OfferViewHolder(parent.inflate(R.layout.item_order_purchase_offer))
        ViewType.KIT.ordinal -> KitViewHolder(parent.inflate(R.layout.item_order_purchase_kit))
        else -> unexpectedViewType(viewType)
    }

    /**
     * ViewHolder with offer
     */
    inner class OfferViewHolder(itemView: View) : ViewHolder(itemView) {
        private val layout: LinearLayout = itemView.findViewById(ViewIds.purchaseOfferLayout)
        private val image: LoadableImageView = itemView.findViewById(ViewIds.purchaseOfferImage)
        private val tag: TagView = itemView.findViewById(ViewIds.purchaseOfferTag)
        private val title: TextView = itemView.findViewById(ViewIds.purchaseOfferTitle)
        private val seller: TextView = itemView.findViewById(ViewIds.purchaseOfferSeller)
        private val quantity: TextView = itemView.findViewById(ViewIds.purchaseOfferQuantity)
        private val price: PriceView = itemView.findViewById(ViewIds.purchaseOfferPrice)
        private val coupon: TextView = itemView.findViewById(ViewIds.purchaseOfferCoupon)
        private val leaveComment: Button = itemView.findViewById(ViewIds.purchaseOfferLeaveComment)

        fun bind(purchase: Order.Purchase) {
            // If the offer is null, nothing inside this block runs and the views keep whatever a
            // previous bind left in them.
            purchase.offer?.let { offer ->
                layout.onClick { listener.onOfferClick(offer) }
                // Offers whose status is not "staffed" are dimmed to half opacity but stay
                // clickable.
                layout.alpha = if (offer.status == "staffed") 1.0f else 0.5f

                image.loadImageForSize(offer.image, PhotoSize.SMALL)
                tag.bindOffer(offer)
                title.text = offer.title
                quantity.text = purchase.quantity.quantityText(context)
                coupon.visibility = if (offer.couponId != null) View.VISIBLE else View.GONE
                price.setPrices(offer.costWithDiscount, offer.price)
                // With no seller, the text is set to null, so the field is blank but still visible
                // (kit rows hide it instead).
                seller.text = offer.seller?.let { context.getString(R.string.cart_seller, it.title) }
                // Shown only for a complete order and a staffed offer; for example, order
                // "complete" with offer status "canceled" gives GONE.
                leaveComment.visibility =
                    if (orderStatus != "complete" || offer.status != "staffed")
                        View.GONE
                    else View.VISIBLE
                // Rebound on each bind so the lambda captures the offer of the current purchase,
                // not a recycled one.
                leaveComment.setOnClickListener { listener.onLeaveCommentClick(offer) }
            }
        }
    }

    /**
     * ViewHolder with kit
     */
    private inner class KitViewHolder(itemView: View) : ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(ViewIds.purchaseKitTitle)
        private val layout: LinearLayout = itemView.findViewById(ViewIds.purchaseKitLayout)
        private val image: LoadableImageView = itemView.findViewById(ViewIds.purchaseKitImage)
        private val name: TextView = itemView.findViewById(ViewIds.purchaseKitOfferTitle)
        private val seller: TextView = itemView.findViewById(ViewIds.purchaseKitSeller)
        private val quantity: TextView = itemView.findViewById(ViewIds.purchaseKitOfferQuantity)
        private val price: PriceView = itemView.findViewById(ViewIds.purchaseKitOfferPrice)
        private val leaveComment: Button = itemView.findViewById(ViewIds.purchaseKitLeaveComment)
        private val units: RecyclerView = itemView.findViewById(ViewIds.purchaseKitUnits)
        private val kitQuantity: TextView = itemView.findViewById(ViewIds.purchaseKitQuantity)
        private val kitPrice: PriceView = itemView.findViewById(ViewIds.purchaseKitPrice)

        init {
            // Set once per holder; the click handler looks up the purchase by the holder's
            // position at click time, so a recycled holder reports its current item.
            layout.setOnClickListener { onOfferClick(it) }

            title.visibility = View.GONE
            // The nested unit list cannot take focus or scroll by itself, so scrolling goes to the
            // outer list.
            units.apply {
                layoutManager = LinearLayoutManager(this@KitViewHolder.context)
                addItemDecoration(
                    SimpleDividerItemDecoration(this@KitViewHolder.context, includeFirst = true, includeLast = true)
                )
                isFocusable = false
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                // Each kit holder gets its own unit adapter, refilled on every bind.
                adapter = KitUnitsAdapter()
            }
            // INVISIBLE keeps the field's space in the layout, even though bind still sets its
            // text.
            kitQuantity.visibility = View.INVISIBLE
        }

        /**
         * Forwards the kit's own offer, not a unit, for the purchase at this holder's current
         * position.
         */
        private fun onOfferClick(view: View) =
            listener.onOfferClick(purchases[absoluteAdapterPosition].kit!!.offer)

        private fun onLeaveCommentClick(view: View) =
            listener.onLeaveCommentClick(purchases[adapterPosition].kit!!.offer)

        fun bind(purchase: Order.Purchase) {
            purchase.kit?.let { kit ->
                image.loadImageForSize(kit.offer.image, PhotoSize.SMALL)
                name.text = kit.offer.offerTitle()
                // The seller string is still formatted below when the seller is null; the view is
                // simply hidden.
                seller.visibility = if (kit.offer.seller == null) View.GONE else View.VISIBLE
                seller.text = context.getString(R.string.cart_seller, kit.offer.seller?.title)
                quantity.text = purchase.quantity.quantityText(context)

                price.setPrices(kit.offer.costWithDiscount, kit.offer.price)

                // Same rule as offer rows: complete order and staffed kit offer.
                leaveComment.visibility =
                    if (orderStatus != "complete" || kit.offer.status != "staffed")
                        View.GONE
                    else View.VISIBLE
                leaveComment.setOnClickListener { onLeaveCommentClick(it) }

                (units.adapter as KitUnitsAdapter).updateUnits(kit.units)
            }
            // These totals come from the purchase itself and are bound even when the kit is null.
            kitQuantity.text = purchase.quantity.quantityText(context)
            // Discounted total first, then the undiscounted cost from the purchase's cost object.
            kitPrice.setPrices(purchase.cost.costWithDiscount, purchase.cost.cost)
        }

        private inner class KitUnitsAdapter : RecyclerView.Adapter<KitUnitsAdapter.KitUnitViewHolder>() {

            /**
             * Private copy of the current kit's units, replaced wholesale by updateUnits.
             */
            private val units: MutableList<Offer> = mutableListOf()

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KitUnitViewHolder =
                KitUnitViewHolder(parent.inflate(R.layout.item_order_purchase_kit_unit))

            override fun onBindViewHolder(holder: KitUnitViewHolder, position: Int) =
                holder.bind(units[position])

            override fun getItemCount() = units.size

            /**
             * Clears before adding, so units from a previously bound kit never remain.
             */
            fun updateUnits(units: List<Offer>) {
                this.units.clear()
                this.units.addAll(units)
                notifyDataSetChanged()
            }

            inner class KitUnitViewHolder(itemView: View) : ViewHolder(itemView) {
                private val container: RelativeLayout = itemView.findViewById(ViewIds.purchaseKitUnitLayout)
                private val image: LoadableImageView = itemView.findViewById(ViewIds.purchaseKitUnitImage)
                private val brand: TextView = itemView.findViewById(ViewIds.purchaseKitUnitBrand)
                private val article: TextView = itemView.findViewById(ViewIds.purchaseKitUnitArticle)
                private val quantity: TextView = itemView.findViewById(ViewIds.purchaseKitUnitQuantity)
                private val title: TextView = itemView.findViewById(ViewIds.purchaseKitUnitTitle)
                private val stock: TextView = itemView.findViewById(ViewIds.purchaseKitUnitStock)
                private val price: PriceView = itemView.findViewById(ViewIds.purchaseKitUnitPrice)
                private val leaveComment: Button = itemView.findViewById(ViewIds.purchaseKitUnitLeaveComment)

                /**
                 * The position indexes this nested adapter's units list, not the outer purchases
                 * list.
                 */
                private fun onUnitClick(view: View) =
                    listener.onOfferClick(units[adapterPosition])

                private fun onUnitLeaveComment(view: View) =
                    listener.onLeaveCommentClick(units[adapterPosition])

                fun bind(unit: Offer) {
                    image.loadImageForSize(unit.image, PhotoSize.SMALL)
                    title.text = unit.title
                    // Unit rows pass oldPrice as the second price, where offer and kit rows pass
                    // price.
                    price.setPrices(unit.costWithDiscount, unit.oldPrice)
                    quantity.text = unit.quantity.quantityText(context)

                    container.setOnClickListener { onUnitClick(it) }
                    // Same condition as the outer rows, written the other way round: both checks
                    // must pass to show the button.
                    leaveComment.visibility =
                        if (orderStatus == "complete" && unit.status == "staffed")
                            View.VISIBLE
                        else View.GONE
                    // Resolves the unit by position at click time, so the click goes to the unit
                    // currently bound to this holder.
                    leaveComment.setOnClickListener { onUnitLeaveComment(it) }
                }
            }
        }
    }

    /**
     * Both callbacks get an Offer: the purchase's offer, the kit's offer or a single kit unit,
     * depending on which row was tapped.
     */
    interface OrderPurchaseListener {
        fun onOfferClick(offer: Offer)
        fun onLeaveCommentClick(offer: Offer)
    }
}

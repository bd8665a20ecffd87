/*
 * Lists the purchases of one checkout order in a RecyclerView, picking a kit row when a purchase
 * carries a kit and a single-offer row otherwise. updateItems swaps in a new list and selection,
 * then redraws every row; the inner holders read that shared list and selection straight from the
 * adapter. Offer rows send auto-renewal toggles and agreement-link clicks to the listener. Each
 * kit row owns a nested list of the kit's units, set up once when the holder is created and
 * refilled on every bind.
 */
package ua.com.eldera.shop.ui.checkout.orders

import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.Purchase
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.view.PriceView
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.badgeResource
import ua.com.eldera.shop.utils.exts.formatPercent
import ua.com.eldera.shop.utils.exts.formatQuantity
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.offerTitle
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setThrottledOnClickListener

class CheckoutPurchasesAdapter(val listener: CheckoutOrderActions.CheckoutListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter and filled by copying the caller's list; click handlers read it later,
     * so it must match what is on screen.
     */
    private val items = mutableListOf<Purchase>()
    /**
     * Shared by every offer row: null leaves the auto-renewal box unchecked and makes its toggles
     * go unreported.
     */
    private var selection: CheckoutOrderData.CheckoutSelection? = null

    /**
     * The selection is stored before notifyDataSetChanged so rows rebound by that call already see
     * the new value.
     */
    fun updateItems(cartItems: List<Purchase>, selection: CheckoutOrderData.CheckoutSelection?) {
        this.selection = selection
        this.items.clear()
        this.items.addAll(cartItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Only the presence of a kit decides the type; the ordinal is what onCreateViewHolder compares
     * against KIT, so any other value gets an offer row.
     */
    override fun getItemViewType(position: Int): Int = run {
        when {
            items[position].kit != null -> ViewType.KIT
            else -> ViewType.OFFER
        }.ordinal
    }

    /**
     * A holder of any other type is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val purchase = items[position]
        when (holder) {
            is KitViewHolder -> holder.bind(purchase)
            is OfferViewHolder -> holder.bind(purchase)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = if (viewType == ViewType.KIT.ordinal) {
        KitViewHolder(parent.inflate(R.layout.item_order_purchase_kit))
    } else {
        OfferViewHolder(parent.inflate(R.layout.item_order_purchase_offer))
    }

    inner class OfferViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val image: LoadableImageView = view.findViewById(ViewIds.purchaseImage)
        private val badge: ImageView = view.findViewById(ViewIds.purchaseBadge)
        private val title: TextView = view.findViewById(ViewIds.purchaseTitle)
        private val seller: TextView = view.findViewById(ViewIds.purchaseSeller)
        private val quantity: TextView = view.findViewById(ViewIds.purchaseQuantity)
        private val price: PriceView = view.findViewById(ViewIds.purchasePrice)
        private val discountText: TextView = view.findViewById(ViewIds.purchaseDiscountText)
        private val message: TextView = view.findViewById(ViewIds.purchaseMessage)
        private val autoRenewCheckBox: MaterialCheckBox = view.findViewById(ViewIds.purchaseAutoRenewal)
        private val agreement: TextView = view.findViewById(ViewIds.purchaseAgreement)

        /**
         * All of the offer's own views are set inside the let, so when offer is null they keep
         * whatever they showed before.
         */
        fun bind(cartItem: Purchase) {
            cartItem.offer?.let { offer ->
                image.loadImage(offer.image, PhotoSize.SMALL)
                badge.setImageResource(offer.badgeResource())
                title.text = offer.offerTitle()
                // A missing seller or seller title sets the text to null rather than hiding the
                // view.
                seller.text = offer.seller?.title?.let { context().getString(R.string.cart_seller, it) }
                quantity.text = cartItem.quantity.formatQuantity(context())
            }
            price.setPrice(cartItem.cost.costWithDiscount)
            // Shown only for a coupon that exists and reports itself active.
            discountText.visibility = if (cartItem.coupon?.isActive() == true) VISIBLE else GONE
            message.apply {
                val subscriptionMessage = cartItem.message
                text = subscriptionMessage?.message
                visibility = if (cartItem.message != null) VISIBLE else GONE
                // The background is changed only when a message is present; a hidden view keeps
                // its earlier background.
                subscriptionMessage?.let { setBackgroundResource(subscriptionMessage.backgroundResource) }
            }

            val premiumData = cartItem.premium
            autoRenewCheckBox.apply {
                visibility = if (premiumData?.showAutoRenewal == true) VISIBLE else GONE
                text = premiumData?.agreementTitle
                // The old listener is removed before isChecked is restored, so rebinding a
                // recycled row does not send onSelectionChanged for a state the user never
                // changed.
                setOnCheckedChangeListener(null)
                isChecked = selection?.subscriptionAutoRenewal == true
                // The key sent comes from the shared selection, not from this purchase, and a
                // toggle made while selection is null is dropped.
                setOnCheckedChangeListener { _, isChecked ->
                    selection?.let { listener.onSelectionChanged(it.orderKey, isChecked) }
                }
            }

            // Spans are popped in reverse order of pushing, so the text is both green and
            // underlined.
            val spannable = SpannableBuilder()
                .pushSpan(ForegroundColorSpan(getColorCompat(context(), R.color.rozetka_green)))
                .pushSpan(UnderlineSpan())
                .append(context().getString(R.string.checkout_agreement_more))
                .popSpan()
                .popSpan()
                .build()

            agreement.apply {
                // Hidden when the link is null or empty, although the label text is set either
                // way.
                visibility = if (premiumData?.agreementLink.isNullOrEmpty()) GONE else VISIBLE
                text = spannable
                // The link is read from the item at the holder's current position when clicked
                setThrottledOnClickListener {
                    // NO_POSITION occurs while the row is being removed or the list is still
                    // laying out; such clicks are ignored instead of indexing items.
                    val position = absoluteAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        items[position].premium?.agreementLink?.let { link -> listener.openAgreement(link) }
                    }
                }
            }
        }

    }

    inner class KitViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val tagTitle: TextView = view.findViewById(ViewIds.kitTagTitle)
        private val image: LoadableImageView = view.findViewById(ViewIds.purchaseImage)
        private val title: TextView = view.findViewById(ViewIds.purchaseTitle)
        private val seller: TextView = view.findViewById(ViewIds.purchaseSeller)
        private val quantity: TextView = view.findViewById(ViewIds.purchaseQuantity)
        private val price: PriceView = view.findViewById(ViewIds.purchasePrice)
        private val unitsList: RecyclerView = view.findViewById(ViewIds.kitUnits)
        private val kitCount: TextView = view.findViewById(ViewIds.kitCount)
        private val kitPrice: PriceView = view.findViewById(ViewIds.kitPrice)

        /**
         * The nested list is set up once per holder: it does not scroll on its own or take focus,
         * so the outer list handles scrolling.
         */
        init {
            unitsList.apply {
                layoutManager = LinearLayoutManager(context())
                addItemDecoration(SimpleDividerItemDecoration(context(), drawTopDivider = true, showLastDivider = true))
                isFocusable = false
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                // Each kit row has its own units adapter, which bind later casts back to feed.
                adapter = KitUnitsAdapter()
            }
        }

        fun bind(purchase: Purchase) {
            // Throws if kit is null; this holder is only created for the kit type, which
            // getItemViewType assigns when kit is non-null.
            tagTitle.text = purchase.kit!!.tagTitle
            purchase.kit?.let { kit ->
                image.loadImage(kit.offer.image, PhotoSize.SMALL)
                title.text = kit.offer.offerTitle()
                seller.apply {
                    visibility = if (kit.offer.seller != null) VISIBLE else GONE
                    // When the seller is null the string is still formatted with a null title, but
                    // the view is hidden.
                    text = context().getString(R.string.cart_seller, kit.offer.seller?.title)
                }
                quantity.apply {
                    // Shown only above one, e.g. a quantity of 3 shows and 1 hides.
                    visibility = if (purchase.quantity > 1) VISIBLE else GONE
                    text = context().getString(R.string.offer_kit_quantity, purchase.quantity)
                }
                // Per-kit prices come from kit.cost; the totals for the whole purchase go to
                // kitPrice below.
                price.setPrice(kit.cost.priceWithDiscount, kit.cost.price)
                (unitsList.adapter as KitUnitsAdapter).submitUnits(kit.units.values.toList())
            }
            kitCount.apply {
                // Kept INVISIBLE rather than GONE, so it still takes up its space in the layout
                // even though its text is set.
                visibility = View.INVISIBLE
                text = purchase.quantity.formatQuantity(context())
            }
            // Uses the purchase's own cost, which holds the totals for the whole purchase.
            kitPrice.setPrice(purchase.cost.costWithDiscount, purchase.cost.cost)
        }

        inner class KitUnitsAdapter : RecyclerView.Adapter<KitUnitsAdapter.UnitViewHolder>() {

            /**
             * Replaced as a whole by submitUnits; positions index straight into it.
             */
            private val units = mutableListOf<CheckoutCalculateResult.Order.Purchase.Kit.Unit>()
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
                return UnitViewHolder(parent.inflate(R.layout.item_purchase_kit_unit))
            }

            override fun onBindViewHolder(holder: UnitViewHolder, position: Int) {
                holder.bind(units[position])
            }

            /**
             * Copies the given units and redraws the whole nested list.
             */
            fun submitUnits(units: List<CheckoutCalculateResult.Order.Purchase.Kit.Unit>) {
                this.units.clear()
                this.units.addAll(units)
                this.notifyDataSetChanged()
            }

            override fun getItemCount(): Int = units.size

            /**
             * Every position is its own view type, so RecyclerView never reuses a unit holder from
             * one position at another.
             */
            override fun getItemViewType(position: Int): Int = position

            inner class UnitViewHolder(itemView: View):  RecyclerView.ViewHolder(itemView) {
                private val image: LoadableImageView = itemView.findViewById(ViewIds.kitUnitImage)
                private val discount: TextView = itemView.findViewById(ViewIds.kitUnitDiscount)
                private val name: TextView = itemView.findViewById(ViewIds.kitUnitName)
                private val quantity: TextView = itemView.findViewById(ViewIds.kitUnitQuantity)
                private val offerTitle: TextView = itemView.findViewById(ViewIds.kitUnitTitle)
                private val seller: TextView = itemView.findViewById(ViewIds.kitUnitSeller)
                private val price: PriceView = itemView.findViewById(ViewIds.kitUnitPrice)

                /**
                 * Each unit shows its own image, title, seller, discount, quantity and price.
                 */
                fun bind(unit: CheckoutCalculateResult.Order.Purchase.Kit.Unit) {
                    image.loadImage(unit.offer.image, PhotoSize.SMALL)
                    offerTitle.text = unit.offer.offerTitle()
                    seller.apply {
                        visibility = if (unit.offer.seller != null) VISIBLE else GONE
                        text = context().getString(R.string.cart_seller, unit.offer.seller?.title)
                    }
                    discount.apply {
                        // A null percentage counts as 0 and hides the badge; for example, 15 shows
                        // it with the formatted percent.
                        visibility = if ((unit.cost.percentDiscount ?: 0) > 0) VISIBLE else GONE
                        text = unit.cost.percentDiscount?.formatPercent()
                    }
                    quantity.apply {
                        // As with the kit, the quantity is shown only above one.
                        visibility = if (unit.quantity > 1) VISIBLE else GONE
                        text = context().getString(R.string.offer_kit_quantity, unit.quantity)
                    }
                    price.setPrice(unit.cost.priceWithDiscount, unit.cost.price)
                }
            }
        }
    }
}

/*
 * Shows the purchases of one checkout order in a RecyclerView, drawing each Purchase either as a
 * single offer row or as a kit row. A kit row holds its own nested list of units. Callers must
 * call update() to supply the rows, the order key and the order. The view holders read those
 * shared fields both when they bind and later inside their click and select callbacks. Quantity
 * changes, agreement checkbox toggles and agreement link taps all go to PurchasesListener, tagged
 * with the order key or the order's key.
 */
package ua.com.eldera.shop.screen.checkout

import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.Purchase
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.NumberPickerView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.TagView
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.util.ext.colorOf
import ua.com.eldera.shop.utils.exts.displayTitle
import ua.com.eldera.shop.utils.exts.formatPercent
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setOnThrottledClickListener

class CheckoutPurchasesAdapter(
    val listener: PurchasesListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val purchases: ArrayList<Purchase> = ArrayList()
    /**
     * Read when a callback fires, not when the row is bound, so a quantity change that comes after
     * update() reports the newest key.
     */
    private var orderKey: String = ""
    /**
     * While this is null, agreement checkboxes show unchecked and toggling them reports nothing to
     * the listener.
     */
    private var order: CheckoutOrder? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the KIT ordinal falls back to the offer layout.
        return if (viewType == ViewType.KIT.ordinal) KitViewHolder(parent.inflate(R.layout.item_checkout_order_kit))
        else OfferViewHolder(parent.inflate(R.layout.item_checkout_order_offer))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val purchase = purchases[position]
        if (holder is OfferViewHolder) holder.bind(purchase)
        else if (holder is KitViewHolder) holder.bind(purchase)
    }

    override fun getItemViewType(position: Int): Int {
        // A purchase with a non-null kit, for example a bundle of two offers, becomes a KIT row;
        // every other purchase becomes an OFFER row.
        return if (purchases[position].kit != null) ViewType.KIT.ordinal
        else ViewType.OFFER.ordinal
    }

    override fun getItemCount(): Int = purchases.size

    /**
     * Replaces the whole list and the shared order state, then rebinds every visible row,
     * including the callbacks that read orderKey and order.
     */
    fun update(orderKey: String, cartItems: List<Purchase>, order: CheckoutOrder?) {
        this.orderKey = orderKey
        this.order = order
        purchases.clear()
        purchases.addAll(cartItems)
        notifyDataSetChanged()
    }

    inner class OfferViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val layoutContent: LinearLayout = view.findViewById(ViewIds.checkoutOfferLayoutContent)
        private val image: LoadableImageView = view.findViewById(ViewIds.checkoutOfferImage)
        private val tag: TagView = view.findViewById(ViewIds.checkoutOfferTag)
        private val title: TextView = view.findViewById(ViewIds.checkoutOfferTitle)
        private val seller: TextView = view.findViewById(ViewIds.checkoutOfferSeller)
        private val warningLayout: LinearLayout = view.findViewById(ViewIds.checkoutOfferLayoutWarningMessage)
        private val warningText: TextView = view.findViewById(ViewIds.checkoutOfferWarningMessage)
        private val pickerQuantity: NumberPickerView = view.findViewById(ViewIds.checkoutOfferQuantityPicker)
        private val price: PriceView = view.findViewById(ViewIds.checkoutOfferPrice)
        private val discountPrice: TextView = view.findViewById(ViewIds.checkoutOfferDiscountText)
        private val message: TextView = view.findViewById(ViewIds.checkoutOfferMessage)
        private val cbAgreement: MaterialCheckBox = view.findViewById(ViewIds.checkoutOfferAgreementCheckBox)
        private val tvAgreement: TextView = view.findViewById(ViewIds.checkoutOfferAgreementMore)

        fun bind(purchase: Purchase) {
            // Rows that cannot be bought stay visible but are dimmed to 40% opacity.
            layoutContent.alpha = if (purchase.allowBuy) 1f else 0.4f
            purchase.offer?.let { offer ->
                image.loadImageForSize(offer.image, PhotoSize.SMALL)
                tag.bindOffer(offer)
                title.text = offer.displayTitle
                // With no seller or no seller title the text becomes null, so the row is not
                // formatted with a missing name.
                seller.text = offer.seller?.title?.let { context.getString(R.string.cart_seller, it) }
                pickerQuantity.value = purchase.quantity
                // The listener is replaced on every bind so that a recycled holder reports the
                // offer id of the row it now shows.
                pickerQuantity.onSelectListener = object : NumberPickerView.OnSelectListener {
                    override fun onValueSelected(value: Int) {
                        listener.changeQuantity(orderKey, offer.id, value)
                    }
                }
            }
            // Hidden for both a null and an empty warning. The text is still set either way.
            warningLayout.visibility = if (purchase.warningMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
            warningText.text = purchase.warningMessage
            price.setPrices(purchase.cost.costWithDiscount)
            // A null coupon counts as inactive, so the discount text stays hidden.
            discountPrice.visibility = if (purchase.coupon?.isActive == true) View.VISIBLE else View.GONE
            purchase.message?.let {
                message.text = it.message
                message.visibility = View.VISIBLE
                message.setBackgroundResource(it.backgroundResource)
            } ?: run {
                message.text = null
                message.visibility = View.GONE
            }
            cbAgreement.visibility = if (purchase.premium?.showAutoRenewal == true) View.VISIBLE else View.GONE
            cbAgreement.text = purchase.premium?.agreementTitle
            // The old listener is removed before isChecked is set. Otherwise setting the state in
            // code would call setAgreementChecked through the listener left over from the last
            // bound row.
            cbAgreement.setOnCheckedChangeListener(null)
            // The agreed flag belongs to the order, so every row with a visible checkbox shows the
            // same state.
            cbAgreement.isChecked = order?.agreed ?: false
            cbAgreement.setOnCheckedChangeListener { _, isChecked ->
                order?.let { listener.setAgreementChecked(it.key, isChecked) }
            }
            // Builds the "more" label with a green foreground span and an underline span, so it
            // reads as a link.
            val agreementText = SpannableBuilder()
                .addSpan(ForegroundColorSpan(context.colorOf(R.color.rozetka_green)))
                .addSpan(UnderlineSpan())
                .text(context.getString(R.string.checkout_agreement_more)).append()
                .append()
                .build()
            // Hidden when there is no premium data or no agreement link.
            tvAgreement.visibility = if (purchase.premium?.agreementLink.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvAgreement.text = agreementText
            tvAgreement.setOnThrottledClickListener {
                // The position is read when the click happens, and the purchase is looked up from
                // the current list. NO_POSITION, for example while the row is being removed, makes
                // the tap do nothing.
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    purchases[pos].premium?.agreementLink?.let(listener::openAgreement)
                }
            }
        }
    }

    inner class KitViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val layoutContent: LinearLayout = view.findViewById(ViewIds.checkoutKitLayoutContent)
        private val tagType: TextView = view.findViewById(ViewIds.checkoutKitTag)
        private val warningLayout: LinearLayout = view.findViewById(ViewIds.checkoutKitLayoutWarningMessage)
        private val warningText: TextView = view.findViewById(ViewIds.checkoutKitWarningMessage)
        private val image: LoadableImageView = itemView.findViewById(ViewIds.checkoutKitImage)
        private val title: TextView = itemView.findViewById(ViewIds.checkoutKitTitle)
        private val seller: TextView = itemView.findViewById(ViewIds.checkoutKitSeller)
        private val quantity: TextView = itemView.findViewById(ViewIds.checkoutKitQuantity)
        private val pickerQuantity: NumberPickerView = itemView.findViewById(ViewIds.checkoutKitQuantityPicker)
        private val price: PriceView = itemView.findViewById(ViewIds.checkoutKitPrice)
        private val recycler: RecyclerView = view.findViewById(ViewIds.checkoutKitUnitsList)
        private val tvHint: TextView = view.findViewById(ViewIds.checkoutKitHint)
        private val kitPrice: PriceView = view.findViewById(ViewIds.checkoutKitTotalPrice)

        /**
         * The nested units list is set up once per holder and then reused across binds. Nested
         * scrolling is turned off so the outer checkout list handles all scrolling. Dividers are
         * drawn above the first unit and after the last one.
         */
        init {
            recycler.run {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(SimpleDividerItemDecoration(context, drawTopDivider = true, showLastDivider = true))
                isFocusable = false
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                adapter = KitUnitsAdapter()
            }
        }

        fun bind(purchase: Purchase) {
            layoutContent.alpha = if (purchase.allowBuy) 1f else 0.4f
            // The non-null assertion relies on getItemViewType choosing KIT only when kit is
            // non-null. Inside run, offer, cost, units and tagTitle refer to the kit's fields.
            purchase.kit!!.run {
                tagType.text = tagTitle

                warningLayout.visibility = if (purchase.warningMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
                warningText.text = purchase.warningMessage

                image.loadImageForSize(offer.image, PhotoSize.SMALL)
                title.text = offer.displayTitle
                seller.run {
                    visibility = if (offer.seller == null) View.GONE else View.VISIBLE
                    // The seller string is formatted even when the view is hidden, in which case
                    // the title passed in is null.
                    text = context.getString(R.string.cart_seller, offer.seller?.title)
                }
                quantity.let {
                    // The quantity label appears only for more than one kit. For a quantity of 1
                    // it is hidden but still formatted.
                    it.visibility = if (purchase.quantity > 1) View.VISIBLE else View.GONE
                    it.text = context.getString(R.string.offer_kit_quantity, purchase.quantity)
                }
                // Shows the price of one kit. The total for the purchased quantity goes into
                // kitPrice below.
                price.setPrices(cost.priceWithDiscount, cost.price)
                (recycler.adapter as KitUnitsAdapter).setUnits(units.values.toList())

                pickerQuantity.value = purchase.quantity
                pickerQuantity.onSelectListener = object : NumberPickerView.OnSelectListener {
                    override fun onValueSelected(value: Int) {
                        // The kit id is read from the purchase when the value is picked, not when
                        // the row is bound.
                        listener.changeQuantity(orderKey, purchase.kit?.id!!, value)
                    }
                }

                // Shows the purchase total with and without the discount, across the whole
                // quantity.
                kitPrice.setPrices(purchase.cost.costWithDiscount, purchase.cost.cost)
            }
        }

        /**
         * Feeds the kit's units into the nested list of one KitViewHolder. It is an inner class,
         * so it can reach the enclosing holders.
         */
        inner class KitUnitsAdapter : RecyclerView.Adapter<KitUnitsAdapter.KitUnitViewHolder>() {

            private val units: ArrayList<Purchase.Kit.Unit> = ArrayList()

            /**
             * Each position gets its own view type, so RecyclerView never hands a unit holder from
             * one position to a different position.
             */
            override fun getItemViewType(position: Int): Int = position

            override fun getItemCount(): Int = units.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KitUnitViewHolder {
                return KitUnitViewHolder(parent.inflate(R.layout.item_checkout_order_kit_unit))
            }

            override fun onBindViewHolder(holder: KitUnitViewHolder, position: Int) {
                holder.bind(units[position])
            }

            /**
             * Copies the given units into the list and rebinds everything. The caller's list is
             * not kept.
             */
            fun setUnits(units: List<Purchase.Kit.Unit>) {
                this.units.clear()
                this.units.addAll(units)
                notifyDataSetChanged()
            }

            inner class KitUnitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

                private val image: LoadableImageView = itemView.findViewById(ViewIds.checkoutKitUnitImage)
                private val percent: TextView = itemView.findViewById(ViewIds.checkoutKitUnitDiscount)
                private val info: TextView = itemView.findViewById(ViewIds.checkoutKitUnitInfo)
                private val quantity: TextView = itemView.findViewById(ViewIds.checkoutKitUnitQuantity)
                private val title: TextView = itemView.findViewById(ViewIds.checkoutKitUnitTitle)
                private val seller: TextView = itemView.findViewById(ViewIds.checkoutKitUnitSeller)
                private val price: PriceView = itemView.findViewById(ViewIds.checkoutKitUnitPrice)

                fun bind(unit: Purchase.Kit.Unit) {
                    image.loadImageForSize(unit.offer.image, PhotoSize.SMALL)
                    title.text = unit.offer.displayTitle
                    seller.run {
                        visibility = if (unit.offer.seller == null) View.GONE else View.VISIBLE
                        // As in the kit row, the text is formatted even when there is no seller
                        // and the view is hidden.
                        text = context.getString(R.string.cart_seller, unit.offer.seller?.title)
                    }
                    percent.let {
                        // The discount badge appears only for a positive percent. At 0 it is
                        // hidden, though the formatted text is still set.
                        it.visibility = if (unit.cost.percentDiscount > 0) View.VISIBLE else View.GONE
                        it.text = unit.cost.percentDiscount.formatPercent()
                    }
                    quantity.let {
                        // The unit count appears only when the kit contains more than one of this
                        // unit.
                        it.visibility = if (unit.quantity > 1) View.VISIBLE else View.GONE
                        it.text = context.getString(R.string.offer_kit_quantity, unit.quantity)
                    }
                    // Shows the unit's discounted price next to its regular price.
                    price.setPrices(unit.cost.priceWithDiscount, unit.cost.price)
                }
            }
        }
    }
}

/*
 * Shows the purchases of one order as rows of two kinds: a single offer, or a kit whose component
 * offers are listed in a nested RecyclerView. updatePurchases replaces the whole list and stores
 * the order status, and all three row kinds read that status to decide whether to show the
 * leave-comment button. Clicks on rows and comment buttons go to the PurchaseListener given to the
 * constructor. Kit and unit rows look up their Offer by adapter position at click time, while
 * offer rows capture it during bind.
 */
package ua.com.eldera.shop.ui.order

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.KitPurchaseBinding
import databinding.KitUnitBinding
import databinding.OfferPurchaseBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.utils.exts.offerTitle

class OrderPurchasesAdapter(private val listener: PurchaseListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter; updatePurchases copies the caller's items into it rather than keeping
     * the caller's list.
     */
    private val purchases: MutableList<Order.Purchase> = mutableListOf()
    /**
     * Starts empty, so no comment button appears until updatePurchases passes "complete".
     */
    private var orderStatus: String = ""

    /**
     * Redraws every row even when the items are unchanged, because a new status alone can change
     * any row's comment button.
     */
    fun updatePurchases(purchases: List<Order.Purchase>, orderStatus: String) {
        this.orderStatus = orderStatus
        this.purchases.apply {
            clear()
            addAll(purchases)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = purchases.size

    /**
     * Type 0 for purchases with an offer, 1 for the rest; for example, a purchase with a null
     * offer and a kit set gets 1 and a KitViewHolder. These numbers must match onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when {
        purchases[position].offer != null -> 0
        else -> 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is OfferViewHolder -> holder.bind(purchases[position])
            is KitViewHolder -> holder.bind(purchases[position])
        }
    }

    /**
     * Any type other than 0 or 1 goes to throwUnknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        0 -> OfferViewHolder(parent.inflate(R.layout.offer_purchase))
        1 -> KitViewHolder(parent.inflate(R.layout.kit_purchase))
        else -> throwUnknownViewType(viewType)
    }

    inner class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = OfferPurchaseBinding.bind(itemView)

        fun bind(purchase: Order.Purchase) {
            with(binding) {
                // getItemViewType only sends purchases with an offer here, so the early return
                // only guards the null case.
                val offer = purchase.offer ?: return
                // Set on every bind so the click captures this row's current offer.
                llOffer.setDebouncedClickListener {
                    listener.onOfferClick(offer)
                }
                // Offers whose status is not "staffed" are drawn at half opacity.
                llOffer.alpha = if (offer.status == "staffed") 1f else 0.5f
                ivImage.loadImageForSize(offer.image, PhotoSize.SMALL)
                vOffer.bindOffer(offer)
                tvTitle.text = offer.title
                // For quantity 3 this gives "3 " followed by the pcs string.
                tvQuantity.text = String.format(
                    "%d %s", purchase.quantity, contextOf().getString(R.string.pcs))
                vPrice.setPrice(
                    purchase.cost.costWithDiscount,
                    purchase.cost.cost
                )
                tvDiscountText.visibility = if (offer.couponId != null) View.VISIBLE else View.GONE
                tvPreorder.visibility = if (offer.preorder) View.VISIBLE else View.GONE
                // All three conditions must hold: the order is "complete", the offer is "staffed"
                // and its comments are not hidden.
                bLeaveComment.visibility = if (orderStatus == "complete" &&
                        offer.status == "staffed" && !offer.hideComments) View.VISIBLE else View.GONE
                bLeaveComment.setOnClickListener {
                    listener.onLeaveCommentClick(offer)
                }
            }
        }
    }


    inner class KitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = KitPurchaseBinding.bind(itemView)

        /**
         * Listeners are attached once per holder and resolve the purchase from
         * absoluteAdapterPosition when clicked. If the holder has no position, getOrNull returns
         * null and the click is ignored.
         */
        init {
            binding.llOffer.setDebouncedClickListener {
                listener.onOfferClick((purchases.getOrNull(absoluteAdapterPosition) ?: return@setDebouncedClickListener).kit!!.offer)
            }
            binding.tvKitTitle.visibility = View.GONE
            binding.rvKitUnits.layoutManager = LinearLayoutManager(contextOf())
            binding.rvKitUnits.addItemDecoration(
                    SimpleDividerItemDecoration(
                            contextOf(),
                            drawTopDivider = true,
                            showLastDivider = true
                    )
            )
            binding.rvKitUnits.isFocusable = false
            // Keeps the inner list from scrolling on its own inside the outer list.
            binding.rvKitUnits.isNestedScrollingEnabled = false
            binding.rvKitUnits.setHasFixedSize(true)
            // Each holder keeps one KitUnitsAdapter, refilled by updateUnits on every bind.
            binding.rvKitUnits.adapter = KitUnitsAdapter()
            // INVISIBLE rather than GONE, so the view keeps its layout space; bind still fills its
            // text.
            binding.tvKitQuantity.visibility = View.INVISIBLE
            binding.bLeaveComment.setOnClickListener {
                listener.onLeaveCommentClick((purchases.getOrNull(absoluteAdapterPosition) ?: return@setOnClickListener).kit!!.offer)
            }
        }

        fun bind(purchase: Order.Purchase) {
            with(binding) {
                // With no kit, only the kit-level quantity and price below are set.
                purchase.kit?.let {
                    ivImage.loadImageForSize(it.offer.image, PhotoSize.SMALL)
                    tvTitle.text = it.offer.offerTitle()
                    tvQuantity.text = String.format(
                            "%d %s", purchase.quantity, contextOf().getString(R.string.pcs))
                    vPrice.setPrice(
                            it.offer.costWithDiscount,
                            it.offer.cost?.toString()?.toDoubleOrNull() ?: 0.0)
                    bLeaveComment.visibility = if (orderStatus == "complete" &&
                            it.offer.status == "staffed" && !it.offer.hideComments) View.VISIBLE else View.GONE
                    (rvKitUnits.adapter as KitUnitsAdapter).updateUnits(it.units)
                }
                // The kit totals come from the purchase itself, not from the kit's offer.
                tvKitQuantity.text = String.format(
                        "%d %s", purchase.quantity, contextOf().getString(R.string.pcs))
                vKitPrice.setPrice(
                        purchase.cost.costWithDiscount,
                        purchase.cost.cost)
            }
        }

        /**
         * Inner class of the holder, so it reads the outer adapter's orderStatus and listener.
         */
        inner class KitUnitsAdapter : RecyclerView.Adapter<KitUnitsAdapter.ViewHolder>() {

            private val units: MutableList<Offer> = mutableListOf()

            fun updateUnits(units: List<Offer>) {
                this.units.apply {
                    clear()
                    addAll(units)
                }
                notifyDataSetChanged()
            }

            override fun getItemCount() = units.size

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                holder.bind(units[position])
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    ViewHolder(parent.inflate(R.layout.kit_unit))

            inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

                private val binding = KitUnitBinding.bind(itemView)

                // Each unit click passes the unit's own offer, found by position at click time.
                init {
                    binding.llBackground.setDebouncedClickListener {
                        listener.onOfferClick(units.getOrNull(absoluteAdapterPosition) ?: return@setDebouncedClickListener)
                    }
                    binding.bLeaveComment.setDebouncedClickListener {
                        listener.onLeaveCommentClick(units.getOrNull(absoluteAdapterPosition) ?: return@setDebouncedClickListener)
                    }
                }

                fun bind(offer: Offer) {
                    with(binding) {
                        ivImage.loadImageForSize(offer.image, PhotoSize.SMALL)
                        tvTitle.text = offer.title
                        vPrice.setPrice(offer.costWithDiscount, offer.cost?.toString()?.toDoubleOrNull()
                                ?: 0.0)
                        // The unit's quantity comes from its Offer, not from the purchase.
                        tvQuantity.text = String.format(
                                "%d %s", offer.quantity, contextOf().getString(R.string.pcs))
                        bLeaveComment.visibility = if (orderStatus == "complete" &&
                                offer.status == "staffed" && !offer.hideComments) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    /**
     * Receives the offer behind the clicked view: the row's offer, the kit's offer, or a unit's
     * offer.
     */
    interface PurchaseListener {

        fun onOfferClick(offer: Offer)

        fun onLeaveCommentClick(offer: Offer)
    }
}

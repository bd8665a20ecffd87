/*
 * Shows a shopping cart list in which each row is either a single offer or a kit, creating a
 * holder by view type and binding it from the CartOfferItem or CartKitItem at that position of the
 * inherited items list. updateItems diffs the old and new lists with ItemsDiffCallback before
 * replacing the contents, so RecyclerView animates only the rows that changed. Every user action
 * in a row (opening an offer, changing quantity, popup menu choices, toggling services) goes out
 * through CartListener. The adapter changes its own list only in updateItems and removeItem. Offer
 * rows share one RecycledViewPool for their nested services lists.
 */
package ua.com.eldera.shop.ui.cart

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.NumberPickerView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.utils.OfferImageHelper
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.resources
import ua.com.eldera.shop.utils.offer.CartUtils

internal class CartAdapter(private val listener: CartListener) : ItemsAdapter<RecyclerView.ViewHolder>() {
    /**
     * Shared by the nested services RecyclerView of every offer row, so service item views that
     * scroll away in one row can be reused in another instead of being inflated again; kit rows
     * don't use it.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun updateItems(list: List<AdapterItem>) {
        // The callback holds a reference to the same items list, and calculateDiff runs
        // synchronously, so the diff must be computed before clear(). Done afterwards, it would
        // compare the new list with itself and report no changes.
        val result = DiffUtil.calculateDiff(ItemsDiffCallback(items, list))
        items.clear()
        items.addAll(list)
        // Updates are dispatched only after items holds the new list, so any holder rebound by
        // them reads new data.
        result.dispatchUpdatesTo(this)
    }

    /**
     * Removes without diffing and without notifying the listener. The position must be inside
     * items, or removeAt throws; notifyItemRemoved shifts the following rows' positions.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * The cast assumes the item at this position is the kind whose view type created the holder; a
     * mismatch throws ClassCastException. Holders of any other type are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OfferViewHolder) {
            holder.bind(items[position] as CartOfferItem)
        } else if (holder is KitViewHolder) {
            holder.bind(items[position] as CartKitItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are compared with ViewType ordinals; any other value fails at once rather
        // than producing an empty row.
        return when {
            viewType == ViewType.OFFER.ordinal -> OfferViewHolder(parent.inflate(R.layout.item_cart_offer), viewPool)
            viewType == ViewType.KIT.ordinal -> KitViewHolder(parent.inflate(R.layout.item_cart_kit), listener)
            else -> {
                throw IllegalArgumentException("Unknown viewType: $viewType")
            }
        }
    }

    /**
     * Inner, so it can read the adapter's items and listener directly. Its click handlers look up
     * the row's item at click time instead of capturing the bound one.
     */
    internal inner class OfferViewHolder(itemView: View, sharedViewPool: RecyclerView.RecycledViewPool) : RecyclerView.ViewHolder(itemView) {
        private val container = itemView.findViewById<ConstraintLayout>(ViewIds.item_cart_offer_cl_offer)
        private val usedStateIcon = itemView.findViewById<ImageView>(ViewIds.item_cart_offer_iv_used_state)
        private val photo = itemView.findViewById<LoadableImageView>(ViewIds.item_cart_offer_iv_photo)
        private val titleView = itemView.findViewById<TextView>(ViewIds.item_cart_offer_tv_title)
        private val menuButton = itemView.findViewById<ImageView>(ViewIds.item_cart_offer_iv_menu)
        private val sellerView = itemView.findViewById<TextView>(ViewIds.item_cart_offer_tv_seller)
        private val discountText = itemView.findViewById<TextView>(ViewIds.item_cart_offer_tv_discount_text)
        private val pricePanel = itemView.findViewById<PriceView>(ViewIds.item_cart_offer_v_price)
        private val countPicker = itemView.findViewById<NumberPickerView>(ViewIds.item_cart_offer_tv_count)

        private val servicesHeader = itemView.findViewById<LinearLayout>(ViewIds.item_cart_offer_ll_services_header)
        private val servicesArrow = itemView.findViewById<ImageView>(ViewIds.item_cart_offer_iv_services_arrow)
        private val servicesContainer = itemView.findViewById<RelativeLayout>(ViewIds.item_cart_offer_rl_services_layout)
        private val servicesPrice = itemView.findViewById<PriceView>(ViewIds.item_cart_offer_v_services_price)
        private val servicesList = itemView.findViewById<RecyclerView>(ViewIds.item_cart_offer_rv_services)

        /**
         * In this holder it is used only to show the popup menu.
         */
        private val servicesAnimator = OfferImageHelper()
        /**
         * Loaded once per holder and reused on every services toggle.
         */
        private val rotateUpAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.rotate_up)
        private val rotateDownAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.rotate_down)

        /**
         * The nested list is set up once per holder; later binds only push new services into the
         * same adapter.
         */
        init {
            servicesList.setRecycledViewPool(sharedViewPool)
            servicesList.layoutManager = LinearLayoutManager(servicesList.context)
            servicesList.adapter = CartOfferServicesAdapter(listener)
        }

        /**
         * When expanded, shows the list and hands the services to the nested adapter. When
         * collapsed, hides the list and shows the summed service cost instead. Example: costs 150,
         * missing, 200 give a total of 350, shown; if all costs are missing or zero, the total is
         * 0 and the price is hidden. animate is true only on a user toggle, so rebinding doesn't
         * replay the arrow rotation.
         */
        private fun bindServices(item: CartOfferItem, animate: Boolean) = with(item) {
            if (servicesExpanded) {
                servicesList.visibility = View.VISIBLE
                servicesPrice.visibility = View.GONE

                services?.let {
                    servicesAdapter.updateServices(it)
                }
                if (animate) {
                    servicesArrow.startAnimation(rotateUpAnimation)
                }
            } else {
                servicesList.visibility = View.GONE

                var totalServicesCost = 0
                services?.forEach { service -> totalServicesCost += service.cartItem?.cost?.newValue ?: 0 }
                servicesPrice.visibility = if (totalServicesCost > 0) View.VISIBLE else View.GONE
                servicesPrice.setPrice(totalServicesCost)

                if (animate) {
                    servicesArrow.startAnimation(rotateDownAnimation)
                }
            }
        }

        private val servicesAdapter: CartOfferServicesAdapter
            get() = servicesList.adapter as CartOfferServicesAdapter

        /**
         * Read at call time, so handlers set in bind act on whatever item occupies the row after
         * later diffs. It is null while the holder has no adapter position (for example during
         * removal), and the handlers then do nothing.
         */
        private val currentItem: CartOfferItem?
            get() = if (adapterPosition == RecyclerView.NO_POSITION) null else items[adapterPosition] as CartOfferItem

        fun bind(item: CartOfferItem) = with(item) {
            val cartItem = item.cartItem
            container.setOnClickListener {
                currentItem?.let { listener.onOfferClick(it.cartItem.offer!!, adapterPosition) }
            }

            // The bound cart item must carry an offer; `!!` throws otherwise.
            val offer = cartItem.offer!!

            usedStateIcon.setImageResource(CartUtils.getUsedStateIcon(offer))
            photo.loadImage(offer.image)
            titleView.text = CartUtils.getTitle(offer)

            val seller = offer.seller
            sellerView.text = if (seller == null) "" else resources.getString(R.string.cart_seller, seller.title)

            val discount = cartItem.discount
            // A discount count takes precedence over a coupon. For example, count 2 with the
            // coupon flag set shows only the plural discount text.
            if (discount.count > 0) {
                discountText.text = itemView.resources.getQuantityString(R.plurals.cart_discount_text, discount.count, discount.count)
                discountText.visibility = View.VISIBLE
            } else if (discount.coupon) {
                discountText.text = itemView.resources.getString(R.string.order_coupon_used)
                discountText.visibility = View.VISIBLE
            } else {
                discountText.visibility = View.GONE
            }

            val cost = cartItem.cost
            pricePanel.setPrice(cost.newValue, cost.oldValue, cost.currency.toString(), true)
            countPicker.value = cartItem.quantity
            // Replaced on every bind; the reported item comes from currentItem, not from the item
            // captured here.
            countPicker.setOnSelectListener(object : NumberPickerView.OnSelectListener {
                override fun onSelect(value: Int) =
                        currentItem?.let { listener.onCountChanged(it.cartItem, value) } ?: Unit
            })
            menuButton.setOnClickListener {
                // The menu is built at click time, so the wishlist and comparison entries reflect
                // DataManager state at that moment. Menu item ids reuse the string resource ids.
                // If currentItem is null, the menu is shown empty.
                servicesAnimator.showPopupMenu {
                    val menu = PopupMenu(context, menuButton)
                    currentItem?.let { current ->
                        val currentOffer = current.cartItem.offer!!
                        // Offered only when the offer qualifies for the wishlist and isn't already
                        // in it.
                        if (CartUtils.canAddToWishlist(currentOffer) && !DataManager.isInWishlist(currentOffer.id)) {
                            menu.menu.add(1, R.string.cart_offer_to_wishlist, 0,
                                    resources.getString(R.string.cart_offer_to_wishlist))
                        }
                        // Comparison is offered only for comparable offers without shops.
                        if (!currentOffer.hasShops && DataManager.isComparable(currentOffer)) {
                            menu.menu.add(1, R.string.cart_offer_to_comparison, 0,
                                    resources.getString(R.string.cart_offer_to_comparison))
                        }
                        menu.menu.add(1, R.string.cart_delete, 0, resources.getString(R.string.cart_delete))
                    }
                    // Returns true only for the three known ids while the row still has an item.
                    // Otherwise it returns false, leaving the click unhandled.
                    menu.setOnMenuItemClickListener(listener@{ item ->
                        return@listener currentItem?.let {
                            when (item?.itemId) {
                                R.string.cart_offer_to_wishlist -> listener.onItemToWishlist(adapterPosition, it.cartItem)
                                R.string.cart_offer_to_comparison -> listener.onOfferToComparison(adapterPosition, it.cartItem.offer!!)
                                R.string.cart_delete -> listener.onItemDelete(adapterPosition, it.cartItem)
                                else -> return@listener false
                            }
                            true
                        } ?: false
                    })
                    menu
                }
            }

            // Null or empty services hide the whole block, and the header listener is then left as
            // set by any earlier bind.
            if (services.isNullOrEmpty()) {
                servicesContainer.visibility = View.GONE
            } else {
                servicesContainer.visibility = View.VISIBLE
                servicesHeader.setOnClickListener {
                    currentItem?.let {
                        // The listener is told first. bindServices then reads servicesExpanded
                        // from the same object, so the state shown is whatever that object holds
                        // after the listener returns.
                        listener.onServicesToggle(it)
                        bindServices(it, true)
                    }
                }

                bindServices(this, false)
            }
        }
    }

    /**
     * Nested rather than inner, so it receives the listener through its constructor. Unlike offer
     * rows, its count and delete handlers capture the cartItem of the bind they were set in; only
     * the offer click reads adapterPosition at click time.
     */
    internal class KitViewHolder(itemView: View, val listener: CartListener) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(ViewIds.item_cart_kit_tv_title)
        private val menuButton = itemView.findViewById<ImageView>(ViewIds.item_cart_kit_iv_menu)
        private val offersList = itemView.findViewById<RecyclerView>(ViewIds.item_cart_kit_rv_offers)
        private val countPicker = itemView.findViewById<NumberPickerView>(ViewIds.item_cart_kit_v_count_picker)
        private val pricePanel = itemView.findViewById<PriceView>(ViewIds.item_cart_kit_v_price)
        private val animator = OfferImageHelper()

        init {
            offersList.adapter = CartKitOffersAdapter(object : CartKitOffersAdapter.OnOfferClickListener {
                override fun onOfferClick(offer: Offer) =
                        listener.onOfferClick(offer, adapterPosition)
            })
            offersList.layoutManager = LinearLayoutManager(itemView.context)
            // Added once in init; adding it in bind would stack another divider on every rebind.
            offersList.addItemDecoration(SimpleDividerItemDecoration(context, 0f, false, true))
        }

        private val offersAdapter: CartKitOffersAdapter
            get() = offersList.adapter as CartKitOffersAdapter

        fun bind(item: CartKitItem) {
            val cartItem = item.cartItem
            // The kit must be present; `!!` throws for a cart item without one.
            val kit = cartItem.kit!!
            titleView.text = kit.nameForBlock
            val cost = cartItem.cost
            // The full discount is shown only when isShowFullDiscount equals exactly 1.
            pricePanel.setPrice(cost.newValue, cost.oldValue, cost.currency.toString(), kit.isShowFullDiscount == 1)
            countPicker.value = cartItem.quantity
            countPicker.setOnSelectListener(object : NumberPickerView.OnSelectListener {
                override fun onSelect(value: Int) {
                    listener.onCountChanged(cartItem, value)
                }
            })
            // The nested offers list is refreshed from the kit on every bind.
            offersAdapter.updateKit(kit)
            menuButton.setOnClickListener {
                animator.showPopupMenu {
                    val menu = PopupMenu(context, menuButton)
                    menu.menu.add(1, R.string.cart_delete, 0, resources.getString(R.string.cart_delete))
                    // Delete is the only entry; any other id is reported as unhandled.
                    menu.setOnMenuItemClickListener { item ->
                        when (item?.itemId) {
                            R.string.cart_delete -> listener.onItemDelete(adapterPosition, cartItem)
                            else -> return@setOnMenuItemClickListener false
                        }
                        true
                    }
                    menu
                }
            }
        }
    }

    internal class ItemsDiffCallback(private val oldItems: List<AdapterItem>, private val newItems: List<AdapterItem>) : DiffUtil.Callback() {

        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        /**
         * For offer rows, quantities are compared before full equality, so a quantity change
         * counts as changed even before equals runs. Other rows rely on equality alone, which
         * depends on how the item classes define it.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return if (oldItem is CartOfferItem && newItem is CartOfferItem) {
                oldItem.cartItem.quantity == newItem.cartItem.quantity && oldItem == newItem
            } else {
                oldItem == newItem
            }
        }

        /**
         * Rows are the same entity only when both are kits with equal kit ids or both are offers
         * with equal offer ids. Example: an old and a new offer with id 10 match, and their
         * contents are then compared. A kit against an offer never matches, so the change is
         * animated as a removal plus an insertion. The kit or offer must be present on both items,
         * or `!!` throws.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            if (oldItem is CartKitItem && newItem is CartKitItem) {
                if (oldItem.cartItem.kit!!.id == newItem.cartItem.kit!!.id) {
                    return true
                }
            } else if (oldItem is CartOfferItem && newItem is CartOfferItem) {
                if (oldItem.cartItem.offer!!.id == newItem.cartItem.offer!!.id) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Extends the services listener, so the same object also receives the events from each row's
     * nested CartOfferServicesAdapter.
     */
    interface CartListener : CartOfferServicesAdapter.OfferServicesListener {
        fun onOfferClick(offer: Offer, position: Int)
        fun onOfferToComparison(position: Int, offer: Offer)
        fun onServicesToggle(item: CartOfferItem)
        fun onCountChanged(item: CartItem, count: Int)
        fun onItemDelete(position: Int, item: CartItem)
        fun onItemToWishlist(position: Int, item: CartItem)
    }
}

/*
 * Renders cart rows in a RecyclerView, building a custom holder for offer and kit rows and leaving
 * every other view type to the base ItemsAdapterNew. Each holder fills its views from a cart item
 * and sends user actions (opening an offer, changing quantity, the wishlist, comparison and delete
 * menu entries, toggling services) to one CartListener supplied by the screen. Offer rows nest a
 * services list, and all those nested lists draw from one RecycledViewPool owned by the adapter.
 * Kit rows nest a list of the kit's offers. Both holder kinds are inner classes, so they reach the
 * adapter's listener directly.
 */
package ua.com.eldera.shop.screen.cart

import android.view.MenuItem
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.adapter.itemnew.ItemViewHolder
import ua.com.eldera.shop.ui.adapter.itemnew.ItemsAdapterNew
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.NumberPickerView
import ua.com.eldera.shop.ui.widget.PriceView
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.canAddToWishlist
import ua.com.eldera.shop.utils.exts.imageRes
import ua.com.eldera.shop.utils.exts.title
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick
import app.ui.ext.resources

/**
 * The listener is shared by every holder this adapter creates, including the nested services
 * adapters.
 */
class CartAdapter(private val listener: CartListener) : ItemsAdapterNew() {
    
    /**
     * Passed to every OfferViewHolder, so service rows scrolled off in one cart entry can be
     * reused by another instead of each nested list inflating its own.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()
    
    /**
     * The view type picks the holder: OFFER and KIT get the cart layouts, and any other ordinal is
     * built by the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> {
        return when (viewType) {
            ViewType.OFFER.ordinal -> OfferViewHolder(parent.inflate(R.layout.item_cart_offer), recycledViewPool)
            ViewType.KIT.ordinal -> KitViewHolder(parent.inflate(R.layout.item_cart_kit))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
    
    /**
     * The casts rely on onCreateViewHolder having paired OFFER with CartOfferItem and KIT with
     * CartKitItem; a mismatch would throw ClassCastException. This method makes no bind call for
     * items of any other type.
     */
    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
        val item = getItem(position)
        if (item is CartOfferItem) {
            (holder as CartAdapter.OfferViewHolder).bind(item)
        } else if (item is CartKitItem) {
            (holder as CartAdapter.KitViewHolder).bind(item)
        }
    }
    
    /**
     * Extends the services adapter's listener so the same object can be handed to
     * CartOfferServicesAdapter in each offer holder.
     */
    interface CartListener : CartOfferServicesAdapter.Listener {
        fun onOfferClick(offer: Offer, position: Int)
        fun onServicesClick(item: CartOfferItem)
        fun onOfferToComparison(position: Int, offer: Offer)
        fun onQuantityChanged(cartItem: CartItem, quantity: Int)
        fun onDelete(position: Int, cartItem: CartItem)
        fun onOfferToWishlist(position: Int, cartItem: CartItem)
    }
    
    inner class OfferViewHolder(itemView: View, sharedViewPool: RecyclerView.RecycledViewPool) :
        ItemsAdapterNew.InnerItemViewHolder<CartOfferItem>(itemView) {
        
        private val offerContainer: ConstraintLayout = itemView.findViewById(ViewIds.cartOfferContainer)
        private val offerImage: ImageView = itemView.findViewById(ViewIds.cartOfferIcon)
        private val picture: LoadableImageView = itemView.findViewById(ViewIds.cartOfferPhoto)
        private val title: TextView = itemView.findViewById(ViewIds.cartOfferTitle)
        private val menuButton: ImageView = itemView.findViewById(ViewIds.cartOfferMenu)
        private val seller: TextView = itemView.findViewById(ViewIds.cartOfferSeller)
        private val discountText: TextView = itemView.findViewById(ViewIds.cartOfferDiscountText)
        private val price: PriceView = itemView.findViewById(ViewIds.cartOfferPrice)
        private val quantityPicker: NumberPickerView = itemView.findViewById(ViewIds.cartOfferQuantity)
        private val cartMinQuantity: TextView = itemView.findViewById(ViewIds.cartOfferMinQuantity)
        
        private val servicesHeader: LinearLayout = itemView.findViewById(ViewIds.cartOfferServicesHeader)
        private val expandArrow: ImageView = itemView.findViewById(ViewIds.cartOfferServicesArrow)
        private val servicesContainer: RelativeLayout = itemView.findViewById(ViewIds.cartOfferServicesContainer)
        private val servicesPrice: PriceView = itemView.findViewById(ViewIds.cartOfferServicesPrice)
        private val servicesList: RecyclerView = itemView.findViewById(ViewIds.cartOfferServicesList)
        
        private val clickDebouncer = PopupMenuHolder()
        
        private val rotateUp: Animation
        private val rotateDown: Animation
        
        /**
         * Valid only after init has installed a CartOfferServicesAdapter on servicesList.
         */
        private val servicesAdapter: CartOfferServicesAdapter
            get() = servicesList.adapter as CartOfferServicesAdapter
        
        init {
            rotateUp = AnimationUtils.loadAnimation(context(), R.anim.rotate_up)
            rotateDown = AnimationUtils.loadAnimation(context(), R.anim.rotate_down)
            
            // The pool must be set before rows are laid out so the nested list takes its holders
            // from the shared pool.
            servicesList.setRecycledViewPool(sharedViewPool)
            servicesList.setLayoutManager(LinearLayoutManager(servicesList.context))
            servicesList.setAdapter(CartOfferServicesAdapter(listener))
        }
        
        /**
         * Switches the services block between the expanded list and the collapsed total price.
         * Bind passes animate=false so a rebind redraws the state without spinning the arrow,
         * while a header tap passes true.
         */
        private fun updateServices(item: CartOfferItem, animate: Boolean) {
            if (item.isExpanded) {
                servicesList.visibility = View.VISIBLE
                servicesPrice.setVisibility(View.GONE)
                item.services?.let { servicesAdapter.setServices(it) }
                if (animate) {
                    expandArrow.startAnimation(rotateUp)
                }
            } else {
                servicesList.visibility = View.GONE
                // Collapsed: only the summed price of the services is shown
                val servicesPrice = item.services.orEmpty()
                    .map { it.cartItem?.cost?.newValue ?: 0 }
                    .sum()
                // Services with no cart item or cost count as 0; for example, costs 150 and null
                // give 150, shown, while all-null costs give 0, and the price view is hidden.
                this.servicesPrice.setVisibility(if (servicesPrice > 0) View.VISIBLE else View.GONE)
                this.servicesPrice.setPrice(servicesPrice)
                if (animate) {
                    expandArrow.startAnimation(rotateDown)
                }
            }
        }
        
        /**
         * Every call replaces the click and select listeners, so a recycled holder never keeps the
         * previous row's handlers. Throws if the cart item has no offer.
         */
        fun bind(item: CartOfferItem) {
            val cartItem = item.cartItem
            val offer = cartItem.offer!!
            
            // Reads the holder's current item when clicked rather than the bind argument, and
            // passes the position the holder has at that moment.
            offerContainer.onDebouncedClick {
                this.item?.let { listener.onOfferClick(it.cartItem.offer!!, adapterPosition) }
            }
            
            offerImage.setImageResource(offer.imageRes())
            picture.load(offer.image)
            title.text = offer.title()
            
            // With no seller the text is set to an empty string, which also clears any seller left
            // from a recycled row.
            val sellerTitle = offer.seller?.let {
                resources().getString(R.string.cart_seller, it.title)
            } ?: ""
            seller.text = sellerTitle
            
            val discount = cartItem.discount
            // An offer-count discount takes precedence; the coupon notice shows only when the
            // count is 0 or less.
            if (discount.count > 0) {
                val discountCount =
                    resources().getQuantityString(R.plurals.offer_count, discount.count, discount.count)
                discountText.text = resources().getString(R.string.cart_discount_apply, discountCount)
                discountText.visibility = View.VISIBLE
            } else if (discount.coupon) {
                discountText.text = resources().getString(R.string.order_coupon_used)
                discountText.visibility = View.VISIBLE
            } else {
                discountText.visibility = View.GONE
            }
            
            // Offer rows always pass true here, whereas kit rows take this flag from the kit.
            price.setPrices(
                cartItem.cost.newValue,
                cartItem.cost.oldValue,
                cartItem.cost.currency.toString(),
                true,
            )
            quantityPicker.setValue(cartItem.quantity)
            // Reports the quantity against whichever cart item the holder shows when the picker
            // fires.
            quantityPicker.setOnSelectListener(object : NumberPickerView.OnSelectListener {
                override fun onSelect(quantity: Int) {
                    this@OfferViewHolder.item?.let { listener.onQuantityChanged(it.cartItem, quantity) }
                }
            })
            // The hint appears only for a minimum above 1, though its text is filled in every
            // time.
            cartMinQuantity.visibility =
                if (offer.cartMinQuantity > 1) View.VISIBLE else View.GONE
            cartMinQuantity.text =
                resources().getString(R.string.cart_cart_min_quantity, offer.cartMinQuantity)
            
            menuButton.onDebouncedClick {
                clickDebouncer.showPopup {
                    val menu = PopupMenu(context(), menuButton)
                    val popupMenu = menu.menu
                    // Wishlist appears only for an offer that can go there and is not already in
                    // it; comparison only for offers without shops that DataManager accepts;
                    // delete always. If the holder has no item, the menu stays empty.
                    this@OfferViewHolder.item?.let { item ->
                        val offer = item.cartItem.offer!!
                        if (offer.canAddToWishlist()) {
                            if (!DataManager.instance().isInWishlist(offer.id)) {
                                // The string resource id doubles as the menu item id, which is
                                // what the click handler matches on.
                                popupMenu.add(1, R.string.cart_offer_to_wishlist, 0, resources().getString(R.string.cart_offer_to_wishlist))
                            }
                        }
                        if (!offer.hasShops && DataManager.instance().canAddToComparison(offer)) {
                            popupMenu.add(1, R.string.cart_offer_to_comparison, 0, resources().getString(R.string.cart_offer_to_comparison))
                        }
                        popupMenu.add(1, R.string.cart_delete, 0, resources().getString(R.string.cart_delete))
                    }
                    // The labelled return leaves the listener with the when result; only when the
                    // holder has no item does control reach the trailing false.
                    menu.setOnMenuItemClickListener { menuItem: MenuItem ->
                        this@OfferViewHolder.item?.let { item ->
                            return@setOnMenuItemClickListener when (menuItem.itemId) {
                                R.string.cart_offer_to_wishlist -> {
                                    listener.onOfferToWishlist(adapterPosition, item.cartItem)
                                    true
                                }
                                
                                R.string.cart_offer_to_comparison -> {
                                    listener.onOfferToComparison(adapterPosition, item.cartItem.offer!!)
                                    true
                                }
                                
                                R.string.cart_delete -> {
                                    listener.onDelete(adapterPosition, item.cartItem)
                                    true
                                }
                                
                                else -> false
                            }
                        }
                        false
                    }
                    // The builder hands the finished, not yet shown, PopupMenu back to showPopup.
                    menu
                }
            }
            
            val services = item.services
            // Both null and empty service lists hide the whole services block.
            if (services.isNullOrEmpty()) {
                servicesContainer.visibility = View.GONE
            } else {
                servicesContainer.visibility = View.VISIBLE
                // The listener is told first, then updateServices reads isExpanded, so any change
                // the listener makes to that flag is what gets drawn and animated.
                servicesHeader.onDebouncedClick {
                    this.item?.let {
                        listener.onServicesClick(it)
                        updateServices(it, true)
                    }
                }
                updateServices(item, false)
            }
        }
    }
    
    /**
     * Shows a kit as one cart entry with its own nested list of the kit's offers.
     */
    inner class KitViewHolder(itemView: View) : ItemsAdapterNew.InnerItemViewHolder<CartKitItem>(itemView) {
        private val kitTitle: TextView = itemView.findViewById(ViewIds.cartKitTitle)
        private val menuButton: ImageView = itemView.findViewById(ViewIds.cartKitMenu)
        private val kitOffersList: RecyclerView = itemView.findViewById(ViewIds.cartKitOffers)
        private val quantityPicker: NumberPickerView = itemView.findViewById(ViewIds.cartKitQuantity)
        private val price: PriceView = itemView.findViewById(ViewIds.cartKitPrice)
        
        private val kitOffersAdapter: CartKitOffersAdapter
            get() = kitOffersList.adapter as CartKitOffersAdapter
        
        private val clickDebouncer = PopupMenuHolder()
        
        init {
            // Offer taps inside the kit are reported with the kit row's position, not the position
            // within the nested list.
            kitOffersList.adapter = CartKitOffersAdapter(object : CartKitOffersAdapter.Listener {
                override fun onOfferClick(offer: Offer) {
                    listener.onOfferClick(offer, adapterPosition)
                }
            })
            kitOffersList.setLayoutManager(LinearLayoutManager(itemView.context))
            // drawLastDivider also separates the final offer from the kit's quantity and price
            // below it.
            kitOffersList.addItemDecoration(SimpleDividerItemDecoration(context(), drawLastDivider = true))
        }
        
        /**
         * Throws if the cart item carries no kit.
         */
        fun bind(item: CartKitItem) {
            val cartItem = item.cartItem
            val kit = cartItem.kit!!
            kitTitle.text = kit.nameForBlock
            
            // The full-discount flag is an integer, and only the value 1 enables it.
            price.setPrices(
                cartItem.cost.newValue,
                cartItem.cost.oldValue,
                cartItem.cost.currency.toString(),
                kit.isShowFullDiscount == 1,
            )
            
            quantityPicker.setValue(cartItem.quantity)
            // Unlike the offer holder, this captures the cartItem from this bind; the next bind
            // replaces the listener along with it.
            quantityPicker.setOnSelectListener(object : NumberPickerView.OnSelectListener {
                override fun onSelect(quantity: Int) {
                    listener.onQuantityChanged(cartItem, quantity)
                }
            })
            
            // Hands the kit to the nested adapter, which is the one installed in init.
            kitOffersAdapter.setKit(cartItem.kit)
            
            menuButton.onDebouncedClick {
                clickDebouncer.showPopup {
                    val menu = PopupMenu(context(), menuButton)
                    val popupMenu = menu.menu
                    popupMenu.add(1, R.string.cart_delete, 0, resources().getString(R.string.cart_delete))
                    // Delete is the only entry; the position is read when the item is tapped.
                    menu.setOnMenuItemClickListener { menuItem: MenuItem ->
                        when (menuItem.itemId) {
                            R.string.cart_delete -> {
                                listener.onDelete(adapterPosition, cartItem)
                                true
                            }
                            
                            else -> false
                        }
                    }
                    menu
                }
            }
        }
    }
}

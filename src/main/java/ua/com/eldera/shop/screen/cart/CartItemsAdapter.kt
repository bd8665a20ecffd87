/*
 * Shows the shopping cart as a RecyclerView list of two row kinds: single offers and kits of
 * several offers. Each kind has its own view holder. The adapter owns the item list, and the view
 * holders read it through their current adapter position whenever a click or picker callback
 * fires, so they never act on a stale item. Every user action is passed to one CartItemsListener.
 * The same listener also serves the nested services lists inside offer rows, and those lists share
 * one pool of recycled views.
 */
package ua.com.eldera.shop.screen.cart

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.cart.CartItem.CartKitItem
import ua.com.eldera.shop.screen.cart.CartItem.CartOfferItem
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.NumberPickerView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.TagView
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.displayTitle
import ua.com.eldera.shop.utils.exts.isAddableToWishlist
import app.ui.ext.throwUnknownViewType
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.res
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class CartItemsAdapter(private val listener: CartItemsListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This list is the backing data read by the view holders' position lookups, so change it only
     * together with a matching notify call.
     */
    private val items = mutableListOf<CartItem>()
    /**
     * One pool is shared by every offer row's nested services list, so service views can be reused
     * from one cart row to another.
     */
    private val recycledPool = RecyclerView.RecycledViewPool()

    /**
     * Offer rows are searched first, by offer id. Kit rows are searched by kit id only when no
     * offer row matches. Only the first match is removed, and nothing happens when neither search
     * finds a row.
     */
    fun removeProduct(cartProduct: CartProduct) {
        val offer = cartProduct.offer
        val kit = cartProduct.kit
        (items.firstOrNull { it is CartOfferItem && it.product.offer!!.id == offer?.id }
            ?: items.firstOrNull { it is CartKitItem && it.product.kit!!.id == kit?.id })
            ?.let {
                // The index is taken before removal so that notifyItemRemoved animates just that
                // one row instead of rebinding the whole list.
                val position = items.indexOf(it)
                items.removeAt(position)
                notifyItemRemoved(position)
            }
    }

    /**
     * The given list is copied into the adapter's own list, and every row is rebound.
     */
    fun setItems(items: List<CartItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The layout resource ID is used as the view type, so onCreateViewHolder can inflate it
     * directly. The when has no else branch, so these two subtypes are the only kinds of CartItem.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is CartOfferItem -> R.layout.item_cart_offer
            is CartKitItem -> R.layout.item_cart_kit
        }
    }

    /**
     * The casts hold because each holder class is created only for the view type of its own item
     * kind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is OfferViewHolder -> holder.bind(item as CartOfferItem)
            is KitViewHolder -> holder.bind(item as CartKitItem)
        }
    }

    /**
     * Any view type other than the two cart layouts goes to throwUnknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = parent.inflate(viewType)
        return when (viewType) {
            R.layout.item_cart_offer -> OfferViewHolder(itemView, recycledPool)
            R.layout.item_cart_kit -> KitViewHolder(itemView)
            else -> throwUnknownViewType(viewType)
        }
    }

    /**
     * Binds an offer row: its image, title, seller, discount note, price, quantity picker,
     * minimum-quantity note, overflow menu and an expandable block of attached services.
     */
    inner class OfferViewHolder(itemView: View, sharedViewPool: RecyclerView.RecycledViewPool) : RecyclerView.ViewHolder(itemView) {
        private val container: ConstraintLayout = itemView.findViewById(ViewIds.cartOfferContainer)
        private val tagView: TagView = itemView.findViewById(ViewIds.cartOfferTag)
        private val image: LoadableImageView = itemView.findViewById(ViewIds.cartOfferImage)
        private val titleText: TextView = itemView.findViewById(ViewIds.cartOfferTitle)
        private val menuView: ImageView = itemView.findViewById(ViewIds.cartOfferMenu)
        private val sellerText: TextView = itemView.findViewById(ViewIds.cartOfferSeller)
        private val discountText: TextView = itemView.findViewById(ViewIds.cartOfferDiscountText)
        private val priceView: PriceView = itemView.findViewById(ViewIds.cartOfferPrice)
        private val picker: NumberPickerView = itemView.findViewById(ViewIds.cartOfferQuantity)
        private val minQuantityText: TextView = itemView.findViewById(ViewIds.cartOfferMinQuantity)
        private val servicesHeader: LinearLayout = itemView.findViewById(ViewIds.cartOfferServicesHeader)
        private val expandArrow: ImageView = itemView.findViewById(ViewIds.cartOfferServicesArrow)
        private val servicesContainer: RelativeLayout = itemView.findViewById(ViewIds.cartOfferServicesContainer)
        private val servicesPriceView: PriceView = itemView.findViewById(ViewIds.cartOfferServicesPrice)
        /**
         * The nested list, its layout manager and its adapter are set up once per holder, not on
         * each bind, and the adapter gets the adapter-level listener.
         */
        private val servicesList: RecyclerView = itemView.findViewById<RecyclerView>(ViewIds.cartOfferServicesList).also {
            it.setRecycledViewPool(sharedViewPool)
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = CartOfferServicesAdapter(listener)
        }

        private val popupHolder = PopupMenuHolder()
        private val servicesAdapter get() = servicesList.adapter as CartOfferServicesAdapter

        /**
         * Callbacks use this instead of the item captured at bind time, because rows may have been
         * removed since then. It returns null while the holder has no position, for example during
         * a pending data change.
         */
        private fun findCurrentItem(): CartOfferItem? {
            val position = absoluteAdapterPosition
            return if (position == RecyclerView.NO_POSITION) null else items[position] as CartOfferItem
        }

        /**
         * When expanded, the services list is shown and the summary price hidden. When collapsed,
         * only the summed price is shown. animate is true only for a header tap, so rebinding a
         * recycled row turns the arrow without animating it.
         */
        private fun bindServices(item: CartOfferItem, animate: Boolean) {
            val services = item.services
            if (item.isExpanded) {
                servicesList.visibility = View.VISIBLE
                servicesPriceView.visibility = View.GONE
                services?.let(servicesAdapter::setItems)
                if (animate) {
                    expandArrow.animate().rotation(-180f)
                } else {
                    expandArrow.rotation = -180f
                }
            } else {
                servicesList.visibility = View.GONE
                // Missing products or costs count as 0. Services costing 150, null and 50 give
                // 200, and a total of 0 hides the price view.
                val servicesPrice = services?.sumOf { it.product?.cost?.newValue ?: 0 } ?: 0
                servicesPriceView.isVisible = servicesPrice > 0
                servicesPriceView.setPrices(servicesPrice)
                if (animate) {
                    expandArrow.animate().rotation(0f)
                } else {
                    expandArrow.rotation = 0f
                }
            }
        }

        fun bind(item: CartOfferItem) {
            val product = item.product
            container.setDebouncedClickListener {
                findCurrentItem()?.product?.offer?.let { offer -> listener.onOfferClick(offer, absoluteAdapterPosition) }
            }
            product.offer?.let { offer ->
                tagView.bindOffer(offer)
                image.loadImageForSize(offer.image, PhotoSize.SMALL)
                titleText.text = offer.displayTitle()
            }
            // The seller text is cleared when there is no seller, so a recycled row does not keep
            // the previous offer's seller.
            product.offer?.seller?.let { seller ->
                sellerText.text = res.getString(R.string.cart_seller, seller.title)
            } ?: run {
                sellerText.text = ""
            }
            // A positive discount count takes priority over a coupon. For example, with count 2
            // and a coupon, the count message is shown.
            product.discount.let { discount ->
                if (discount.count > 0) {
                    val quantity = res.getQuantityString(R.plurals.offer_count, discount.count, discount.count)
                    discountText.text = res.getString(R.string.cart_discount_apply, quantity)
                    discountText.visibility = View.VISIBLE
                } else if (discount.coupon) {
                    discountText.text = res.getString(R.string.order_coupon_used)
                    discountText.visibility = View.VISIBLE
                } else {
                    discountText.visibility = View.GONE
                }
            }
            // The old price is shown here on every bind, while KitViewHolder decides this from a
            // kit flag.
            priceView.showOldPrice()
            priceView.setPrices(product.cost.newValue, product.cost.oldValue)
            picker.value = product.quantity
            // The new total is the chosen quantity times the unit price, using integer division. A
            // cost of 300 for quantity 3 gives 100 per unit, so choosing 5 shows 500.
            picker.setOnSelectListener(object : NumberPickerView.OnSelectListener {
                override fun onSelect(value: Int) {
                    findCurrentItem()?.let {
                        priceView.setPrices(
                            value * (it.product.cost.newValue / it.product.quantity),
                            value * (it.product.cost.oldValue / it.product.quantity)
                        )
                        listener.onQuantityChanged(it.product, value)
                    }
                }
            })
            // A null minimum counts as 1, so the note appears only when the minimum is 2 or more.
            minQuantityText.isVisible = (product.offer?.cartMinQuantity ?: 1) > 1
            minQuantityText.text = res.getString(R.string.cart_cart_min_quantity, product.offer?.cartMinQuantity)

            // The menu is built only when it is shown, so the wishlist and comparison entries
            // reflect the DataManager state at that moment.
            menuView.setDebouncedClickListener {
                popupHolder.showPopup { createOfferMenu() }
            }

            // The container is hidden for a null or empty services list. The header listener is
            // attached only when there are services to expand.
            item.services.let { services ->
                if (services.isNullOrEmpty()) {
                    servicesContainer.visibility = View.GONE
                } else {
                    servicesContainer.visibility = View.VISIBLE
                    servicesHeader.setDebouncedClickListener {
                        findCurrentItem()?.let {
                            // The expanded flag is stored on the item itself, so it survives
                            // rebinding and scrolling, and the listener is told the offer id.
                            it.isExpanded = !it.isExpanded
                            bindServices(it, true)
                            listener.onServicesToggled(it.product.offer!!.id)
                        }
                    }
                    bindServices(item, false)
                }
            }
        }

        /**
         * String resource IDs double as menu item IDs, so onMenuItemSelected can match them. If
         * the row has no current item, the menu has no entries.
         */
        private fun createOfferMenu(): PopupMenu {
            val menu = PopupMenu(context, menuView)
            menu.menu.apply {
                findCurrentItem()?.let {
                    val offer = it.product.offer!!
                    if (offer.isAddableToWishlist() && !DataManager.instance.isInWishlists(offer.id)) {
                        add(1, R.string.cart_offer_to_wishlist, 0, res.getString(R.string.cart_offer_to_wishlist))
                    }
                    if (DataManager.instance.canAddToComparisons(offer)) {
                        add(1, R.string.cart_offer_to_comparison, 0, res.getString(R.string.cart_offer_to_comparison))
                    }
                    add(1, R.string.cart_delete, 0, res.getString(R.string.cart_delete))
                }
            }
            menu.setOnMenuItemClickListener(::onMenuItemSelected)
            return menu
        }

        /**
         * Returns true only for a recognised entry while the row still maps to an item, and false
         * otherwise.
         */
        private fun onMenuItemSelected(item: MenuItem): Boolean {
            findCurrentItem()?.let {
                when (item.itemId) {
                    R.string.cart_delete -> listener.onDeleteClick(it.product, absoluteAdapterPosition)
                    R.string.cart_offer_to_comparison -> listener.onAddToComparisonClick(it.product.offer!!, absoluteAdapterPosition)
                    R.string.cart_offer_to_wishlist -> listener.onAddToWishlistClick(it.product)
                    else -> return false
                }
                return true
            }
            return false
        }
    }

    /**
     * Binds a kit row: its title, price, quantity picker, a nested list of the kit's offers and an
     * overflow menu. Unlike offer rows, its nested list keeps its own view pool.
     */
    inner class KitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleText: TextView = itemView.findViewById(ViewIds.cartKitTitle)
        private val menuView: ImageView = itemView.findViewById(ViewIds.cartKitMenu)
        private val offersList: RecyclerView = itemView.findViewById<RecyclerView>(ViewIds.cartKitOffersList).also {
            it.adapter = CartKitOffersAdapter(object : CartKitOffersAdapter.Listener {
                override fun onOfferClick(offer: Offer) {
                    // Clicks on an offer inside the kit are reported with the position of the kit
                    // row, and are dropped when that row has no position.
                    val position = absoluteAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onOfferClick(offer, position)
                    }
                }
            })
            it.layoutManager = LinearLayoutManager(itemView.context)
            // showLastDivider adds a divider after the last offer in the kit as well.
            it.addItemDecoration(SimpleDividerItemDecoration(context, showLastDivider = true))
        }
        private val picker: NumberPickerView = itemView.findViewById(ViewIds.cartKitQuantity)
        private val priceView: PriceView = itemView.findViewById(ViewIds.cartKitPrice)

        private val popupHolder = PopupMenuHolder()
        private val offersAdapter get() = offersList.adapter as CartKitOffersAdapter

        private fun findCurrentItem(): CartKitItem? {
            val position = absoluteAdapterPosition
            return if (position == RecyclerView.NO_POSITION) null else items[position] as CartKitItem
        }

        fun bind(item: CartKitItem) {
            val product = item.product
            // Kit rows require a non-null kit on their product.
            val kit = product.kit!!
            titleText.text = kit.nameForBlock

            // The old price is shown only when the flag equals exactly 1.
            if (kit.isShowFullDiscount == 1) {
                priceView.showOldPrice()
            } else {
                priceView.hideOldPrice()
            }
            priceView.setPrices(product.cost.newValue, product.cost.oldValue)
            picker.value = product.quantity
            // Uses the same unit-price scaling as offer rows: for example, a cost of 400 for
            // quantity 2 with 3 chosen shows 600.
            picker.setOnSelectListener(object : NumberPickerView.OnSelectListener {
                override fun onSelect(value: Int) {
                    findCurrentItem()?.let {
                        priceView.setPrices(
                            value * (it.product.cost.newValue / it.product.quantity),
                            value * (it.product.cost.oldValue / it.product.quantity)
                        )
                        listener.onQuantityChanged(it.product, value)
                    }
                }
            })

            // The nested adapter receives the whole kit and shows the offers from it.
            offersAdapter.setKit(kit)
            menuView.setDebouncedClickListener {
                popupHolder.showPopup { createKitMenu() }
            }
        }

        /**
         * Wishlist eligibility is checked against the kit's base offer and is skipped when there
         * is none. Kits have no comparison entry, only wishlist and delete.
         */
        private fun createKitMenu(): PopupMenu {
            val menu = PopupMenu(context, menuView)
            menu.menu.apply {
                findCurrentItem()?.let {
                    val offer = it.product.kit?.baseOffer
                    if (offer != null && offer.isAddableToWishlist() && !DataManager.instance.isInWishlists(offer.id)) {
                        add(1, R.string.cart_offer_to_wishlist, 0, res.getString(R.string.cart_offer_to_wishlist))
                    }
                    add(1, R.string.cart_delete, 0, res.getString(R.string.cart_delete))
                }
            }
            menu.setOnMenuItemClickListener(::onKitMenuItemSelected)
            return menu
        }

        /**
         * Handles only delete and wishlist. It returns false for anything else, or when the row no
         * longer has a position.
         */
        private fun onKitMenuItemSelected(item: MenuItem): Boolean {
            findCurrentItem()?.let {
                when (item.itemId) {
                    R.string.cart_delete -> listener.onDeleteClick(it.product, absoluteAdapterPosition)
                    R.string.cart_offer_to_wishlist -> listener.onAddToWishlistClick(it.product)
                    else -> return false
                }
                return true
            }
            return false
        }
    }

    /**
     * This interface extends the services listener so that one object can serve both this adapter
     * and each nested CartOfferServicesAdapter.
     */
    interface CartItemsListener : CartOfferServicesAdapter.CartOfferServicesListener {
        fun onOfferClick(offer: Offer, position: Int)
        fun onServicesToggled(offerId: Int)
        fun onDeleteClick(product: CartProduct, position: Int)
        fun onQuantityChanged(product: CartProduct, quantity: Int)
        fun onAddToComparisonClick(offer: Offer, position: Int)
        fun onAddToWishlistClick(product: CartProduct)
    }
}

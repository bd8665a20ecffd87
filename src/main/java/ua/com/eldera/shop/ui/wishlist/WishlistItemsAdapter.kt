/*
 * Adapts a list of wishlist offers to RecyclerView rows, picking a holder class from the row's
 * layout id. Offer rows share one base holder that binds the offer and wires the cart button. Two
 * subclasses add a popup menu on the comparing image, and the comparing variant adds comparison
 * entries. User actions are forwarded to a WishlistActionsListener, which does the actual cart,
 * comparison and removal work.
 */
package ua.com.eldera.shop.ui.wishlist

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.AnimationCallbacks
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItem.FlagsOfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferViewHolder
import ua.com.eldera.shop.util.ext.isPurchasable

class WishlistItemsAdapter(private val listener: WishlistActionsListener) : ItemsListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is itself a layout resource id, so it can be inflated before the holder
        // class is chosen.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.row_offer_by_rating, R.layout.row_transition_offer_by_rating,
            R.layout.item_offer_grid, R.layout.item_offer_list, R.layout.item_offer_default -> SimpleViewHolder(view)
            R.layout.row_transition_offer_by_comparing -> ComparingViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Runs on every attach, including when a recycled row scrolls back into view, not only on
        // first creation.
        if (holder is OfferViewHolder) holder.onInfoClick()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Only FlagsOfferItem rows are bound here, and the cast expects every such row's view type
        // to map to a ViewHolder subclass above.
        if (item is FlagsOfferItem) (holder as ViewHolder).bind(item)
    }

    /**
     * Passing getItem lets the base holder resolve its current item by adapter position instead of
     * keeping a copy.
     */
    abstract inner class ViewHolder(itemView: View) : OfferViewHolder(itemView, this@WishlistItemsAdapter::getItem, listener) {
        open fun bind(item: FlagsOfferItem) {
            bind(item.offer, null, item.count)
            // Purchasable offers get the cart-click path; otherwise the button stays visible only
            // for pinned items, keeping its space when hidden, and its click starts the fade-out
            // path.
            if (item.offer.isPurchasable()) cartButton?.setOnDebouncedClickListener { onPriceClick(it) }
            else {
                cartButton?.visibility = if (item.isPinned) View.VISIBLE else View.INVISIBLE
                // Waiting offers get the fake-buy icon at bind time; onCompareClick later shows
                // the opposite icon.
                cartButton?.setImageResource(if (item.offer.isWait) R.drawable.ic_offer_buy_fake else R.drawable.ic_offer_buy)
                cartButton?.setOnDebouncedClickListener { onCompareClick(item, it) }
            }
        }

        private fun onPriceClick(view: View) {
            (item as OfferItem?)?.offer?.let {
                // The shake and green icon appear only when the offer is not yet in the cart, but
                // the listener is notified in both cases.
                if (!CartRepository.instance.containsOffer(it.id)) {
                    cartButton?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_cart_shaking))
                    cartButton?.setImageResource(R.drawable.ic_base_cart_green)
                }
                listener.onOfferClicked(it)
            }
        }

        private fun onCompareClick(item: FlagsOfferItem, view: View) {
            // The icon is swapped to the opposite of the bind-time choice when the shake starts,
            // and the listener hears of the fade-out only when it ends. For an isWait offer, the
            // icon goes from fake-buy to buy.
            cartButton?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_cart_shaking).apply {
                setAnimationListener(object : AnimationCallbacks {
                    override fun onAnimationStart(animation: Animation) {
                        cartButton?.setImageResource(if (item.offer.isWait) R.drawable.ic_offer_buy else R.drawable.ic_offer_buy_fake)
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        this@WishlistItemsAdapter.listener.onItemFadedOut(item.offer)
                    }
                })
            })
        }
    }

    inner class SimpleViewHolder(itemView: View) : ViewHolder(itemView) {
        private val image = itemView.findViewById<ImageView>(R.id.comparing_image)
        /**
         * The popup is built inside showPopup on each click, so the menu reflects the item's flags
         * at that moment.
         */
        private val clickDebouncer = PopupMenuHolder()

        override fun bind(item: FlagsOfferItem) {
            super.bind(item)
            // The wishlist button is hidden in both holder types; only the popup menu offers
            // removal.
            wishlistButton.visibility = View.GONE
            // Unchecked items hide the image, which also makes their popup menu unreachable.
            image.visibility = if (item.isChecked) View.VISIBLE else View.GONE
            image.setOnDebouncedClickListener { onItemClick(item, it) }
        }

        private fun onItemClick(item: FlagsOfferItem, view: View) = clickDebouncer.showPopup { buildItemMenu(item) }

        // Menu item ids reuse the string resource ids of their titles.
        private fun buildItemMenu(item: FlagsOfferItem) = PopupMenu(context, image).apply {
            menu.run {
                // Removal is offered only for highlighted items and is ordered before the buy
                // entry.
                if (item.isHighlighted) add(1, R.string.wishlist_remove, 0, context.getString(R.string.wishlist_remove))
                add(1, R.string.cart_buy, 1, context.getString(R.string.cart_buy))
            }
            setOnMenuItemClickListener { onMenuItemSelected(it) }
        }

        private fun onMenuItemSelected(item: MenuItem) = when (item.itemId) {
            R.string.cart_buy -> {
                (this@SimpleViewHolder.item as OfferItem?)?.let {
                    this@WishlistItemsAdapter.listener.addToCart(it.offer)
                }
                true
            }
            R.string.wishlist_remove -> {
                (this@SimpleViewHolder.item as OfferItem?)?.let {
                    this@WishlistItemsAdapter.listener.removeById(it.offer.id)
                }
                true
            }
            else -> false
        }
    }

    inner class ComparingViewHolder(itemView: View) : ViewHolder(itemView) {
        private val image = itemView.findViewById<ImageView>(R.id.comparing_image)
        private val clickDebouncer = PopupMenuHolder()

        override fun bind(item: FlagsOfferItem) {
            super.bind(item)
            wishlistButton.visibility = View.GONE
            compareButton.visibility = View.GONE
            image.visibility = if (item.isChecked) View.VISIBLE else View.GONE
            image.setOnDebouncedClickListener { onItemClick(item, it) }
        }

        private fun onItemClick(item: FlagsOfferItem, view: View) = clickDebouncer.showPopup { buildItemMenu(item) }

        private fun buildItemMenu(item: FlagsOfferItem) = PopupMenu(context, image).apply {
            menu.run {
                if (item.isHighlighted) add(1, R.string.wishlist_remove, 0, context.getString(R.string.wishlist_remove))
                add(1, R.string.cart_buy, 1, context.getString(R.string.cart_buy))
                // The comparison entry shares order 1 with buy and takes its title from the string
                // resource id; which one appears is decided each time the menu is built.
                if (ComparisonsRepository.instance.isInComparison(item.offer.id))
                    menu.add(1, R.string.comparison_remove, 1, R.string.comparison_remove)
                else
                    menu.add(1, R.string.comparison_add, 1, R.string.comparison_add)
            }
            setOnMenuItemClickListener { onMenuItemSelected(it) }
        }

        private fun onMenuItemSelected(item: MenuItem) = when (item.itemId) {
            R.string.cart_buy -> {
                (this@ComparingViewHolder.item as OfferItem?)?.let {
                    this@WishlistItemsAdapter.listener.addToCart(it.offer)
                }
                true
            }
            // Both comparison entries make the same onBuyClicked call, so the listener must handle
            // both adding and removing.
            R.string.comparison_remove, R.string.comparison_add -> {
                (this@ComparingViewHolder.item as OfferItem?)?.let {
                    this@WishlistItemsAdapter.listener.onBuyClicked(it.offer)
                }
                true
            }
            R.string.wishlist_remove -> {
                (this@ComparingViewHolder.item as OfferItem?)?.let {
                    this@WishlistItemsAdapter.listener.removeById(it.offer.id)
                }
                true
            }
            else -> false
        }
    }

    /**
     * onOfferClicked and onBuyClicked, used above, come from the inherited OfferListener.
     */
    interface WishlistActionsListener : OfferItemsListAdapter.OfferListener {
        fun removeById(id: Int)
        fun addToCart(offer: Offer)
        /**
         * Called only after the shake animation on a non-purchasable offer's cart button has
         * finished.
         */
        fun onItemFadedOut(offer: Offer)
    }
}

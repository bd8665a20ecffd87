/*
 * An adapter for comparison product cards whose layout follows an external scroll fraction.
 * onScroll stores the latest x and y and pushes them to every holder ever created, and each holder
 * then moves and scales its title, price, frame and card. The first holder to scroll measures its
 * content and caches card height, title position and padding in adapter fields that all holders
 * share. Newly attached holders re-apply the stored scroll after their next layout pass, so late
 * or recycled cards match the current state. Menu and click actions go to OnOfferActionListener,
 * and cart and wishlist membership is read from the repositories each time a menu is built.
 */
package ua.com.eldera.shop.ui.comparison

import android.graphics.Rect
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import databinding.ComparisonProductCardBinding
import app.ui.ext.getContext2
import app.ui.ext.inflateView
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.util.ext.fullTitle
import ua.com.eldera.shop.util.ext.hasKnownStatus
import ua.com.eldera.shop.util.ext.isPurchasable

class ComparisonAdapter(
    private val itemWidth: Float,
    private val spacing: Int,
    private val listener: OnOfferActionListener
) : RecyclerView.Adapter<ComparisonAdapter.OfferViewHolder>() {

    private var offers = mutableListOf<Offer>()

    /**
     * The given list becomes the backing list, and every item is rebound; there is no diffing.
     */
    fun setOffers(value: MutableList<Offer>) {
        offers = value
        notifyDataSetChanged()
    }

    /**
     * These hold the latest values passed to onScroll and are read when holders are created or
     * attached. An x of exactly 0 or exactly 1 is treated as an end state.
     */
    private var scrollX = 0f
    private var scrollY = 0f

    // Layout state shared by all cards, measured once on the first scroll
    private var initialized = false

    /**
     * This is the x from the previous onScroll. Holders compare it with the new x to detect
     * leaving 0 or arriving at or leaving 1.
     */
    private var lastScrollX = 0f

    private var titleY = 0f
    private var titleX = 0f

    private var ratingWidth = 0f

    /**
     * This is the measured content height, which stays 0 until a holder's onScroll measures it.
     */
    private var cardHeight = 0

    /**
     * It is assigned in the same step as the measurements, before any branch in onScroll reads it.
     */
    private lateinit var padding: Rect

    /**
     * Every created holder is kept here, recycled ones included, so onScroll updates all of them;
     * entries are never removed.
     */
    private val viewHolders = ArrayList<OfferViewHolder>()

    fun onScroll(x: Float, y: Float) {
        scrollX = x
        scrollY = y
        viewHolders.forEach { holder ->
            holder.onScroll(x, y)
        }
        // This is updated only after the loop, so each holder still sees the previous x while
        // handling this scroll.
        lastScrollX = x
    }

    override fun getItemCount(): Int = offers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OfferViewHolder(parent.inflateView(R.layout.comparison_product_card)).also { holder ->
            viewHolders.add(holder)
        }

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) = holder.bind(offers[position])

    /**
     * A one-shot listener waits for the first layout pass after attach, when sizes such as
     * card.width are real. It applies the current scroll and then unregisters itself.
     */
    override fun onViewAttachedToWindow(holder: OfferViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemView.viewTreeObserver.isAlive) {
            val listner = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (holder.itemView.viewTreeObserver.isAlive) {
                        holder.applyFinalState(scrollX, scrollY)
                        holder.itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            }
            holder.itemView.viewTreeObserver.addOnGlobalLayoutListener(listner)
        }
    }

    /**
     * onMenuStateChanged receives true when the menu button is pressed and false on item selection
     * and again on dismissal.
     */
    interface OnOfferActionListener {
        fun onOfferClicked(offer: Offer)
        fun onRemoveRequested(offer: Offer)
        fun onWishlistToggled(offer: Offer)
        fun onMenuStateChanged(opened: Boolean)
        fun onCartToggled(offer: Offer)
    }

    inner class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ComparisonProductCardBinding.bind(itemView)
        private val postponer = PopupMenuHolder()

        init {
            // The content is pinned to itemWidth, truncated to whole pixels, before the current
            // scroll state is applied to the new card.
            binding.content.layoutParams = FrameLayout.LayoutParams(itemWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            applyFinalState(scrollX, scrollY)
        }

        /**
         * The rating is filled but stays hidden. The click listeners capture this offer, so
         * rebinding replaces them.
         */
        fun bind(offer: Offer) {
            binding.loadableImage.loadImageForSize(offer.image, PhotoSize.SMALL)
            binding.title.text = offer.fullTitle()
            binding.price.setOffer(offer)
            binding.price.hideOldPrice()
            binding.vRating.updateRating(offer.rating, offer.commentsCount, offer.hideComments)
            binding.vRating.visibility = View.GONE
            binding.vTag.bindOffer(offer)
            binding.ivMenu.setOnClickListener { onMenuButtonClicked(it, offer) }
            itemView.setOnClickListener { onItemClicked(it, offer) }
        }

        /**
         * For any nonzero x, the tag, menu and title are hidden and the transform is applied. At x
         * exactly 1 the title is shown again below the card, at half width.
         */
        fun applyFinalState(scrollX: Float, scrollY: Float) {
            if (scrollX != 0f) {
                binding.vTag.visibility = View.INVISIBLE
                binding.ivMenu.visibility = View.GONE
                binding.rlTitle.visibility = View.INVISIBLE
                applyTransform(scrollX, scrollY)
            }
            if (scrollX == 1f) {
                with(binding.rlTitle) {
                    // Here spacing / 7 is integer division; with cardHeight 400 and spacing 70, y
                    // = 400 - 70 + 10 = 340.
                    y = (cardHeight - spacing + spacing / 7).toFloat()
                    // This expression reduces to card.width / 2 * scrollX (integer half), so a
                    // card 301 wide puts the title at x 150 when scrollX is 1.
                    x = (itemWidth / 2 - (itemWidth / 2 - binding.card.width / 2)) * scrollX
                    layoutParams.width = itemWidth.toInt() / 2
                    visibility = View.VISIBLE
                }
            }
        }

        fun onScroll(scrollX: Float, scrollY: Float) {
            // initialized turns true only once both the height and title top are nonzero, so
            // measuring is retried on each scroll until layout has produced them.
            if (!initialized) {
                binding.content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                cardHeight = binding.content.measuredHeight
                titleY = binding.rlTitle.top.toFloat()
                titleX = binding.rlTitle.left.toFloat()
                initialized = cardHeight != 0 && titleY != 0f
                padding = Rect(
                    binding.rlTitle.paddingLeft,
                    binding.rlTitle.paddingTop,
                    binding.rlTitle.paddingRight,
                    binding.rlTitle.paddingBottom
                )
            }
            when {
                // Only the first matching branch runs. At 0 the expanded layout is restored from
                // the cached position and padding.
                scrollX == 0f -> {
                    binding.rlTitle.apply {
                        layoutParams.width = binding.frame.width
                        requestLayout()
                        visibility = View.VISIBLE
                        y = titleY
                        x = titleX
                        setPadding(padding.left, padding.top, padding.right, padding.bottom)
                    }
                    binding.vTag.visibility = View.VISIBLE
                    binding.ivMenu.visibility = View.VISIBLE
                }

                // When leaving 0 toward a partial value, the title, tag and menu are hidden; the
                // later GONE is what remains.
                lastScrollX == 0f && scrollX != 1f -> {
                    binding.rlTitle.visibility = View.INVISIBLE
                    binding.vTag.visibility = View.INVISIBLE
                    binding.ivMenu.visibility = View.INVISIBLE
                    binding.ivMenu.visibility = View.GONE
                }

                // On arriving at 1, the title is placed in compact form with no padding, as in
                // applyFinalState.
                scrollX == 1f && lastScrollX != 1f -> {
                    with(binding.rlTitle) {
                        y = (cardHeight - spacing + spacing / 7).toFloat()
                        x = (itemWidth / 2 - (itemWidth / 2 - binding.card.width / 2)) * scrollX
                        layoutParams.width = itemWidth.toInt() / 2
                        requestLayout()
                        setPadding(0, 0, 0, 0)
                        visibility = View.VISIBLE
                    }
                    binding.vTag.visibility = View.INVISIBLE
                    binding.ivMenu.visibility = View.GONE
                }

                // On leaving 1, the title is hidden until an end state is reached again. Moves
                // between two partial values fall through to the transform alone.
                lastScrollX == 1f && scrollX != 1f -> {
                    binding.rlTitle.visibility = View.INVISIBLE
                }

            }
            applyTransform(scrollX, scrollY)
        }

        private fun applyTransform(scrollX: Float, scrollY: Float) {
            // With spacing 70, cardHeight 400 and scrollY 0.5, indent is 0.0875 and posYY is
            // 0.45625, which scales the card to 0.54375.
            val indent = spacing / cardHeight.toFloat() * scrollY

            val posYY = scrollY - indent / 2

            binding.frame.apply {
                // This reduces to posYY * (cardHeight - height) + height * scrollX / 2, while x
                // slides left in proportion to posYY.
                y = cardHeight * posYY - (height - height * (1 - posYY)) + height * scrollX / 2
                x = (-itemWidth / 2 + 16) * posYY
            }
            binding.card.apply {
                scaleX = 1 - posYY
                scaleY = 1 - posYY
            }

            // A price wider than half the inner width shrinks by k = 1 - scrollX / 3.6. At scrollX
            // 1, k is about 0.722, and with itemWidth 360 x is about 130.
            if (binding.price.width > (itemWidth - 24) / 2) {
                if (ratingWidth == 0f) {
                    ratingWidth = binding.price.width.toFloat()
                }
                val k = (1 - scrollX / 3.6f)
                binding.price.apply {
                    x = itemWidth / 2 * scrollX * k
                    scaleX = k
                    scaleY = k
                }
            } else {
                binding.price.apply {
                    // A narrower price keeps full scale and moves to card.width / 2 - 4 at scrollX
                    // 1.
                    x = (itemWidth / 2 - (itemWidth / 2 - binding.card.width / 2) - 4f) * scrollX
                    scaleX = 1f
                    scaleY = 1f
                }
            }
        }

        /**
         * The open state is reported before anything is shown. The menu itself is built by
         * createMenu, passed to postponer's showPopup.
         */
        private fun onMenuButtonClicked(view: View, offer: Offer) {
            listener.onMenuStateChanged(true)
            postponer.showPopup { createMenu(this, offer) }
        }

        /**
         * Each item id is its own string resource id, which onMenuItemSelected matches. The cart
         * item appears only for purchasable offers, the wishlist item only for a known status, and
         * the remove item always.
         */
        private fun createMenu(holder: OfferViewHolder, offer: Offer): PopupMenu {
            val menu = PopupMenu(holder.getContext2(), binding.ivMenu)
            val menuItems = menu.menu
            if (offer.isPurchasable()) {
                if (CartRepository.instance.containsOffer(offer.id)) {
                    menuItems.add(Menu.NONE, R.string.general_delete_from_cart, Menu.NONE, R.string.general_delete_from_cart)
                } else {
                    menuItems.add(Menu.NONE, R.string.general_add_to_cart, Menu.NONE, R.string.general_add_to_cart)
                }
            }

            if (offer.hasKnownStatus()) {
                if (WishlistsRepository.instance.isOfferInWishlists(offer.id)) {
                    menuItems.add(Menu.NONE, R.string.offer_remove_from_wishlists, 1, R.string.offer_remove_from_wishlists)
                } else {
                    menuItems.add(Menu.NONE, R.string.offer_add_to_wishlists, 1, R.string.offer_add_to_wishlists)
                }
            }
            menuItems.add(Menu.NONE, R.string.comparison_remove, 2, R.string.comparison_remove)
            menu.setOnMenuItemClickListener { item -> onMenuItemSelected(offer, item) }
            menu.setOnDismissListener { onMenuDismissed(it) }
            return menu
        }

        /**
         * The state is cleared before dispatch, and unknown ids return false. The dismiss listener
         * also reports false.
         */
        private fun onMenuItemSelected(offer: Offer, item: MenuItem): Boolean {
            listener.onMenuStateChanged(false)
            return when (item.itemId) {
                R.string.general_add_to_cart, R.string.general_delete_from_cart -> {
                    listener.onCartToggled(offer)
                    true
                }

                R.string.offer_add_to_wishlists, R.string.offer_remove_from_wishlists -> {
                    listener.onWishlistToggled(offer)
                    true
                }

                R.string.comparison_remove -> {
                    listener.onRemoveRequested(offer)
                    true
                }

                else -> false
            }
        }

        private fun onMenuDismissed(menu: PopupMenu) {
            listener.onMenuStateChanged(false)
        }

        private fun onItemClicked(view: View, offer: Offer) {
            listener.onOfferClicked(offer)
        }

    }
}

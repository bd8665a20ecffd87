/*
 * Lays out a row of offer cards for a comparison screen and morphs each card between an expanded
 * and a collapsed form as a shared progress value moves from 0 to 1. The host calls updateOffsets,
 * which stores the progress and a second value and pushes both to every holder created so far;
 * each holder shows or hides its title, tag and menu when progress reaches or leaves 0 or 1, then
 * repositions photo and price. Holders created or attached later replay the stored values, at
 * construction and again on their first global layout. Layout metrics measured by one holder are
 * kept in adapter fields and reused by all, and menu choices and clicks go back through
 * OfferActionListener.
 */
package ua.com.eldera.shop.ui.comparison

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import databinding.ComparisonOfferItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import app.ui.views.PopupMenuHolder
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.isCartAvailable
import ua.com.eldera.shop.utils.exts.isWishlistAvailable
import ua.com.eldera.shop.utils.exts.offerTitle

class ComparisonOffersAdapter(
    private val itemWidth: Float,
    private val cardHeight: Int,
    private val listener: OfferActionListener
) : RecyclerView.Adapter<ComparisonOffersAdapter.ViewHolder>() {
    /**
     * Last values passed to updateOffsets, replayed to holders that are created or attached
     * afterwards so they match the current scroll state.
     */
    private var offsetFraction = 0f
    private var viewportHeight = 0f

    // Layout metrics shared by all holders, measured once
    private var measured = false
    /**
     * Assigned only after every holder has handled the new progress, so during the loop holders
     * compare against the previous call's value to detect crossing 0 or 1.
     */
    private var previousProgress = 0F
    private var titleTop = 0F
    private var titleLeft = 0F
    private var initialWidth: Float = 0f
    private var itemHeight: Int = 0
    private lateinit var padding: Rect

    /**
     * Holders are only added here, so updateOffsets also reaches holders that are currently
     * detached or recycled.
     */
    private val viewHolders = mutableListOf<ViewHolder>()

    private var offers: List<Offer> = mutableListOf()

    override fun getItemCount(): Int = offers.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(offers[position])
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The one-shot listener waits for the first layout after attach, when views have real
        // sizes (vPhoto.width is read during restore), and removes itself so the restore runs once
        // per attach.
        if (holder.itemView.viewTreeObserver.isAlive) {
            holder.itemView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (holder.itemView.viewTreeObserver.isAlive) {
                            holder.onStateRestored(offsetFraction, viewportHeight)
                            holder.itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                }
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Registering every new holder is what lets updateOffsets drive cards that are already on
        // screen.
        val viewHolder = ViewHolder(parent.inflate(R.layout.comparison_offer_item))
        viewHolders.add(viewHolder)
        return viewHolder
    }

    fun updateOffsets(offsetFraction: Float, viewportHeight: Float) {
        this.offsetFraction = offsetFraction
        this.viewportHeight = viewportHeight

        viewHolders.forEach {
            it.onOffsetChanged(offsetFraction, viewportHeight)
        }

        previousProgress = offsetFraction
    }

    fun setOffers(offers: List<Offer>) {
        this.offers = offers
        // The whole list is replaced, so all rows are rebound rather than diffed.
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ComparisonOfferItemBinding.bind(itemView)

        private val menuPopupHelper = PopupMenuHolder()

        init {
            // Content width is fixed to itemWidth regardless of the parent, which the x offsets
            // below rely on as their half-width reference.
            binding.vContent.layoutParams =
                FrameLayout.LayoutParams(itemWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            // Runs before layout, so sizes may still be zero; the attach listener repeats this
            // once the view is laid out.
            onStateRestored(offsetFraction, viewportHeight)
        }

        /**
         * Menu item ids are the string resource ids, so one constant is both id and title; order
         * values 0, 1 and 2 keep cart, wishlist and removal in that sequence. setMenuOpen(true) is
         * paired with false on item click and again on dismiss.
         */
        private fun onMenuClick(v: View, offer: Offer) {
            listener.setMenuOpen(true)
            // The popup is built inside the lambda handed to PopupMenuHolder, so the cart and
            // wishlist labels reflect repository state when the menu opens rather than at bind
            // time.
            menuPopupHelper.showPopup({
                val popup = PopupMenu(context, binding.ivMenu)
                val menu = popup.menu
                if (offer.isCartAvailable()) {
                    if (CartRepository.instance.containsOffer(offer.id)) {
                        menu.add(0, R.string.comparison_remove_from_cart, 0, R.string.comparison_remove_from_cart)
                    } else {
                        menu.add(0, R.string.comparison_add_to_cart, 0, R.string.comparison_add_to_cart)
                    }
                }
                if (offer.isWishlistAvailable()) {
                    if (WishlistsRepository.instance.isOfferInWishlists(offer.id)) {
                        menu.add(0, R.string.comparison_remove_from_list, 1, R.string.comparison_remove_from_list)
                    } else {
                        menu.add(0, R.string.comparison_add_to_list, 1, R.string.comparison_add_to_list)
                    }
                }
                menu.add(0, R.string.comparison_remove_from_comparison, 2, R.string.comparison_remove_from_comparison)
                popup.setOnMenuItemClickListener {
                    listener.setMenuOpen(false)
                    when (it.itemId) {
                        R.string.comparison_add_to_cart, R.string.comparison_remove_from_cart -> {
                            listener.onCartToggle(offer)
                            true
                        }
                        R.string.comparison_add_to_list, R.string.comparison_remove_from_list -> {
                            listener.onWishlistToggle(offer)
                            true
                        }
                        R.string.comparison_remove_from_comparison -> {
                            listener.onRemoveClick(offer)
                            true
                        }
                        else -> false
                    }
                }
                popup.setOnDismissListener {
                    listener.setMenuOpen(false)
                }
                popup
            })
        }

        private fun onItemClick(v: View, offer: Offer) {
            listener.onOfferClick(offer)
        }

        /**
         * Rating data is bound but the view is hidden; both click listeners capture this bind's
         * offer, so rebinding replaces them.
         */
        fun bind(offer: Offer) {
            binding.ivPhoto.loadPhoto(offer.image, PhotoSize.SMALL)
            binding.tvTitle.text = offer.offerTitle
            binding.vPrice.bindOffer(offer)
            binding.vRating.apply {
                updateRating(offer.rating, offer.commentsCount, offer.hideComments)
                visibility = View.GONE
            }
            binding.vTag.bindOffer(offer)
            binding.ivMenu.setOnClickListener { onMenuClick(it, offer) }
            itemView.setOnClickListener { onItemClick(it, offer) }
        }

        /**
         * Example: cardHeight 200, itemHeight 400, maxTranslation 0.4 gives itemsHeightDiff 0.2
         * and translationY 0.3, so the photo scales to 0.7 and moves left by 0.3 of (itemWidth/2 -
         * 16).
         */
        private fun applyTitleTransform(progress: Float, maxTranslation: Float) {
            val itemsHeightDiff = cardHeight / itemHeight.toFloat() * maxTranslation
            val translationY = maxTranslation - itemsHeightDiff / 2
            with(binding.vPhotoContainer) {
                // The middle term reduces to height * translationY, so y = (itemHeight - height) *
                // translationY + height * progress / 2.
                y = itemHeight * translationY - (height - height * (1 - translationY)) + height * progress / 2
                x = (16 - itemWidth / 2) * translationY
            }

            with(binding.vPhoto) {
                scaleX = 1 - translationY
                scaleY = 1 - translationY
            }
            // A price wider than half the card minus 24 is shrunk as it moves; at progress 1 the
            // factor is 1 - 1/3.6 ≈ 0.72, so with itemWidth 360 it lands at x ≈ 130 at about 72%
            // size.
            val leftFolderThreshold = (itemWidth - 24) / 2
            if (binding.vPrice.width > leftFolderThreshold) {
                if (initialWidth == 0F) {
                    initialWidth = binding.vPrice.width.toFloat()
                }

                val correctionFactor = 3.6f
                val moneyWidgetFactor = 1f - progress / correctionFactor

                binding.vPrice.apply {
                    x = progress * (itemWidth / 2) * moneyWidgetFactor
                    scaleX = moneyWidgetFactor
                    scaleY = moneyWidgetFactor
                }
            } else {
                // The expression reduces to (vPhoto.width / 2 - 4) * progress, sliding the price
                // just short of the photo's midpoint.
                binding.vPrice.x = (itemWidth / 2 - (itemWidth / 2 - binding.vPhoto.width / 2) - 4f) * progress
            }
        }

        /**
         * Measurement uses unspecified specs and counts as done only when both itemHeight and
         * titleTop are non-zero, so a holder measured before layout retries on the next call;
         * padding is recaptured on each attempt.
         */
        fun onOffsetChanged(progress: Float, maxTranslation: Float) {
            if (!measured) {
                binding.vContent.measure(0, 0)
                itemHeight = binding.vContent.measuredHeight
                titleTop = binding.rlTitle.top.toFloat()
                titleLeft = binding.rlTitle.left.toFloat()
                measured = itemHeight != 0 && titleTop != 0f
                padding = Rect(
                    binding.rlTitle.paddingLeft, binding.rlTitle.paddingTop,
                    binding.rlTitle.paddingRight, binding.rlTitle.paddingBottom
                )
            }
            // The branches are tried in order: back at 0 restores the expanded title at its
            // measured position and padding; leaving 0 for a value below 1 hides title, tag and
            // menu; reaching 1 places the collapsed title beside the photo; leaving 1 hides the
            // title. Values between 0 and 1 with no crossing only run the transform.
            if (progress == 0f) {
                with(binding.rlTitle) {
                    layoutParams.width = binding.vPhotoContainer.width
                    requestLayout()
                    visibility = View.VISIBLE
                    y = titleTop
                    x = titleLeft
                    setPadding(
                        padding.left, padding.top,
                        padding.right, padding.bottom
                    )
                }
                binding.vTag.visibility = View.VISIBLE
                binding.ivMenu.visibility = View.VISIBLE
            } else if (previousProgress == 0f && progress != 1f) {
                binding.rlTitle.visibility = View.INVISIBLE
                binding.vTag.visibility = View.INVISIBLE
                binding.ivMenu.visibility = View.INVISIBLE
                binding.ivMenu.visibility = View.GONE
            } else if (progress == 1f && previousProgress != 1f) {
                with(binding.rlTitle) {
                    // All operands are Int, so cardHeight / 7 truncates; itemHeight 400 and
                    // cardHeight 210 give y = 400 - 210 + 30 = 220. The x reduces to half the
                    // photo width at progress 1.
                    y = (itemHeight - cardHeight + cardHeight / 7).toFloat()
                    x = (itemWidth / 2 - (itemWidth / 2 - binding.vPhoto.width / 2)) * progress
                    layoutParams.width = itemWidth.toInt() / 2
                    requestLayout()
                    setPadding(0, 0, 0, 0)
                    visibility = View.VISIBLE
                }
                binding.vTag.visibility = View.INVISIBLE
                binding.ivMenu.visibility = View.GONE
            } else if (previousProgress == 1f && progress != 1f) {
                binding.rlTitle.visibility = View.INVISIBLE
            }
            applyTitleTransform(progress, maxTranslation)
        }

        /**
         * Sets only the end state for the current progress without consulting previousProgress,
         * since a newly attached holder never saw the transition: any non-zero progress hides tag,
         * menu and title, 1 then re-shows the collapsed title and applies the transform, and 0
         * changes nothing.
         */
        fun onStateRestored(progress: Float, maxTranslation: Float) {
            if (progress != 0f) {
                with(binding) {
                    vTag.visibility = View.INVISIBLE
                    ivMenu.visibility = View.GONE
                    rlTitle.visibility = View.INVISIBLE
                }
            }
            if (progress == 1f) {
                with(binding.rlTitle) {
                    y = (itemHeight - cardHeight + cardHeight / 7).toFloat()
                    x = (itemWidth / 2 - (itemWidth / 2 - binding.vPhoto.width / 2)) * progress
                    layoutParams.width = itemWidth.toInt() / 2
                    requestLayout()
                    setPadding(0, 0, 0, 0)
                    visibility = View.VISIBLE
                }
                applyTitleTransform(progress, maxTranslation)
            }
        }
    }

    /**
     * Receives every user action from the cards; setMenuOpen reports when a card's popup menu
     * opens or closes.
     */
    interface OfferActionListener {
        fun onCartToggle(offer: Offer)
        fun onRemoveClick(offer: Offer)
        fun onWishlistToggle(offer: Offer)
        fun onOfferClick(offer: Offer)
        fun setMenuOpen(isOpen: Boolean)
    }
}

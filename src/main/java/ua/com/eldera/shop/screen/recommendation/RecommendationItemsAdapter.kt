/*
 * Builds the list for a recommendation screen that can mix a header, offer cards in three layouts
 * and a bottom button. The view type is a layout resource id: onCreateViewHolder inflates it and
 * picks the holder, and onBindViewHolder picks the bind call from the item's subtype. Each offer
 * card holds a nested ViewPager2 of photos with its own ImagesAdapter and a tab indicator. Taps on
 * a card, a photo, the cart or the wishlist icon go to Listener. Cart and wishlist icons are read
 * from DataManager.instance on bind and switched to their "in" state on click, before the listener
 * runs.
 */
package ua.com.eldera.shop.screen.recommendation

import android.annotation.SuppressLint
import android.graphics.Point
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.ui.adapter.OfferImageDiffCallback
import ua.com.eldera.shop.ui.adapter.itemnew.ItemViewHolder
import ua.com.eldera.shop.ui.adapter.itemnew.ItemsListAdapter
import ua.com.eldera.shop.ui.adapter.itemnew.OfferItem
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.RatingView
import ua.com.eldera.shop.ui.widget.SectionVarDetailsView
import ua.com.eldera.shop.ui.widget.StatusView
import ua.com.eldera.shop.ui.widget.TagView
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.formatBonus
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.hasSellersOffers
import ua.com.eldera.shop.utils.exts.isCartAvailable
import ua.com.eldera.shop.utils.exts.isWishAvailable
import ua.com.eldera.shop.utils.exts.offerTitle
import ua.com.eldera.shop.utils.exts.unexpectedViewType
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.disableEdgeEffects
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.loadLabelImage
import ua.com.eldera.shop.utils.exts.view.pagerRecyclerView
import ua.com.eldera.shop.utils.exts.view.resourcesOf
import ua.com.eldera.shop.utils.exts.view.setChipIcon
import ua.com.eldera.shop.utils.exts.view.setDebouncedClick

/**
 * Item types come from ItemsListAdapter; this class only maps layouts to holders and forwards user
 * actions to listener.
 */
class RecommendationItemsAdapter(private val listener: Listener) : ItemsListAdapter() {

  /**
   * Read by every photo page when it loads its image URL.
   */
  private var photoSize: PhotoSize = PhotoSize.MEDIUM

  /**
   * parent.inflate(viewType) treats viewType as a layout id, so the inflated view already matches
   * the holder picked below. Any other id goes to unexpectedViewType.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = parent.inflate(viewType)
    .let {
      when (viewType) {
        R.layout.item_recommendation_button -> ButtonViewHolder(it)
        R.layout.item_recommendation_header -> HeaderViewHolder(it)
        // The gallery, big-one and list offer layouts share one holder. Views missing from a
        // layout, such as the cart views, are held as nullable.
        R.layout.item_section_offer_gallery,
        R.layout.item_section_offer_big_one,
        R.layout.item_section_offer_list,
        -> OfferViewHolder(it)
        else -> unexpectedViewType(viewType)
      }
    }

  override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
    // The casts hold only while each item's view type maps to the matching holder above. A
    // mismatch throws ClassCastException.
    when (val item = getItem(position)) {
      is RecommendationItem.HeaderItem -> (holder as HeaderViewHolder).bind(item.image, item.message)
      is RecommendationItem.ButtonItem -> (holder as ButtonViewHolder).setTitle(item.title)
      is OfferItem.OfferContent -> (holder as OfferViewHolder).bind(item.offer, item.isFirst, item.isLast)
    }
  }

  interface Listener {
    fun onOfferClick(position: Int, offer: Offer, photoPosition: Int)
    /**
     * wishlistId is a real wishlist id, or -1 when the "create new" popup entry is chosen.
     */
    fun onAddToWishlist(position: Int, wishlistId: Int, offer: Offer)
    fun onAddToCart(position: Int, offer: Offer)
    fun onButtonClick()
  }

  inner class OfferViewHolder(parentView: View) : InnerItemViewHolder<OfferItem>(parentView) {

    private val layout: ConstraintLayout = itemView.findViewById(R.id.section_offer_cl_layout)
    /**
     * These getters run findViewById on each access instead of caching the view.
     */
    private val photosPager: ViewPager2 get() = itemView.findViewById(R.id.section_offer_vp_photos)
    private val photosIndicator: TabLayout get() = itemView.findViewById(R.id.section_offer_tl_photos_indicator)
    /**
     * The cast works because init sets an ImagesAdapter on the pager before any bind.
     */
    private val imagesAdapter: ImagesAdapter get() = photosPager.adapter as ImagesAdapter
    private val tagView: TagView = itemView.findViewById(R.id.section_offer_v_tag)
    private val labelFirst: ImageView = itemView.findViewById(R.id.section_offer_iv_label_first)
    private val labelSecond: ImageView = itemView.findViewById(R.id.section_offer_iv_label_second)
    private val wishFrame: FrameLayout = itemView.findViewById(R.id.section_offer_fl_wish)
    private val wishIcon: ImageView = itemView.findViewById(R.id.section_offer_iv_wish)
    private val titleView: TextView = itemView.findViewById(R.id.section_offer_tv_title)
    private val ratingView: RatingView = itemView.findViewById(R.id.section_offer_v_rating)
    private val priceView: PriceView = itemView.findViewById(R.id.section_offer_v_price)
    private val statusView: StatusView = itemView.findViewById(R.id.section_offer_v_status)
    private val bonusView: TextView = itemView.findViewById(R.id.section_offer_tv_bonus)
    private val additionalPriceView: TextView = itemView.findViewById(R.id.section_offer_tv_additional_price)
    private val sellersOffersView: TextView = itemView.findViewById(R.id.section_offer_tv_sellers_offers_info)
    private val varDetailsView: SectionVarDetailsView = itemView.findViewById(R.id.section_offer_v_var_details)
    private val cartButton: MaterialCardView? = itemView.findViewById(R.id.section_offer_cv_cart)
    private val cartIcon: ImageView? = itemView.findViewById(R.id.section_offer_iv_cart)
    /**
     * Shows this card's wishlist popup menu.
     */
    private val builder = PopupMenuHolder()

    init {
      layout.setDebouncedClick {
        // The current photo index goes with the offer so the receiver knows which photo was on
        // screen.
        item?.let { listener.onOfferClick(absoluteAdapterPosition, it.offer, photosPager.currentItem) }
      }
      photosPager.adapter = ImagesAdapter()
      photosPager.pagerRecyclerView.disableEdgeEffects()
      // The empty tab callback leaves the tabs as plain page dots that follow the pager.
      TabLayoutMediator(photosIndicator, photosPager) { _, _ -> }.attach()

      cartButton?.setDebouncedClick {
        item?.let { item ->
          val offer = item.offer
          // The icon animates and changes only when the offer is not yet in the cart. The listener
          // is called in both cases.
          if (!DataManager.instance.isOfferInCart(offer.id)) {
            cartIcon?.startAnimation(AnimationUtils.loadAnimation(contextOf(), R.anim.milkshake))
            cartIcon?.setImageResource(R.drawable.ic_cart_small_in)
          }
          listener.onAddToCart(bindingAdapterPosition, offer)
        }
      }

      wishIcon.apply {
        setDebouncedClick {
          item?.let { item ->
            val offer = item.offer
            val wishlists = DataManager.instance.getWishlistsCopy()
            // With exactly one wishlist, or when the offer is already in a wishlist, no menu is
            // shown and wishlists[0] is used. Example: two wishlists and the offer in neither
            // opens the menu; one wishlist adds straight away.
            if (wishlists.size == 1 || DataManager.instance.isInWishlists(offer.id)) {
              if (!DataManager.instance.isInWishlists(offer.id)) {
                wishIcon.startAnimation(AnimationUtils.loadAnimation(contextOf(), R.anim.milkshake))
                setImageResource(R.drawable.ic_wish_in)
              }
              listener.onAddToWishlist(bindingAdapterPosition, wishlists[0].id, offer)
              return@setDebouncedClick
            }
            // The menu is opened through this holder's own PopupMenuHolder, separate from the
            // debounced icon click.
            builder.showPopup {
              PopupMenu(contextOf(), this).apply {
                // Wishlists use group 0 with their own ids as item ids. The create entry is alone
                // in group 1.
                wishlists.forEach { w -> menu.add(0, w.id, 0, w.formattedTitle) }
                // item id -1 stands for creating a new wishlist
                menu.add(1, -1, 0, resourcesOf().getString(R.string.wishlists_create_new))
                setOnMenuItemClickListener {
                  // Only a real wishlist animates the icon. The -1 entry still reaches the
                  // listener, with -1 as its id.
                  if (it.itemId != -1) {
                    wishIcon.startAnimation(AnimationUtils.loadAnimation(contextOf(), R.anim.milkshake))
                    wishIcon.setImageResource(R.drawable.ic_wish_in)
                  }
                  listener.onAddToWishlist(bindingAdapterPosition, it.itemId, offer)
                  true
                }
              }
            }
          }
        }
      }
    }

    fun bind(offer: Offer, isFirst: Boolean, isLast: Boolean) {
      // A null or empty images list falls back to a one-element list holding the main image.
      val images = offer.images?.takeIf { it.isNotEmpty() } ?: listOf(offer.image)
      with(photosPager.pagerRecyclerView) {
        // With one page the overscroll glow is turned off, because there is nothing to swipe to.
        overScrollMode = if (images.size == 1) View.OVER_SCROLL_NEVER else View.OVER_SCROLL_ALWAYS
      }
      imagesAdapter.setImages(images)
      photosIndicator.apply {
        // INVISIBLE rather than GONE keeps the indicator's space, so cards with one photo keep the
        // same height.
        visibility = if (images.size > 1) View.VISIBLE else View.INVISIBLE
        tabGravity = TabLayout.GRAVITY_CENTER
      }
      tagView.bindOffer(offer)

      // Only the first two primary labels are shown. A slot is hidden when its label is missing or
      // its image string is empty.
      val labelFirstImage = offer.labels?.primary?.getOrNull(0)?.image
      labelFirst.isVisible = !labelFirstImage.isNullOrEmpty()
      labelFirstImage?.let { labelFirst.loadLabelImage(it) }
      val labelSecondImage = offer.labels?.primary?.getOrNull(1)?.image
      labelSecond.isVisible = !labelSecondImage.isNullOrEmpty()
      labelSecondImage?.let { labelSecond.loadLabelImage(it) }

      titleView.text = offer.offerTitle()
      ratingView.setRatingData(offer.rating, offer.commentsCount)

      priceView.setOffer(offer)
      statusView.bindOffer(offer)

      bonusView.run {
        // A missing loyalty program counts as 0 bonus, and the chip appears only for a positive
        // amount. The icon depends on whether instant bonuses are allowed.
        val bonus = offer.programLoyalty?.amount ?: 0
        val isShown = bonus > 0
        visibility = if (isShown) View.VISIBLE else View.GONE
        if (isShown) {
          text = formatBonus(bonus, contextOf())
          setChipIcon(
            if (offer.programLoyalty?.instantBonusesAllowed == true) R.drawable.ic_bonus_collected_instant else R.drawable.ic_bonus_collected,
          )
        }
      }

      additionalPriceView.run {
        val additionalPrice = offer.additionalPrice
        if (additionalPrice == null) {
          visibility = View.GONE
        } else {
          visibility = View.VISIBLE
          // The red span covers the formatted discount price, a space and the currency string.
          // After popSpan, a space and the title follow in the default color.
          text = SpannableBuilder()
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(contextOf(), R.color.red)))
            .append(formatPrice(additionalPrice.discount.price))
            .appendSpace()
            .append(contextOf().getString(R.string.currency))
            .popSpan()
            .appendSpace()
            .append(additionalPrice.title)
            .build()
        }
      }
      sellersOffersView.apply {
        if (hasSellersOffers(offer)) {
          visibility = View.VISIBLE
          // otherOffersCount picks the plural form and is also the last format argument, after the
          // minimum and maximum prices.
          text = context.resources.getQuantityString(
            R.plurals.sellers_offers_info,
            offer.sellersOffersInfo!!.otherOffersCount,
            offer.sellersOffersInfo!!.minPrice,
            offer.sellersOffersInfo!!.maxPrice,
            offer.sellersOffersInfo!!.otherOffersCount,
          )
        } else {
          visibility = View.GONE
        }
      }

      varDetailsView.bindOffer(offer)

      // Holders are reused, so the icon is reset from DataManager on every bind, replacing any
      // state left by an earlier click. INVISIBLE keeps the layout in place.
      cartButton?.visibility = if (isCartAvailable(offer)) View.VISIBLE else View.INVISIBLE
      if (isCartAvailable(offer)) {
        cartIcon?.setImageResource(if (DataManager.instance.isOfferInCart(offer.id)) R.drawable.ic_cart_small_in else R.drawable.ic_cart_small)
      }
      wishFrame.visibility = if (isWishAvailable(offer)) View.VISIBLE else View.INVISIBLE
      if (isWishAvailable(offer)) {
        wishIcon.setImageResource(if (DataManager.instance.isInWishlists(offer.id)) R.drawable.ic_wish_in else R.drawable.ic_wish)
      }
    }

    open inner class ImagesAdapter : RecyclerView.Adapter<ImagesAdapter.ImageViewHolder>() {

      private var images: List<String> = listOf()

      override fun getItemCount() = images.size

      fun setImages(images: List<String>) {
        // The diff is computed against the old list before it is replaced, and dispatched after,
        // so updates refer to the new contents.
        val result = DiffUtil.calculateDiff(OfferImageDiffCallback(this.images, images))
        this.images = images
        result.dispatchUpdatesTo(this)
      }

      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImageViewHolder(
        LoadableImageView(parent.context).apply {
          layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
          scaleType = ImageView.ScaleType.FIT_CENTER
        },
      )

      override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bindImage(images[position])
      }

      open inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected val imageView = itemView as LoadableImageView

        init {
          imageView.attachClickWithPoint { location ->
            // simulate container coordinates
            layout.drawableHotspotChanged(location.x + (imageView.parent as View).left.toFloat(), location.y + (imageView.parent as View).top.toFloat())
            layout.isPressed = true
            layout.isPressed = false
            item?.let {
              // The outer holder's position is used, not the photo page's position.
              listener.onOfferClick(this@OfferViewHolder.absoluteAdapterPosition, it.offer, photosPager.currentItem)
            }
          }
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun View.attachClickWithPoint(action: (Point) -> Unit) {
          // pos is updated on every ACTION_DOWN, and the click reads the last point stored.
          // Returning false lets normal click handling, and so the debounced click, still run.
          val pos = Point()
          setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
              pos.set(event.x.toInt(), event.y.toInt())
            }
            false
          }
          setDebouncedClick { action(pos) }
        }

        fun bindImage(imageUrl: String) {
          // Every page loads at the adapter-wide photoSize.
          imageView.loadImageForSize(imageUrl, photoSize)
        }
      }
    }
  }

  inner class ButtonViewHolder(parentView: View) : InnerItemViewHolder<RecommendationItem.ButtonItem>(parentView) {
    /**
     * The button is found by ViewIds.vContent, not by a layout-specific id.
     */
    private val button: Button = itemView.findViewById(ViewIds.vContent)

    init {
      button.setDebouncedClick { listener.onButtonClick() }
    }

    fun setTitle(title: String) {
      button.text = title
    }

  }

  inner class HeaderViewHolder(parentView: View) : InnerItemViewHolder<RecommendationItem>(parentView) {
    private val imageView: ImageView = itemView.findViewById(ViewIds.vImage)
    private val messageView: TextView = itemView.findViewById(ViewIds.vMessage)

    fun bind(image: String, message: String) {
      // An empty image URL hides the image instead of loading it.
      if (image.isEmpty()) {
        imageView.visibility = View.GONE
      } else {
        imageView.visibility = View.VISIBLE
        imageView.loadImage(image)
      }
      messageView.text = message
      // An empty message hides the text view.
      messageView.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
    }
  }

}

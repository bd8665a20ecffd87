/*
 * Builds the rows of an offer page's all-in-one tab in a RecyclerView. onCreateViewHolder inflates
 * the layout named by the view type and wraps it in the matching inner holder, and
 * onBindViewHolder casts each TabAllItem to that holder's bind. Each holder wires its tap
 * listeners and nested adapters once in init, so bind only updates views and a recycled holder
 * keeps its wiring. Taps leave through the shared listener, either as direct callbacks or as
 * ListEvent objects passed to onItemEvent. The photo, kit and services holders add page or scroll
 * callbacks when attached and remove them when recycled, and the kit and services holders write
 * the settled scroll position back into their item so a later bind scrolls back to it.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.graphics.Typeface
import android.os.Build
import android.text.method.LinkMovementMethod
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import databinding.AdditionalTextBlockBinding
import databinding.AdvertisedBinding
import databinding.BonusBlockBinding
import databinding.BottomBarBinding
import databinding.CarouselBinding
import databinding.CommentsBinding
import databinding.ComplaintBlockBinding
import databinding.ContactUsBinding
import databinding.CreditBlockBinding
import databinding.DeliveryBlockBinding
import databinding.DescriptionBlockBinding
import databinding.KitBinding
import databinding.OtherSellersBinding
import databinding.PhotosBlockBinding
import databinding.PriceBlockBinding
import databinding.RecentBinding
import databinding.RecommendedBinding
import databinding.ServicesBinding
import databinding.TitleBlockBinding
import observer.SimpleDataObserver
import snap.EdgeSnapHelper
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.manager.PlayerCache
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.OffersCarouselAdapter
import ua.com.eldera.shop.ui.offer.tabcomments.CommentItemsAdapter
import ua.com.eldera.shop.utils.ClickDebouncer
import app.ui.views.LinkSpanBuilder
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.SpannableBuilder
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.disable
import ua.com.eldera.shop.ui.util.ext.enable
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.loadBanner
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.ui.view.OfferBottomBarView
import ua.com.eldera.shop.ui.view.OfferOptionView
import ua.com.eldera.shop.utils.exts.calculateSpanCount
import ua.com.eldera.shop.util.ext.colorDrawable
import ua.com.eldera.shop.util.ext.isBuyableOrWaiting
import ua.com.eldera.shop.util.ext.isPurchasable
import ua.com.eldera.shop.util.ext.colorOf
import ua.com.eldera.shop.util.ext.formatPriceText
import ua.com.eldera.shop.util.ext.formatCount
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.formatText
import ua.com.eldera.shop.util.ext.htmlFromFull
import ua.com.eldera.shop.utils.exts.isBuyable
import ua.com.eldera.shop.util.ext.isDarkTheme
import ua.com.eldera.shop.util.ext.isLandscape
import ua.com.eldera.shop.util.ext.isTablet
import ua.com.eldera.shop.util.ext.isWishable
import ua.com.eldera.shop.utils.exts.normalizeTitle
import ua.com.eldera.shop.util.ext.parseColor
import ua.com.eldera.shop.util.ext.phoneLink
import ua.com.eldera.shop.util.ext.priceText
import ua.com.eldera.shop.util.ext.setupWebView
import ua.com.eldera.shop.util.ext.toHtml

/**
 * Adapter for the offer's all-in-one tab. Each TabAllItem type maps to one layout, whose resource
 * id is also its view type, and to one inner holder. Taps are forwarded to listener, mostly as
 * ListEvent objects.
 */
class TabAllItemsAdapter(
    val exoPlayerManager: PlayerCache,
    internal val listener: Listener
) : ItemsListAdapter() {

    /**
     * Inflation happens before the when, so each branch only wraps the view already built from
     * viewType. Any other id is handed to throwUnknownViewType. Adding a block type needs a branch
     * here and a matching branch in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflatedView = parent.inflate(viewType)
        return when (viewType) {
            R.layout.additional_text_block -> AdditionalTextBlockViewHolder(inflatedView)
            R.layout.advertised -> AdvertisedViewHolder(inflatedView)
            R.layout.bonus_block -> BonusBlockViewHolder(inflatedView)
            R.layout.bottom_bar -> BottomBarViewHolder(inflatedView)
            R.layout.carousel -> CarouselViewHolder(inflatedView)
            R.layout.comments -> CommentsViewHolder(inflatedView)
            R.layout.complaint_block -> ComplaintBlockViewHolder(inflatedView)
            R.layout.contact_us -> ContactUsViewHolder(inflatedView)
            R.layout.credit_block -> CreditBlockViewHolder(inflatedView)
            R.layout.delivery_block -> DeliveryBlockViewHolder(inflatedView)
            R.layout.description_block -> DescriptionBlockViewHolder(inflatedView)
            R.layout.kit -> KitViewHolder(inflatedView)
            R.layout.recommended -> RecommendedViewHolder(inflatedView)
            R.layout.other_sellers -> OtherSellersViewHolder(inflatedView)
            R.layout.photos_block -> PhotosBlockViewHolder(inflatedView)
            R.layout.price_block -> PriceBlockViewHolder(inflatedView)
            R.layout.recent -> RecentViewHolder(inflatedView)
            R.layout.services -> ServicesViewHolder(inflatedView)
            R.layout.title_block -> TitleBlockViewHolder(inflatedView)
            else -> throwUnknownViewType(viewType)
        }
    }

    /**
     * Each cast assumes the holder was created for this item's layout, so a TabAllItem whose view
     * type points at another layout fails here with a ClassCastException. The when has no else
     * branch, so a null item or a ListItem that is none of these classes leaves the holder showing
     * what it had.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item: ListItem? = getItem(position)
        when (item) {
            is TabAllItem.TitleBlock -> (holder as TitleBlockViewHolder).bind(item)
            is TabAllItem.AdvertisedBlock -> (holder as AdvertisedViewHolder).bind(item)
            is TabAllItem.PhotosBlock -> (holder as PhotosBlockViewHolder).bind(item)
            is TabAllItem.PriceBlock -> (holder as PriceBlockViewHolder).bind(item)
            is TabAllItem.AdditionalTextBlock -> (holder as AdditionalTextBlockViewHolder).bind(item)
            is TabAllItem.BonusBlock -> (holder as BonusBlockViewHolder).bind(item)
            is TabAllItem.ServicesBlock -> (holder as ServicesViewHolder).bind(item)
            is TabAllItem.ContactUsBlock -> (holder as ContactUsViewHolder).bind(item)
            is TabAllItem.CreditBlock -> (holder as CreditBlockViewHolder).bind(item)
            is TabAllItem.DescriptionBlock -> (holder as DescriptionBlockViewHolder).bind(item)
            is TabAllItem.DeliveryBlock -> (holder as DeliveryBlockViewHolder).bind(item)
            is TabAllItem.ComplaintBlock -> (holder as ComplaintBlockViewHolder).bind(item)
            is TabAllItem.BottomBar -> (holder as BottomBarViewHolder).bind(item)
            is TabAllItem.CarouselBlock -> (holder as CarouselViewHolder).bind(item)
            is TabAllItem.RecommendedBlock -> (holder as RecommendedViewHolder).bind(item)
            is TabAllItem.KitBlock -> (holder as KitViewHolder).bind(item)
            is TabAllItem.OtherSellersBlock -> (holder as OtherSellersViewHolder).bind(item)
            is TabAllItem.CommentsBlock -> (holder as CommentsViewHolder).bind(item)
            is TabAllItem.RecentBlock -> (holder as RecentViewHolder).bind(item)
        }
    }

    /**
     * Pairs with onViewRecycled: the photo, kit and services holders register their page or scroll
     * callbacks here and remove them there. The three carousels instead report every attach, so
     * each time one comes into view the listener gets a CarouselAttachedAction naming its list,
     * such as "sponsor" for the advertised row.
     */
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder) {
            is PhotosBlockViewHolder -> holder.attach()
            is KitViewHolder -> holder.attach()
            is ServicesViewHolder -> holder.attach()
            is CarouselViewHolder -> listener.onItemEvent(CarouselAttachedAction("recommended"))
            is AdvertisedViewHolder -> listener.onItemEvent(CarouselAttachedAction("sponsor"))
            is RecentViewHolder -> listener.onItemEvent(CarouselAttachedAction("recent"))
        }
    }

    /**
     * Callbacks are removed only on recycling. A holder that leaves the window without being
     * recycled keeps them, and because attach removes before it adds, attaching that holder again
     * still leaves one registration.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is PhotosBlockViewHolder -> holder.detach()
            is KitViewHolder -> holder.detach()
            is ServicesViewHolder -> holder.detach()
        }
    }

    /**
     * Shows one recommended offer as a card with image, title, rating and prices; tapping the card
     * background opens that offer.
     */
    inner class RecommendedViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = RecommendedBinding.bind(itemView)

        init {
            // Set once in init, so the lambda reads the holder's current item at tap time instead
            // of capturing one; with no item set the tap does nothing.
            binding.llBackground.setDebouncedClickListener {
                (item as TabAllItem.RecommendedBlock?)?.let {
                    listener.onItemEvent(OpenOfferAction(it.offer))
                }
            }
        }

        fun bind(item: TabAllItem.RecommendedBlock) {
            binding.run {
                tvRecommendedTitle.text = item.title
                ivPhoto.loadImage(item.offer.image)
                tvTitle.text = item.offer.title
                vRating.updateRating(item.offer.rating, item.offer.commentsCount, item.offer.hideComments)
                vPrice.bindPrices(
                    item.offer.price,
                    item.offer.oldPrice,
                    item.offer.percentDiscount
                )
            }
        }
    }

    /**
     * Shows a few comments in a nested vertical list plus a button leading to all comments.
     */
    inner class CommentsViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = CommentsBinding.bind(itemView)

        init {
            val rvComments = binding.rvComments
            // The nested list is not focusable and does not take part in nested scrolling, so it
            // sits inside the outer tab list as a plain block.
            rvComments.isFocusable = false
            rvComments.layoutManager = LinearLayoutManager(context)
            rvComments.isNestedScrollingEnabled = false
            rvComments.adapter = CommentItemsAdapter(object : CommentItemsAdapter.CommentListener {
                // The comment cards of this block report their taps as the block's own actions.
                override fun onCommentClick(position: Int) = listener.onAllCommentsClick()
                override fun onShowAllClick() = listener.onAllCommentsClick()
                override fun onLinkClick(url: String) = listener.onLinkClick(url)
                override fun onBonusClick() = listener.onBonusClick()
            })
            binding.bAllComments.setDebouncedClickListener { listener.onAllCommentsClick() }
        }

        fun bind(item: TabAllItem.CommentsBlock) {
            (binding.rvComments.adapter as CommentItemsAdapter).submitList(item.comments)
            // The button text is the all-comments label, then a space, a bullet, a space and the
            // count, with everything after the label in text_color; with 12 comments it reads the
            // label followed by " • 12".
            binding.bAllComments.text =
                SpannableBuilder().append(context.getString(R.string.offer_all_comments_link))
                    .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color))).appendSpace()
                    .appendBullet()
                    .appendSpace().appendNumber(item.commentsCount).popSpan().build()
        }
    }

    /**
     * Groups the credit offer, a grid of the offer's feature labels and the seller card with
     * rating, logo and ask-seller button.
     */
    inner class CreditBlockViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = CreditBlockBinding.bind(itemView)

        init {
            binding.bBuyInCredit.setDebouncedClickListener { listener.onCreditClick() }
            binding.llSellerInfo.setDebouncedClickListener {
                (item as TabAllItem.CreditBlock?)?.let { listener.onItemEvent(ShowSellerAction(it.offer)) }
            }
            binding.cvSellerFulfillment.setDebouncedClickListener { listener.onFulfillmentClick() }
            binding.bSellerAsk.setDebouncedClickListener { listener.onAskSellerClick() }

            // The grid's column count comes from calculateSpanCount, given the grid spacing and
            // the big icon size as the widest item. It is worked out once here in init and not
            // again on bind.
            val itemSpacing = context.resources.getDimensionPixelOffset(R.dimen.grid_spacing)
            val itemMaxWidth = context.resources.getDimensionPixelOffset(R.dimen.big_icon_size)
            val spanCount = context.calculateSpanCount(itemSpacing, 0, itemMaxWidth)
            val rvFeaturesLabels = binding.rvFeaturesLabels
            rvFeaturesLabels.layoutManager = GridLayoutManager(context, spanCount)
            rvFeaturesLabels.adapter = LabelItemsAdapter(listener)
        }

        fun bind(item: TabAllItem.CreditBlock) {
            binding.run {
                // The credit row shows only when creditData is present. Its button and payment
                // texts are also set only then, so a hidden row keeps whatever text it had before.
                llBuyInCredit.isVisible = item.creditData != null
                item.creditData?.let { creditData ->
                    bBuyInCredit.text =
                        context.getString(if (item.offer.preorder) R.string.offer_buy_in_credit_preorder else R.string.offer_buy_in_credit)
                    tvCreditPayment.text =
                        context.getString(R.string.offer_credit_payment, creditData.paymentAmount.formatPrice())
                }
                rvFeaturesLabels.isVisible = item.featuresLabels.isNotEmpty()
                (rvFeaturesLabels.adapter as LabelItemsAdapter).submitList(item.featuresLabels)
                llSeller.isVisible = item.offer.seller != null
                item.offer.seller?.let {
                    tvSellerName.text = it.title
                    // For the two seller ids tested here, the rating row is hidden and the arrow
                    // shows only when merchantId is 64. For every other seller the arrow always
                    // shows and the rating row shows when stars is above zero.
                    if (it.id != 5 && it.id != 128603) {
                        ivSellerArrow.isVisible = true
                        llSellerRating.isVisible = it.stars > 0
                        // Stars are printed with toString and the decimal point is swapped for a
                        // comma, so 4.5 is shown as "4,5".
                        tvRating.text = it.stars.toString().replace(".", ",")
                        // The plural form is picked by markAllCount, and the same count, passed
                        // through formatCount, fills the string.
                        tvRatingCount.text = context.resources.getQuantityString(
                            R.plurals.voted_users_all,
                            it.markAllCount,
                            it.markAllCount.formatCount()
                        )
                    } else {
                        ivSellerArrow.isVisible = item.offer.merchantId == 64
                        llSellerRating.isVisible = false
                    }
                    // The elvis operator binds tighter than if/else here. On the dark theme only
                    // logo?.dark is used, while the light theme uses logo?.light and falls back to
                    // logo?.dark. When the chosen value is null the logo view is hidden and no
                    // image is loaded.
                    val imageUrl = if (context.isDarkTheme) it.logo?.dark else it.logo?.light ?: it.logo?.dark
                    ivLogo.isVisible = imageUrl != null
                    if (imageUrl != null) ivLogo.loadImage(imageUrl)

                    // On every bind, allowOpen decides whether the seller row reacts to taps; the
                    // ShowSellerAction listener set in init stays the same.
                    llSellerInfo.isClickable = it.allowOpen
                    bSellerAsk.isVisible = it.isShowFeedback()
                }

                cvSellerFulfillment.isVisible = item.offer.merchantId == 43
            }
        }
    }

    /**
     * Bottom links of the offer: complaint, other offers of the producer, the promotion and the
     * section; all taps go straight to listener callbacks.
     */
    inner class ComplaintBlockViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = ComplaintBlockBinding.bind(itemView)

        init {
            binding.run {
                vComplain.setDebouncedClickListener { listener.onFeedbackClick() }
                vProducerOffers.setDebouncedClickListener { listener.onProducerClick() }
                vPromotion.setDebouncedClickListener { listener.onPromotionClick() }
                vSection.setDebouncedClickListener { listener.onSectionClick() }
            }
        }

        fun bind(item: TabAllItem.ComplaintBlock) {
            binding.run {
                // Shown only when the seller exists and isShowFeedback returns true; a null seller
                // gives null, which is not equal to true, so the row hides.
                vComplain.isVisible = item.offer.seller?.isShowFeedback() == true

                val producerName = item.offer.producerName
                // Visibility is decided by producerName, while the bold part of the text is
                // producerTitle, or an empty string when that title is null.
                val showProducer = !producerName.isNullOrEmpty()
                vProducerOffers.isVisible = showProducer
                if (showProducer) {
                    vProducerOffers.text =
                        SpannableBuilder().append(context.getString(R.string.offer_producer_items)).appendSpace()
                            .pushSpan(StyleSpan(Typeface.BOLD))
                            .append(item.offer.producerTitle.orEmpty()).build()
                }
                // With no promotion the row is hidden and given null text; otherwise it shows the
                // promotion title after normalizeTitle.
                vPromotion.run {
                    isVisible = item.offer.promotion != null
                    setText(item.offer.promotion?.title?.normalizeTitle())
                }
            }
        }
    }

    inner class ContactUsViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = ContactUsBinding.bind(itemView)

        init {
            binding.clOfferId.setDebouncedClickListener { listener.onOfferIdClick() }
            binding.contactUsInclude.btnContactUs.setDebouncedClickListener { listener.onContactUsClick() }
        }

        fun bind(item: TabAllItem.ContactUsBlock) {
            binding.run {
                tvOfferId.text = formatText(item.productId.toString())
            }
        }
    }

    /**
     * Delivery section that the page expands and collapses, with the locality picker, the list of
     * delivery methods, and a payment-and-warranty row or a separate warranty section.
     */
    inner class DeliveryBlockViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        internal val binding = DeliveryBlockBinding.bind(itemView)

        init {
            // The tap does not change any views. It asks for the opposite of the item's expanded
            // flag through ToggleDeliveryAction, and the views follow that flag on the next bind.
            binding.llDeliveryHeader.setDebouncedClickListener {
                (item as TabAllItem.DeliveryBlock?)?.let {
                    listener.onItemEvent(ToggleDeliveryAction(!it.expanded))
                }
            }
            binding.vChooseLocality.setDebouncedClickListener { listener.onChooseLocalityClick() }
            binding.cvPremiumLayout.setDebouncedClickListener { listener.onPremiumClick() }
            val rvDeliveryMethods = binding.rvDeliveryMethods
            rvDeliveryMethods.adapter = DeliveryMethodItemsAdapter(listener)
            rvDeliveryMethods.layoutManager = LinearLayoutManager(context)
            rvDeliveryMethods.isNestedScrollingEnabled = false
            binding.vPaymentAndWarranty.setDebouncedClickListener { listener.onPaymentAndWarrantyClick() }
            // Warranty text toggles locally, with no event and no item state. bind never sets
            // tvWarranty's visibility, so it keeps its last toggled state across rebinds of this
            // holder.
            binding.llWarrantyHeader.setDebouncedClickListener {
                binding.tvWarranty.isVisible = !binding.tvWarranty.isVisible
            }
        }

        fun bind(item: TabAllItem.DeliveryBlock) {
            binding.run {
                if (item.showDelivery) {
                    llDelivery.isVisible = true
                    // The arrow rotation follows the state: -90 degrees when expanded and 90 when
                    // collapsed, with the details shown only when expanded.
                    if (item.expanded) {
                        ivDeliveryArrow.rotation = -90f
                        llDeliveryDetails.isVisible = true
                    } else {
                        ivDeliveryArrow.rotation = 90f
                        llDeliveryDetails.isVisible = false
                    }
                    cvPremiumLayout.isVisible = item.premium
                    // A locality only turns views on. When locality is null, vChooseLocality keeps
                    // whatever visibility it had before.
                    item.locality?.let {
                        llDelivery.isVisible = true
                        vChooseLocality.isVisible = true
                        vChooseLocality.showAddress(it)
                    }
                    // A null deliveryMethods list empties the adapter, hides the
                    // payment-and-warranty row and lets the warranty section show if there is
                    // warranty text. A non-null list shows the payment row and always hides the
                    // warranty section.
                    val deliveryMethods = item.deliveryMethods
                    (rvDeliveryMethods.adapter as DeliveryMethodItemsAdapter).submitList(
                        item.deliveryMethods ?: emptyList()
                    )
                    vPaymentAndWarranty.isVisible = deliveryMethods != null
                    llWarranty.isVisible = deliveryMethods == null && item.warranty.isNotEmpty()
                } else {
                    llDelivery.isVisible = false
                    vPaymentAndWarranty.isVisible = false
                    llWarranty.isVisible = item.warranty.isNotEmpty()
                }
                // Warranty text goes through toHtml only when non-empty; an empty string sets null
                // text.
                tvWarranty.text = item.warranty.takeIf { it.isNotEmpty() }?.toHtml()
            }
        }
    }

    /**
     * Main price row: rating, wishlist and delivery badges, minimum quantity and amount, prices,
     * an optional additional price button, a banner and free delivery lines.
     */
    inner class PriceBlockViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = PriceBlockBinding.bind(itemView)

        init {
            binding.run {
                vRating.setDebouncedClickListener { listener.onRatingClick() }
                ivShare.setDebouncedClickListener { listener.onShareClick() }
                bAdditionalPrice.setDebouncedClickListener { listener.onAdditionalPriceClick() }
                ivBanner.setDebouncedClickListener { listener.onItemEvent(ShowBannerAction) }
                llBanner.setDebouncedClickListener { listener.onItemEvent(ShowBannerAction) }
            }
        }

        fun bind(item: TabAllItem.PriceBlock) {
            val offer = item.offer
            binding.run {
                // The comment count falls back to 0 when reviewsInfo is null.
                vRating.updateRating(offer.rating, offer.reviewsInfo?.commentsCount ?: 0, item.offer.hideComments)
                vWishlist.bind(offer, true)
                vDelivery.bind(offer)

                // The minimum quantity label shows only for a minimum above 1, but its text is
                // filled on every bind; a minimum of 3 fills offer_min_quantity_label with 3.
                tvMinCount.isVisible = offer.cartMinQuantity > 1
                tvMinCount.text = context.getString(R.string.offer_min_quantity_label, offer.cartMinQuantity)

                tvMinAmount.isVisible = !offer.minAmountText.isNullOrEmpty()
                tvMinAmount.text = offer.minAmountText?.toHtml()

                vPriceInfo.bindPrices(
                    item.offer.price,
                    item.offer.oldPrice,
                    item.offer.percentDiscount
                )
                val additionalPrice = offer.additionalPrice
                // The button needs both an additional price and a buyable offer. Its text is the
                // formatted discount price in bold, a space, then the title.
                if (additionalPrice != null && offer.isBuyable) {
                    bAdditionalPrice.isVisible = true
                    bAdditionalPrice.text = SpannableBuilder().pushSpan(StyleSpan(Typeface.BOLD))
                        .append(additionalPrice.discount.price.formatPrice()).popSpan()
                        .appendSpace().append(additionalPrice.title).build()
                    // With an empty description the button stays visible but is disabled and not
                    // clickable, so onAdditionalPriceClick comes only from entries that have a
                    // description.
                    if (additionalPrice.description.isEmpty()) {
                        bAdditionalPrice.disable()
                        bAdditionalPrice.isClickable = false
                    } else {
                        bAdditionalPrice.enable()
                        bAdditionalPrice.isClickable = true
                    }
                } else {
                    bAdditionalPrice.isVisible = false
                }

                val banner = item.banner
                val image = banner?.image
                // A non-empty banner image wins: the image banner shows and the built banner
                // hides. Otherwise the built banner shows when the banner has a constructor, and
                // takes its image, text, alignment and colors from it.
                if (!image.isNullOrEmpty()) {
                    ivBanner.loadBanner(banner?.image)
                    ivBanner.isVisible = true
                    llBanner.isVisible = false
                } else {
                    ivBanner.isVisible = false
                    llBanner.isVisible = banner?.constructor != null
                    banner?.constructor?.let { constructor ->
                        ivBannerImage.loadBanner(constructor.image)
                        ivBannerImage.isVisible = !constructor.image.isNullOrEmpty()
                        tvBannerText.text = constructor.text
                        // Only the exact value "center" centres the text; any other value, null
                        // included, aligns it to the start and centres it vertically.
                        tvBannerText.gravity =
                            if (constructor.textPosition == "center") Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL

                        // A parsed color of 0 counts as unset and is replaced by text_color. Since
                        // 0 is also fully transparent black, that color falls back too. The
                        // background below does the same with input_color.
                        val textColor = constructor.colorText.parseColor()
                            .takeIf { color -> color != 0 } ?: context.colorOf(R.color.text_color)
                        tvBannerText.setTextColor(textColor)

                        val bgColor = constructor.colorBackground.parseColor()
                            .takeIf { color -> color != 0 } ?: context.colorOf(R.color.input_color)
                        llBanner.setBackgroundColor(bgColor)
                    }
                }

                // When togo equals 0.0, the title gets " - " and the here string in upper case and
                // accent_color after the free delivery text. Any other togo leaves the text as it
                // came.
                tvFreeDeliveryTitle.isVisible = item.freeDelivery.isNotEmpty()
                item.freeDelivery.takeIf { freeDelivery -> freeDelivery.isNotEmpty() }?.let { freeDelivery ->
                    tvFreeDeliveryTitle.text = SpannableBuilder()
                        .append(freeDelivery)
                        .run {
                            if (item.togo == 0.0) {
                                append(" - ").pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent_color)))
                                    .append(context.getString(R.string.here)
                                    .uppercase())
                                    .popSpan()
                            } else this
                        }
                        .build()
                }
                // The delivery time line is hidden when its text is empty, and its text is set
                // either way.
                tvFreeDeliveryTime.isVisible = item.freeDeliveryTime.isNotEmpty()
                tvFreeDeliveryTime.text = item.freeDeliveryTime
            }
        }
    }

    /**
     * Sponsored offers carousel with a title that can open the advertising info.
     */
    inner class AdvertisedViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = AdvertisedBinding.bind(itemView)

        init {
            binding.tvTitle.setDebouncedClickListener { listener.onAdvertisingInfoClick() }
            binding.ivInfo.setDebouncedClickListener { listener.onAdvertisingInfoClick() }
            val rvOffers = binding.rvOffers
            rvOffers.isFocusable = false
            rvOffers.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Horizontal carousel with dividers and an EdgeSnapHelper aligned to the start. The
            // adapter is named "sponsor", the same name onViewAttachedToWindow reports for this
            // row.
            rvOffers.addItemDecoration(ListDividerDecoration(context))
            EdgeSnapHelper(Gravity.START).attachToRecyclerView(rvOffers)
            rvOffers.adapter = OffersCarouselAdapter(listener, "sponsor")
        }

        fun bind(item: TabAllItem.AdvertisedBlock) {
            binding.tvTitle.text = item.advert.title
            // Empty popupText hides the info icon and makes the title not clickable, so
            // onAdvertisingInfoClick can come only from a row that has popup text.
            binding.ivInfo.isVisible = item.advert.popupText.isNotEmpty()
            binding.tvTitle.isClickable = item.advert.popupText.isNotEmpty()
            (binding.rvOffers.adapter as OffersCarouselAdapter).submitList(item.offers)
        }
    }

    /**
     * Extra texts for the offer and its delivery, an optional duty line with the cost including
     * duty, and an optional order counter.
     */
    inner class AdditionalTextBlockViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = AdditionalTextBlockBinding.bind(itemView)

        init {
            binding.ivDutyInfo.setDebouncedClickListener { listener.onDutyInfoClick() }
        }

        /**
         * Builds a fresh linkified text on each call; its links are drawn in accent_color and
         * their taps are passed to onLinkClick.
         */
        private fun setupAdditionalText(view: TextView, text: String) {
            view.text = LinkSpanBuilder(ContextCompat.getColor(context, R.color.accent_color)) { link ->
                listener.onLinkClick(link)
            }.linkify(text)
            // Needed so the ClickableSpans made by LinkSpanBuilder receive taps.
            view.movementMethod = LinkMovementMethod.getInstance()
        }

        fun bind(item: TabAllItem.AdditionalTextBlock) {
            binding.run {
                // The text is set even when empty, and only then is the view hidden.
                setupAdditionalText(tvOffer, item.offerAdditionalText)
                tvOffer.isVisible = item.offerAdditionalText.isNotEmpty()

                llDuty.isVisible = item.duty != null
                item.duty?.let {
                    // The duty line is the formatted duty value in bold, a space, then the duty
                    // title. The second line fills offer_cost_with_duty with the formatted cost
                    // including duty.
                    tvDuty.text = SpannableBuilder()
                        .pushSpan(StyleSpan(Typeface.BOLD)).append(it.value.formatPrice()).popSpan()
                        .appendSpace().append(context.getString(R.string.offer_duty_title)).build()
                    tvDutyCost.text = context.getString(R.string.offer_cost_with_duty, it.costWithDuty.formatPrice())
                }

                setupAdditionalText(tvDelivery, item.deliveryAdditionalText)
                tvDelivery.isVisible = item.deliveryAdditionalText.isNotEmpty()

                // The counter row shows only when counterValue is non-null, and the number is
                // shown with plain toString, without price or count formatting.
                llOrderCounterLayout.isVisible = item.counterValue != null
                if (item.counterValue != null) {
                    tvOrderCounterTitle.text = item.counterTitle
                    tvOrderCounter.text = item.counterValue.toString()
                }
            }
        }
    }

    /**
     * A row for another seller of the same product: seller, rating, photo, badges, prices, cart
     * and wish buttons, and a payment-and-delivery text that can be expanded.
     */
    inner class OtherSellersViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        internal val binding = OtherSellersBinding.bind(itemView)
        /**
         * The cart and wish buttons both pass their events through this one ClickDebouncer, on top
         * of their own debounced listeners.
         */
        private val debouncer = ClickDebouncer()

        init {
            binding.run {
                llOffer.setDebouncedClickListener {
                    (item as TabAllItem.OtherSellersBlock?)?.let { listener.onItemEvent(OpenOfferAction(it.offer)) }
                }
                ivCart.setDebouncedClickListener {
                    (item as TabAllItem.OtherSellersBlock?)?.let { block ->
                        debouncer.debounce { listener.onItemEvent(AddToCartAction(block.offer)) }
                    }
                }
                ivWish.setDebouncedClickListener {
                    (item as TabAllItem.OtherSellersBlock?)?.let { block ->
                        debouncer.debounce { listener.onItemEvent(WishlistAction(block.offer, bindingAdapterPosition)) }
                    }
                }
                // Expansion is flipped locally from tvPaymentAndDelivery's current visibility and
                // no event is sent. The next bind sets it again from item.expanded.
                cvPaymentAndDelivery.setDebouncedClickListener {
                    val expanded = !tvPaymentAndDelivery.isVisible
                    ivExpand.rotation = if (expanded) -90f else 90f
                    tvPaymentAndDelivery.isVisible = expanded
                }
                bAll.setDebouncedClickListener { listener.onOtherSellersClick() }
            }
        }

        fun bind(item: TabAllItem.OtherSellersBlock) {
            binding.run {
                tvHeader.isVisible = item.showHeader
                val seller = item.offer.seller
                // These two seller ids switch between the two seller layouts. The rating row below
                // is filled for any non-null seller, whichever layout shows.
                val isRozetka: Boolean = seller?.id == 5 || seller?.id == 128603
                llSellerRozetka.isVisible = isRozetka
                tvSeller.text = seller?.title
                llOtherSeller.isVisible = !isRozetka

                when (seller) {
                    null -> llSellerRating.isVisible = false
                    else -> {
                        llSellerRating.isVisible = seller.stars > 0
                        // Same formatting as the credit block: 4.5 stars is shown as "4,5".
                        tvRating.text = seller.stars.toString().replace(".", ",")
                        tvRatingCount.text = context.resources.getQuantityString(
                            R.plurals.voted_users_all,
                            seller.markAllCount,
                            seller.markAllCount.formatCount()
                        )
                    }
                }
                tvSellerTitle.text = seller?.title
                ivImage.loadPhoto(item.offer.image, PhotoSize.SMALL)
                vBadges.bindOffer(item.offer)
                tvOfferName.text = item.offer.priceText()
                vPrice.bindOffer(item.offer)
                // isInvisible keeps the buttons' space in the layout when hidden. The filled or
                // empty icons come from the cart and wishlist repositories as they are at bind
                // time, and this holder updates them only in bind.
                ivCart.isInvisible = !item.offer.isBuyable
                if (item.offer.isBuyable) ivCart.setImageResource(if (CartRepository.instance.containsOffer(item.offer.id)) R.drawable.ic_cart_filled else R.drawable.ic_cart)
                ivWish.isInvisible = !item.offer.isWishable
                if (item.offer.isWishable) ivWish.setImageResource(
                    if (WishlistsRepository.instance.isOfferInWishlists(
                            item.offer.id
                        )
                    ) R.drawable.ic_favorite_filled else R.drawable.ic_favorite
                )
                // The text is the payment label in bold with a colon, a new line, the payments
                // text (empty if null), a blank line, the delivery label in bold with a colon, and
                // then one line per delivery title.
                val paymentsAndDelivery = SpannableBuilder().pushSpan(StyleSpan(Typeface.BOLD))
                    .append(context.getString(R.string.offer_payment_and_delivery)).appendColon().popSpan()
                    .appendNewLine().append(item.offer.payments.orEmpty())
                    .appendNewLine().appendNewLine().pushSpan(StyleSpan(Typeface.BOLD))
                    .append(context.getString(R.string.offer_delivery_label)).appendColon().popSpan()
                item.offer.deliveries?.let { deliveries ->
                    deliveries.forEach {
                        paymentsAndDelivery.appendNewLine().append(it.title)
                        // Deliveries with serviceId 1 get a drawable after their title. The
                        // ImageSpan covers one space character, because an ImageSpan draws in
                        // place of the characters it spans.
                        if (it.serviceId == 1) {
                            // ALIGN_CENTER exists only from API 29 (Q). The test is greater than
                            // Q, so API 29 itself also gets ALIGN_BASELINE.
                            val alignmentMode = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) DynamicDrawableSpan.ALIGN_CENTER else DynamicDrawableSpan.ALIGN_BASELINE
                            paymentsAndDelivery.appendSpace()
                                .pushSpan(ImageSpan(context, R.drawable.ic_flashed_elipse, alignmentMode)).appendSpace().popSpan()
                        }
                    }
                }
                tvPaymentAndDelivery.text = paymentsAndDelivery.build()
                // The arrow points to -90 degrees when expanded and 90 when collapsed, matching
                // the local toggle in init.
                if (item.expanded) {
                    ivExpand.rotation = -90f
                    tvPaymentAndDelivery.isVisible = true
                } else {
                    ivExpand.rotation = 90f
                    tvPaymentAndDelivery.isVisible = false
                }
                bAll.isVisible = item.showAll
                if (item.showAll) {
                    // Same format as the all-comments button: the label, then " • " and the
                    // sellers count in text_color.
                    bAll.text =
                        SpannableBuilder().append(context.getString(R.string.offer_all_sellers_link))
                            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color))).appendSpace()
                            .appendBullet()
                            .appendSpace().appendNumber(item.sellersCount).popSpan().build()
                }
            }
        }
    }

    /**
     * Recently viewed offers carousel with a link to the full recent list.
     */
    inner class RecentViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = RecentBinding.bind(itemView)

        init {
            binding.llAll.setDebouncedClickListener { listener.onItemEvent(ShowRecentAction) }
            val rvRecent = binding.rvRecent
            rvRecent.isFocusable = false
            rvRecent.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvRecent.addItemDecoration(ListDividerDecoration(context))
            // Same carousel setup as the sponsored row, with the adapter named "recent" to match
            // the attach event for this row.
            EdgeSnapHelper(Gravity.START).attachToRecyclerView(rvRecent)
            rvRecent.adapter = OffersCarouselAdapter(listener, "recent")
        }

        fun bind(item: TabAllItem.RecentBlock) {
            binding.run {
                (rvRecent.adapter as OffersCarouselAdapter).submitList(item.offers)
            }
        }
    }

    /**
     * Recommended offers carousel; its adapter is named "recommended", matching the attach event
     * for this row.
     */
    inner class CarouselViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = CarouselBinding.bind(itemView)

        init {
            val rvCarousel = binding.rvCarousel
            rvCarousel.isFocusable = false
            rvCarousel.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvCarousel.addItemDecoration(ListDividerDecoration(context))
            EdgeSnapHelper(Gravity.START).attachToRecyclerView(rvCarousel)
            rvCarousel.adapter = OffersCarouselAdapter(listener, "recommended")
        }

        fun bind(item: TabAllItem.CarouselBlock) {
            binding.run {
                // The title is a string resource id, read from resources on each bind.
                tvCarouselTitle.text = context.getString(item.title)
                (rvCarousel.adapter as OffersCarouselAdapter).submitList(item.offers)
            }
        }
    }

    /**
     * Top photo block: media pager with page tabs, breadcrumbs, a special price label, two image
     * labels and a video button. The pager height depends on the item's label.
     */
    inner class PhotosBlockViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = PhotosBlockBinding.bind(itemView)
        private val debouncer = ClickDebouncer()

        // Keeps the page indicator in sync with the media list
        private val drawIndicatorIconsDataObserver = SimpleDataObserver {
            // The observer is registered on the media adapter in init, so tab visibility follows
            // the changes that adapter reports; the tabs show only for more than one media item.
            binding.tlPhotos.isVisible = pagerAdapter.itemCount > 1
        }

        /**
         * Reports each selected page. It is registered only between attach and detach, so page
         * changes outside that window are not reported.
         */
        private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                listener.onPhotoSelected(position)
            }
        }

        /**
         * Read through the pager on each use, which gives the TabAllMediaItemsAdapter set in init.
         */
        private val pagerAdapter: TabAllMediaItemsAdapter get() = binding.vpPhotos.adapter as TabAllMediaItemsAdapter

        init {
            // Marks this row's view with TAG_ZERO_BLOCK_VIEW, so the row can be found by that tag.
            itemView.tag = TAG_ZERO_BLOCK_VIEW
            binding.run {
                // Both breadcrumb taps share one debouncer, so tapping the icon and the breadcrumb
                // close together passes through the same ClickDebouncer.
                ivBreadcrumbs.setDebouncedClickListener { debouncer.debounce { listener.onItemEvent(ShowBreadcrumbsAction) } }
                cvBreadcrumb.setDebouncedClickListener { debouncer.debounce { listener.onItemEvent(ShowCategoryAction) } }
                ivVideoButton.setDebouncedClickListener { listener.onVideoClick() }

                val mediaAdapter = TabAllMediaItemsAdapter(exoPlayerManager, object : TabAllMediaItemsAdapter.MediaItemListener {
                    override fun onMediaItemClick(mediaItem: MediaItem) {
                        listener.onMediaClick(mediaItem)
                    }
                })
                mediaAdapter.registerAdapterDataObserver(drawIndicatorIconsDataObserver)
                vpPhotos.adapter = mediaAdapter
                // The mediator's tab callback is empty, so its tabs get no text or icon here.
                TabLayoutMediator(tlPhotos, vpPhotos) { _, _ -> }.attach()
            }
        }

        /**
         * Removing before adding keeps one registration even when the holder is attached again
         * without being recycled in between.
         */
        fun attach() {
            binding.vpPhotos.unregisterOnPageChangeCallback(pageChangeListener)
            binding.vpPhotos.registerOnPageChangeCallback(pageChangeListener)
        }

        fun bind(item: TabAllItem.PhotosBlock) {
            binding.run {
                // With a null offer, vBreadcrumbsOffer keeps whatever it was bound to before.
                item.offer?.let { vBreadcrumbsOffer.bind(it) }

                // isInvisible keeps the breadcrumbs row's height when the breadcrumb text is
                // empty.
                llBreadcrumbs.isInvisible = item.breadcrumb.isEmpty()
                tvBreadcrumbs.text = item.breadcrumb

                val specialPrice = item.specialPrice
                ivLabelSpecialPriceBackground.isVisible = specialPrice != null
                tvLabelSpecialPricePrice.isVisible = specialPrice != null
                tvLabelSpecialPriceDate.isVisible = specialPrice != null
                specialPrice?.let {
                    ivLabelSpecialPriceBackground.setImageDrawable(it.color.parseColor().colorDrawable())

                    val price = it.price
                    // A price counts only when it is non-null and above zero. Gravities depend on
                    // which parts exist: with both, the price sits at the bottom centre and the
                    // date at the top centre so they stack; with only one, it is fully centred.
                    val hasPrice = price != null && price > 0
                    val date = it.date
                    val hasDate = !date.isNullOrEmpty()
                    val textColor = it.colorFont.parseColor()

                    tvLabelSpecialPricePrice.apply {
                        isVisible = hasPrice
                        text = price.formatPrice()
                        setTextColor(textColor)
                        gravity = if (hasDate) Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM else Gravity.CENTER
                    }
                    tvLabelSpecialPriceDate.apply {
                        isVisible = hasDate
                        text = date
                        setTextColor(textColor)
                        gravity = if (hasPrice) Gravity.CENTER_HORIZONTAL or Gravity.TOP else Gravity.CENTER
                    }
                }

                val labelFirst = item.labelFirst
                ivLabelFirst.isVisible = labelFirst != null
                labelFirst?.let {
                    ivLabelFirst.loadImage(it.image)
                    // Listeners are set again on every bind and capture that bind's label, so a
                    // tap reports the label last bound.
                    ivLabelFirst.setDebouncedClickListener {
                        listener.onItemEvent(LabelClickAction(labelFirst))
                    }
                }

                val labelSecond = item.labelSecond
                ivLabelSecond.isVisible = labelSecond != null
                labelSecond?.let {
                    ivLabelSecond.loadImage(it.image)
                    ivLabelSecond.setDebouncedClickListener {
                        listener.onItemEvent(LabelClickAction(labelSecond))
                    }
                }

                ivVideoButton.isVisible = item.video
                // The new media list is submitted first, and then the pager jumps without
                // animation to the position stored in the item.
                pagerAdapter.submitList(item.media)
                vpPhotos.setCurrentItem(item.position, false)
            }

            val layout = binding.vpPhotos.layoutParams
            // Only the label "fashion" uses offer_fashion_photo_size; any other label, null
            // included, uses offer_photos_size.
            val newHeight = if (item.label == "fashion") {
                context.resources.getDimensionPixelSize(R.dimen.offer_fashion_photo_size)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.offer_photos_size)
            }
            // The delayed transition starts only when the height really changes, so rebinding with
            // the same label does not animate.
            if (layout.height != newHeight) {
                TransitionManager.beginDelayedTransition(binding.vpPhotos)
            }
            layout.height = newHeight
            binding.vpPhotos.layoutParams = layout
        }

        /**
         * Called from onViewRecycled, so a recycled holder stops reporting page selections.
         */
        fun detach() {
            binding.vpPhotos.unregisterOnPageChangeCallback(pageChangeListener)
        }
    }

    /**
     * Bonus line, offer options with expandable descriptions, size chart link and fit size cards.
     */
    inner class BonusBlockViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = BonusBlockBinding.bind(itemView)

        init {
            binding.run {
                vBonus.setDebouncedClickListener { listener.onBonusClick() }
                vSizeChart.setDebouncedClickListener { listener.onSizeChartClick() }
                cvFitSizeEmpty.setDebouncedClickListener { listener.onStartFitSizeClick() }
                cvFitSizeSuited.setDebouncedClickListener { listener.onEditFitSizeClick() }
            }
        }

        fun bind(item: TabAllItem.BonusBlock) {
            binding.run {
                vBonus.isVisible = item.bonusesBlockData != null
                item.bonusesBlockData?.let {
                    vBonus.setLeftIconRes(it.image)
                    // Hot bonuses get the bonus_hot text after the bold bonus amount; other
                    // bonuses show only the bold amount.
                    if (it.hot) {
                        vBonus.text =
                            SpannableBuilder().pushSpan(StyleSpan(Typeface.BOLD)).append(it.bonus.formatPriceText(context))
                                .popSpan().appendSpace().append(context.getString(R.string.bonus_hot)).build()
                    } else {
                        vBonus.text = SpannableBuilder()
                            .pushSpan(StyleSpan(Typeface.BOLD)).append(it.bonus.formatPriceText(context)).build()
                    }
                }

                llOptions.isVisible = item.options.isNotEmpty()
                if (item.options.isNotEmpty()) {
                    // Option views are reused by their option id tag. Views whose tag is not among
                    // the current ids are removed first, so options that disappeared leave the
                    // container.
                    val actualIds = item.options.map { optionData -> optionData.option.id }
                    val viewsToRemove = llOptions.children.filter { view -> view.tag !in actualIds }.toList()
                    viewsToRemove.forEach { view -> llOptions.removeView(view) }
                    item.options.forEach { data ->
                        val option = data.option
                        val tag = option.id
                        // A missing view is created expandable and appended at the end. A new
                        // option therefore goes after the views that are already there rather than
                        // at its place in the list.
                        val view = llOptions.findViewWithTag<OfferOptionView>(tag) ?: OfferOptionView(context).also {
                            it.expandable = true
                            it.setExpandableClickListener(object : OfferOptionView.OnExpandClickListener {
                                override fun onExpandClick(option: OfferOptionsResult.Option) {
                                    listener.onItemEvent(OptionSelectedAction(option))
                                }
                            })
                            llOptions.addView(it)
                        }
                        view.tag = tag
                        // Picking a value reports OptionValueSelectedAction, and expanding an
                        // option reports OptionSelectedAction through the listener set when the
                        // view was created.
                        view.bind(option, expanded = data.isDescriptionVisible) { value ->
                            listener.onItemEvent(OptionValueSelectedAction(value))
                        }
                        // Clearing isDescriptionVisible right after binding makes an expanded
                        // description a one-time request: the next bind of the same data draws the
                        // option collapsed.
                        data.isDescriptionVisible = false
                    }
                }

                val offer = item.offer
                // A null hasSizeChart counts as false. The fit cards also need both chartId and
                // chartCategoryId.
                val hasSizeChart = offer.hasSizeChart == true
                val chartAvailable = hasSizeChart && offer.chartId != null && offer.chartCategoryId != null
                val fitSize = item.fitSize
                vSizeChart.isVisible = hasSizeChart
                // The empty card needs an available chart and either no edit mode or an empty fit
                // size. The suited card needs an available chart, edit mode and a suited fit size.
                // In edit mode with a null fitSize, neither card shows.
                cvFitSizeEmpty.isVisible = chartAvailable && (!item.fitSizeEditMode || fitSize?.isEmpty() == true)
                cvFitSizeSuited.isVisible = chartAvailable && item.fitSizeEditMode && fitSize?.isSuited() == true

                tvFitName.text = fitSize?.getFitProfile()?.name
                val status = fitSize?.statusMessage
                val size = fitSize?.bestSuited?.sizeTitle
                // Both parts must be present: status "Fits" with size "M" gives "Fits: M", and
                // otherwise the text is null.
                tvFitStatus.text = if (status != null && size != null) "$status: $size" else null
                ivFitSize.setImageResource(
                    if (fitSize?.status?.equals("bestSuited", true) == true) {
                        R.drawable.ic_suited
                    } else {
                        R.drawable.ic_unsuited
                    }
                )

                // Reads the card visibilities set just above, so it has to stay after them. The
                // container shows when there are options or either fit card is visible.
                llSizes.isVisible = item.options.isNotEmpty() || cvFitSizeEmpty.isVisible || cvFitSizeSuited.isVisible
            }
        }
    }

    /**
     * Description, characteristic labels, markdown price notes, a full HTML description in a
     * WebView, an adult warning and an expert contact.
     */
    inner class DescriptionBlockViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        internal val binding = DescriptionBlockBinding.bind(itemView)

        init {
            binding.run {
                val itemSpacing =
                    context.resources.getDimensionPixelOffset(R.dimen.grid_spacing)
                val itemMaxWidth =
                    context.resources.getDimensionPixelOffset(R.dimen.big_icon_size)
                // Same column count rule as the feature labels in the credit block, worked out
                // once in init.
                val spanCount = context.calculateSpanCount(itemSpacing, 0, itemMaxWidth)
                rvCharacteristicsLabels.layoutManager = GridLayoutManager(context, spanCount)
                rvCharacteristicsLabels.adapter = LabelItemsAdapter(listener)
                vMarkdownOriginal.setDebouncedClickListener { listener.onMarkdownClick(true) }
                vMarkdown.setDebouncedClickListener { listener.onMarkdownClick(false) }

                wvFullDescription.setupWebView()
                // Every navigation request from the description page is handed to onLinkClick, and
                // returning true stops the WebView from loading it itself.
                wvFullDescription.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        listener.onLinkClick(request.url.toString())
                        return true
                    }
                }
                wvFullDescription.isVerticalScrollBarEnabled = false
                wvFullDescription.isHorizontalScrollBarEnabled = false
                bShowFullDescription.setDebouncedClickListener { listener.onItemEvent(ShowFullDescriptionAction) }
                clExpert.setDebouncedClickListener { listener.onExpertClick() }
            }
        }

        fun bind(item: TabAllItem.DescriptionBlock) {
            binding.run {
                val description = item.offer.description
                val hasDescription = !description.isNullOrEmpty()
                tvDescription.isVisible = hasDescription
                tvDescription.text = item.offer.description?.toHtml()
                rvCharacteristicsLabels.isVisible = item.characteristics.isNotEmpty()
                (rvCharacteristicsLabels.adapter as LabelItemsAdapter).submitList(item.characteristics)
                // The shared container shows when there is a description or at least one
                // characteristic label.
                llDescriptionCharacteristicsLabels.isVisible = hasDescription || item.characteristics.isNotEmpty()

                vMarkdownOriginal.isVisible = (item.offer.markdownOriginal != null)
                item.offer.markdownOriginal?.let {
                    val oldPrice = it.price
                    // Both markdown rows fill their message with the formatted price of their own
                    // object and convert the result from HTML; tapping them calls onMarkdownClick
                    // with true for the original and false for the other.
                    vMarkdownOriginal.text =
                        context.getString(R.string.markdown_original_message, oldPrice.formatPrice()).toHtml()
                }

                vMarkdown.isVisible = (item.offer.markdown != null)
                item.offer.markdown?.let {
                    val oldPrice = it.price
                    vMarkdown.text =
                        context.getString(R.string.markdown_message, oldPrice.formatPrice()).toHtml()
                }

                val fullDescription = item.offer.fullDescription
                val hasFullDescription = fullDescription.isNullOrEmpty().not()
                llFullDescription.isVisible = hasFullDescription
                wvFullDescription.isVisible = hasFullDescription

                if (hasFullDescription) {
                    // The HTML goes through htmlFromFull and is loaded with a null base URL as
                    // text/html in UTF-8.
                    wvFullDescription.loadDataWithBaseURL(null, item.offer.fullDescription.htmlFromFull(), "text/html", "utf-8", null)
                }
                // isTruncated is nullable, and only true shows the crop gradient and the show-more
                // button; null counts as false.
                bFullDescriptionCropGradient.isVisible = item.isTruncated == true
                bShowFullDescription.isVisible = item.isTruncated == true

                flAdultAlert.isVisible = (item.offer.adultText != null)
                item.offer.adultText?.let {
                    tvAdultTitle.text = it.title
                    tvAdultMessage.text = it.message.toHtml()
                }

                clExpert.isVisible = (item.offer.expert != null)
                item.offer.expert?.let {
                    tvExpertName.text = it.title
                    tvExpertPhone.text = it.phone.phoneLink()
                    // The email line is set only when an email exists. When it is null the view is
                    // hidden and keeps its old text.
                    if (it.email != null) {
                        tvExpertEmail.text =
                            SpannableBuilder().append(context.getString(R.string.email)).appendSpace()
                                .pushSpan(UnderlineSpan()).append(it.email).build()
                    }
                    tvExpertEmail.isVisible = (it.email != null)
                    ivExpertIcon.setImageResource(
                        if (it.type == "pharmacy") {
                            R.drawable.ic_farmacist
                        } else {
                            R.drawable.ic_doctor
                        }
                    )
                }
            }
        }
    }

    /**
     * Horizontal list of extra services that moves one item at a time, plus a summary line and an
     * edit button once services are chosen.
     */
    inner class ServicesViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = ServicesBinding.bind(itemView)

        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // When scrolling stops, the first fully visible position is written into the item
                // and reported as ServicesPositionAction. A later bind scrolls back to it, and
                // NO_POSITION is ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    (item as TabAllItem.ServicesBlock?)?.apply {
                        val firstVisible = (recyclerView.layoutManager as LinearLayoutManager)
                            .findFirstCompletelyVisibleItemPosition()
                        if (firstVisible != RecyclerView.NO_POSITION) {
                            position = firstVisible
                            listener.onItemEvent(ServicesPositionAction(firstVisible))
                        }
                    }
                }
            }
        }

        init {
            // PagerSnapHelper settles the list on one item after each fling.
            PagerSnapHelper().attachToRecyclerView(binding.rvServices)
            val rvServices = binding.rvServices
            rvServices.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvServices.isNestedScrollingEnabled = true
            rvServices.adapter = TabAllServicesItemsAdapter(listener)
            binding.bEdit.setDebouncedClickListener { listener.onItemEvent(EditServicesAction) }
        }

        fun attach() {
            binding.rvServices.removeOnScrollListener(scrollListener)
            binding.rvServices.addOnScrollListener(scrollListener)
        }

        fun bind(item: TabAllItem.ServicesBlock) {
            (binding.rvServices.adapter as TabAllServicesItemsAdapter).submitList(item.list)
            // Restores the position saved by the scroll listener after the new list is submitted.
            binding.rvServices.scrollToPosition(item.position)

            // The list shows only while count is 0. A count above 0 shows the summary and the edit
            // button instead: with a count of 2 the summary is the offer_services plural for 2 in
            // the accent color, a space, then the formatted price.
            binding.rvServices.isVisible = item.count == 0
            binding.tvServices.isVisible = item.count > 0
            if (item.count > 0) {
                binding.tvServices.text =
                    SpannableBuilder().pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent)))
                        .append(context.resources.getQuantityString(R.plurals.offer_services, item.count, item.count)).popSpan()
                        .appendSpace().append(item.price.formatPrice()).build()
            }
            binding.bEdit.isVisible = item.count > 0
        }

        /**
         * Called from onViewRecycled, so a recycled holder no longer writes positions into its
         * item.
         */
        fun detach() {
            binding.rvServices.removeOnScrollListener(scrollListener)
        }
    }

    /**
     * The offer title, which can send TitleClickAction when collapsed and always sends
     * TitleLongClickAction on a long press.
     */
    inner class TitleBlockViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = TitleBlockBinding.bind(itemView)

        init {
            // Returning true consumes the long press.
            binding.tvTitle.setOnLongClickListener {
                listener.onItemEvent(TitleLongClickAction)
                true
            }
        }

        fun bind(item: TabAllItem.TitleBlock) {
            binding.run {
                tvTitle.text = item.title
                // Only a collapsed title gets a tap listener; otherwise the listener is removed so
                // tapping does nothing.
                if (item.collapsed) {
                    tvTitle.setDebouncedClickListener {
                        listener.onItemEvent(TitleClickAction)
                    }
                } else {
                    tvTitle.setOnClickListener(null)
                }
                // The title is cut to 3 lines unless showTitle is set.
                tvTitle.maxLines = if (item.showTitle) Integer.MAX_VALUE else 3
            }
        }
    }

    /**
     * Bottom action bar drawn inside the list for the offer in the item.
     */
    inner class BottomBarViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = BottomBarBinding.bind(itemView)

        init {
            // Marks this row's view with TAG_OFFER_BOTTOM_BAR_VIEW, so the row can be found by
            // that tag.
            itemView.tag = TAG_OFFER_BOTTOM_BAR_VIEW
            // The bar's buttons are reported as the offer page's own events, as the page's bottom bar does.
            binding.vBottomBar.listener = object : OfferBottomBarView.Listener {
                override fun onBuyClick() = listener.onItemEvent(OfferEvents.Buy)
                override fun onCartClick() = listener.onItemEvent(OfferEvents.Cart)
                override fun onWishClick() = listener.onItemEvent(OfferEvents.Wish)
                override fun onSimilarClick() = listener.onItemEvent(OfferEvents.Similar)
                override fun onWaitClick() = listener.onItemEvent(OfferEvents.Wait)
                override fun onCompareClick() = listener.onItemEvent(OfferEvents.Compare)
                // The new comment button is ignored in this row.
                override fun onNewCommentClick() = Unit
            }
        }

        fun bind(item: TabAllItem.BottomBar) {
            // The bar for this one offer, as the page's view model draws it for the page's offer.
            val offer = item.offer
            // isBuyAvailable and showSimilar are opposites: a purchasable offer shows buy,
            // otherwise the similar action. The comparison, cart and wishlist states are read from
            // the repositories once per bind.
            binding.vBottomBar.render(
                OfferViewModel.BottomBarUiState(
                    show = true,
                    showOnTabAll = true,
                    isOfferInComparisons = ComparisonsRepository.instance.isInComparison(offer.id),
                    isBuyAvailable = offer.isPurchasable(),
                    isOfferInCart = CartRepository.instance.containsOffer(offer.id),
                    preorder = offer.preorder,
                    showSimilar = !offer.isPurchasable(),
                    isWishAvailable = offer.isBuyableOrWaiting(),
                    isOfferInWishlists = WishlistsRepository.instance.isOfferInWishlists(offer.id),
                    isOfferInWait = offer.isWait,
                )
            )
        }
    }

    /**
     * Horizontal list of kits that remembers the kit left fully in view.
     */
    inner class KitViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = KitBinding.bind(itemView)

        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    (item as TabAllItem.KitBlock?)?.apply {
                        // When scrolling stops, the first fully visible position is stored in the
                        // item and passed to onKitScrolled; NO_POSITION is ignored.
                        val firstVisible = (recyclerView.layoutManager as LinearLayoutManager)
                            .findFirstCompletelyVisibleItemPosition()
                        if (firstVisible != RecyclerView.NO_POSITION) {
                            position = firstVisible
                            listener.onKitScrolled(firstVisible)
                        }
                    }
                }
            }
        }

        init {
            val rvKit = binding.rvKit
            rvKit.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvKit.isNestedScrollingEnabled = true
            rvKit.adapter = TabAllKitItemsAdapter(listener)
            // Only a tablet in landscape moves one kit at a time with PagerSnapHelper; every other
            // device gets an EdgeSnapHelper aligned to the start.
            if (context.isTablet && context.isLandscape) {
                PagerSnapHelper().attachToRecyclerView(rvKit)
            } else {
                EdgeSnapHelper(Gravity.START).attachToRecyclerView(rvKit)
            }
        }

        /**
         * Removing before adding keeps one scroll listener even when the holder is attached again
         * without being recycled in between.
         */
        fun attach() {
            binding.rvKit.removeOnScrollListener(scrollListener)
            binding.rvKit.addOnScrollListener(scrollListener)
        }

        fun bind(item: TabAllItem.KitBlock) {
            (binding.rvKit.adapter as TabAllKitItemsAdapter).submitList(item.list)
            // Scrolls back to the position the scroll listener stored in the item.
            binding.rvKit.scrollToPosition(item.position)
        }

        fun detach() {
            binding.rvKit.removeOnScrollListener(scrollListener)
        }
    }

    /**
     * Callbacks for taps in the tab. onAction, used for the ListEvent classes below, comes from
     * ItemListener.
     */
    interface Listener : ItemsListAdapter.ItemListener {
        fun onAllCommentsClick()
        fun onAskSellerClick()
        fun onBonusClick()
        /**
         * Receives the first completely visible kit position each time the kit list stops
         * scrolling.
         */
        fun onKitScrolled(position: Int)
        fun onChooseLocalityClick()
        fun onContactUsClick()
        fun onMediaClick(mediaItem: MediaItem)
        fun onCreditClick()
        /**
         * Receives the pager page each time a page is selected while the photo block is attached.
         */
        fun onPhotoSelected(position: Int)
        fun onDutyInfoClick()
        /**
         * Receives links tapped in the additional texts and comment cards, and every navigation
         * request from the full description WebView.
         */
        fun onLinkClick(link: String)
        fun onEditFitSizeClick()
        fun onExpertClick()
        fun onInternalLinkClick(link: String)
        fun onFeedbackClick()
        fun onFulfillmentClick()
        fun onOfferIdClick()
        fun onOtherSellersClick()
        fun onPaymentAndWarrantyClick()
        fun onPremiumClick()
        fun onProducerClick()
        fun onPromotionClick()
        fun onRatingClick()
        fun onSectionClick()
        fun onShareClick()
        fun onSizeChartClick()
        /**
         * True comes from the markdownOriginal row and false from the markdown row.
         */
        fun onMarkdownClick(original: Boolean)
        fun onStartFitSizeClick()
        fun onVideoClick()
        fun onAdvertisingInfoClick()
        fun onAdditionalPriceClick()
        fun onPhotoClick(position: Int)
        fun onDescriptionExpanded(cropped: Boolean)
    }

    companion object {
        /**
         * Set as the bottom bar row's view tag in BottomBarViewHolder.
         */
        const val TAG_OFFER_BOTTOM_BAR_VIEW = "TAG_OFFER_BOTTOM_BAR_VIEW"
        /**
         * Set as the photo block row's view tag in PhotosBlockViewHolder.
         */
        const val TAG_ZERO_BLOCK_VIEW = "TAG_ZERO_BLOCK_VIEW"
    }

    object ShowBannerAction : ItemsListAdapter.ListEvent
    class SelectPhotoAction(val position: Int) : ItemsListAdapter.ListEvent
    class LabelClickAction(val label: Offer.Labels.Label) : ItemsListAdapter.ListEvent
    /**
     * Carries the requested new state, which is the opposite of the bound item's expanded flag.
     */
    class ToggleDeliveryAction(val expanded: Boolean) : ItemsListAdapter.ListEvent
    object ShowBreadcrumbsAction : ItemsListAdapter.ListEvent
    class CharacteristicLabelClickAction(val label: Offer.Labels.Label) : ItemsListAdapter.ListEvent
    class FeatureLabelClickAction(val label: Offer.Labels.Label) : ItemsListAdapter.ListEvent
    /**
     * listName is "recommended", "sponsor" or "recent", matching the name given to that carousel's
     * OffersCarouselAdapter.
     */
    class CarouselAttachedAction(val listName: String) : ItemsListAdapter.ListEvent
    object ShowCategoryAction : ItemsListAdapter.ListEvent
    object ShowFullDescriptionAction : ItemsListAdapter.ListEvent
    object OpenCharacteristicsEvent : ItemsListAdapter.ListEvent
    object OpenQuestionsEvent : ItemsListAdapter.ListEvent
    object OpenReviewsEvent : ItemsListAdapter.ListEvent
    class OptionSelectedAction(val option: OfferOptionsResult.Option) : ItemsListAdapter.ListEvent
    class OptionValueSelectedAction(val value: OfferOptionsResult.Option.Value) : ItemsListAdapter.ListEvent
    class OpenOfferAction(val offer: Offer) : ItemsListAdapter.ListEvent
    class ShowSellerAction(val offer: Offer) : ItemsListAdapter.ListEvent
    object ShowRecentAction : ItemsListAdapter.ListEvent
    /**
     * position is the row's bindingAdapterPosition at tap time, which can be
     * RecyclerView.NO_POSITION.
     */
    class WishlistAction(val offer: Offer, val position: Int) : ItemsListAdapter.ListEvent
    class AddToCartAction(val offer: Offer) : ItemsListAdapter.ListEvent
    class BuyOfferAction(val offer: Offer) : ItemsListAdapter.ListEvent
    object EditServicesAction : ItemsListAdapter.ListEvent
    object TitleClickAction : ItemsListAdapter.ListEvent
    object ShowAllPhotosAction : ItemsListAdapter.ListEvent
    object ShowPaymentAction : ItemsListAdapter.ListEvent
    object TitleLongClickAction : ItemsListAdapter.ListEvent
    /**
     * position is the first completely visible services item after scrolling stops.
     */
    class ServicesPositionAction(val position: Int) : ItemsListAdapter.ListEvent
}

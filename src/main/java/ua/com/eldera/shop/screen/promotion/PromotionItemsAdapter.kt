/*
 * Extends the offers list adapter with a promotion header row and kit rows that show a base offer
 * with one, two or three added units, and passes every other view type to the superclass. The
 * header holder shows the promotion image, an HTML description in a WebView, a countdown to the
 * end date and a registration button. The kit holders form a chain: the three-unit holder binds
 * its third unit and then calls the two-unit holder, which binds its second unit and then calls
 * the one-unit holder. The one-unit holder binds the base offer, the first unit, the cart button
 * and the kit totals. Clicks go to the PromotionListener, and each header's countdown is cancelled
 * when the holder is rebound or recycled.
 */
package ua.com.eldera.shop.screen.promotion

import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.widget.CrossedTextView
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.TimerView
import ua.com.eldera.shop.utils.exts.formatDiscount
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.htmlBody
import ua.com.eldera.shop.utils.exts.offerTitle
import ua.com.eldera.shop.utils.exts.openWithMimeType
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

/**
 * The same listener is passed to the superclass as its OffersListener, so inner holders here can
 * call both the promotion callbacks and inherited ones such as onPhotoClick.
 */
class PromotionItemsAdapter(
    val listener: PromotionListener
) : OffersItemsAdapter(listener) {

    /**
     * Callbacks for promotion rows: onPromotionClick gets the promotion href, onRegisterClick gets
     * the promotion id and registration info, onLinkClick gets non-PDF links tapped in the
     * description, and onKitCartClick gets the base offer id, the kit group id and a map from unit
     * id to the offer chosen for that unit.
     */
    interface PromotionListener : OffersItemsAdapter.OffersListener {
        fun onPromotionClick(url: String)
        fun onRegisterClick(id: Int, registrationInfo: Promotion.RegistrationInfo?)
        fun onLinkClick(url: String)
        fun onKitCartClick(offerId: Int, kitGroupId: Int, units: Map<Int, Offer>)
    }

    /**
     * Chooses the holder by the item's class. Each cast assumes that the view type given for this
     * position built the matching holder in onCreateViewHolder; if they disagree, the cast throws
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position] as AdapterItem) {
            is PromotionItem -> (holder as HeaderViewHolder).bind(item.promotion, item.isRegistered)
            is SingleKitItem -> (holder as OneUnitViewHolder).bind(item.kitGroup)
            is DoubleKitItem -> (holder as TwoUnitsViewHolder).bind(item.kitGroup)
            is TripleKitItem -> (holder as ThreeUnitsViewHolder).bind(item.kitGroup)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * ViewType ordinals are used as the integer view types, so these branches match only if items
     * are given view types from the same ordinals.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            ViewType.HEADER.ordinal -> HeaderViewHolder(parent.inflate(R.layout.item_promotion_header))
            ViewType.KIT_GROUP_ONE_UNIT.ordinal -> OneUnitViewHolder(parent.inflate(R.layout.item_promotion_kit_one_unit))
            ViewType.KIT_GROUP_TWO_UNITS.ordinal -> TwoUnitsViewHolder(parent.inflate(R.layout.item_promotion_kit_two_unit))
            ViewType.KIT_GROUP_THREE_UNITS.ordinal -> ThreeUnitsViewHolder(parent.inflate(R.layout.item_promotion_kit_three_unit))
            else -> super.onCreateViewHolder(parent, viewType)
        }

    /**
     * Stops a header's countdown when its view is recycled, so a ticking timer never writes into a
     * view that is about to show another item.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is HeaderViewHolder) {
            holder.clearTimer()
        }
    }

    /**
     * Binds one Promotion into the header layout; the countdown it starts belongs to this holder
     * and lives until clearTimer runs.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val goSiteLayout = itemView.findViewById<FrameLayout>(ViewIds.vGoSiteLayout)
        private val image = itemView.findViewById<ImageView>(ViewIds.vImage)
        private val ended = itemView.findViewById<TextView>(ViewIds.vEnded)
        private val timer = itemView.findViewById<TimerView>(ViewIds.vTimer)
        private val divider = itemView.findViewById<View>(ViewIds.vDivider)
        private val registration = itemView.findViewById<Button>(ViewIds.vRegistration)
        private val alreadyRegistered = itemView.findViewById<TextView>(ViewIds.vAlreadyRegistered)
        private val webView: WebView = itemView.findViewById(ViewIds.vWebView)

        /**
         * The running countdown, or null when none runs; clearTimer is the only place that cancels
         * it.
         */
        private var countDownTimer: CountDownTimer? = null

        fun bind(promotion: Promotion, isRegistered: Boolean) {
            if (promotion.withPhotoContest) {
                goSiteLayout.visibility = View.VISIBLE
                goSiteLayout.setThrottledClickListener { listener.onPromotionClick(promotion.href) }
            } else {
                goSiteLayout.visibility = View.GONE
            }

            // bigImage is preferred, image is the fallback, and the view is hidden only when both
            // are null or empty.
            if (!promotion.bigImage.isNullOrEmpty()) {
                image.visibility = View.VISIBLE
                image.loadImage(promotion.bigImage)
            } else if (!promotion.image.isNullOrEmpty()) {
                image.visibility = View.VISIBLE
                image.loadImage(promotion.image)
            } else {
                image.visibility = View.GONE
            }

            // Recorded so the divider check at the end of bind knows whether the description is
            // shown.
            val isWebViewVisible: Boolean

            if (!promotion.description.isNullOrEmpty()) {
                isWebViewVisible = true
                webView.visibility = View.VISIBLE
                // A new client is set on each bind, so its link handling always refers to this
                // holder's WebView and listener.
                webView.webViewClient = object : WebViewClient() {
                    // Returning true stops the WebView from loading these links itself, so the
                    // description stays in place after the listener is told.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        // PDF links are handed to an external viewer, other links go to the listener
                        if (url.contains(".pdf")) {
                            webView.context.openWithMimeType(url, "application/pdf")
                            return true
                        }

                        listener.onLinkClick(url)
                        return true
                    }
                }
                webView.isVerticalScrollBarEnabled = false
                webView.isHorizontalScrollBarEnabled = false
                // A null base URL and explicit UTF-8 are passed so the description markup renders
                // as a standalone page.
                webView.loadDataWithBaseURL(null, promotion.description.htmlBody(), "text/html", "utf-8", null)
            } else {
                isWebViewVisible = false
                webView.visibility = View.GONE
            }

            // A non-empty override title replaces the timer title; otherwise the title is left as
            // it was.
            promotion.overrideCounter?.run {
                if (!title.isNullOrEmpty()) {
                    timer.title = title!!
                }
            }

            // The override counter date wins over periodEnd. millisUntilEnd is null when both are
            // absent, for example an end 90 000 ms ahead gives a 90 second countdown.
            val endDate = promotion.overrideCounter?.date ?: promotion.periodEnd
            val millisUntilEnd = endDate?.run {
                time - Date().time
            }
            // Cancels any countdown from a previous bind before a new one starts, so two timers
            // never write into the same TimerView.
            clearTimer()
            // With no end date or a termless promotion, both the ended label and the timer are
            // hidden.
            if (millisUntilEnd != null && !promotion.isTermless) {
                // An end date now or in the past shows the ended label and no timer.
                if (millisUntilEnd <= 0) {
                    ended.visibility = View.VISIBLE
                    timer.visibility = View.GONE
                } else {
                    ended.visibility = View.GONE
                    // Ticks once per second; the timer view becomes visible only on the first tick
                    // and then shows the remaining milliseconds.
                    countDownTimer = object : CountDownTimer(millisUntilEnd, TimeUnit.SECONDS.toMillis(1)) {
                        override fun onTick(millisUntilFinished: Long) {
                            timer.visibility = View.VISIBLE
                            timer.remainingMillis = millisUntilFinished
                        }

                        // Nothing happens at zero, so the last shown value stays on screen.
                        override fun onFinish() {}
                    }
                    countDownTimer?.start()
                }
            } else {
                ended.visibility = View.GONE
                timer.visibility = View.GONE
            }

            // Registration is offered only when it is enabled, registration info exists and the
            // end date is absent or still in the future, measured against the current time again.
            if (promotion.withRegistration &&
                promotion.registrationInfo != null &&
                (endDate == null || endDate.time > Date().time)
            ) {
                registration.visibility = View.VISIBLE
                // The already-registered label follows isRegistered, but only while the
                // registration button is shown.
                alreadyRegistered.isVisible = isRegistered
                registration.setThrottledClickListener {
                    listener.onRegisterClick(promotion.id, promotion.registrationInfo)
                }
            } else {
                registration.visibility = View.GONE
                alreadyRegistered.visibility = View.GONE
            }

            // The divider is hidden only when the registered label, the registration button and
            // the description are all hidden.
            divider.isGone = !alreadyRegistered.isVisible && !registration.isVisible && !isWebViewVisible
        }

        /**
         * Can be called when no countdown runs; it then only leaves the field null.
         */
        fun clearTimer() {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    // Discount of newValue against oldValue in percent, rounded up
    fun calculateDiscountPercent(newValue: Int, oldValue: Int): Int =
        ceil(100.0 - newValue.toFloat() / oldValue * 100).toInt()

    /**
     * Binds the base offer, the first unit, the cart button and the kit totals. Subclasses bind
     * their extra units first and then call this bind, so this always runs last.
     */
    open inner class OneUnitViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val backgroundOffer = view.findViewById<RelativeLayout>(R.id.promotion_kit_item_rl_background_offer_base)
        private val photo = view.findViewById<LoadableImageView>(R.id.promotion_kit_item_iv_photo_base)
        private val discount = view.findViewById<TextView>(R.id.promotion_kit_item_tv_discount_count_base)
        private val title = view.findViewById<TextView>(R.id.promotion_kit_item_tv_title_base)
        private val price = view.findViewById<PriceView>(R.id.promotion_kit_item_cv_price_base)

        private val backgroundUnitOne = view.findViewById<RelativeLayout>(R.id.promotion_kit_item_rl_background_unit_one)
        private val photoUnitOne = view.findViewById<LoadableImageView>(R.id.promotion_kit_item_iv_photo_unit_one)
        private val discountUnitOne = view.findViewById<TextView>(R.id.promotion_kit_item_tv_discount_unit_one)
        private val quantityUnitOne = view.findViewById<TextView>(R.id.promotion_kit_item_tv_quantity_unit_one)
        private val titleUnitOne = view.findViewById<TextView>(R.id.promotion_kit_item_tv_title_unit_one)
        private val priceUnitOne = view.findViewById<PriceView>(R.id.promotion_kit_item_price_view_unit_one)

        private val kitTitle = view.findViewById<TextView>(R.id.promotion_kit_item_tv_kit_title)
        private val kitDiscount = view.findViewById<TextView>(R.id.promotion_kit_item_tv_kit_discount)
        private val kitPrice = view.findViewById<TextView>(R.id.promotion_kit_item_tv_kit_price)
        private val kitOldPrice = view.findViewById<CrossedTextView>(R.id.promotion_kit_item_tv_kit_old_price)

        private val cart = view.findViewById<LinearLayout>(R.id.promotion_kit_item_ll_cart)
        private val cartImage = view.findViewById<ImageView>(R.id.promotion_kit_item_iv_cart_image)
        private val cartText = view.findViewById<TextView>(R.id.promotion_kit_item_tv_cart_text)

        open fun bind(kitGroup: KitGroup) {
            // A value of 1 switches to full-discount mode: items show their old price with no
            // strike-through or badge, and the kit totals show the old total and the percent
            // instead.
            val isFullDiscount = kitGroup.isShowFullDiscount == 1

            val baseOffer = kitGroup.baseOffer
            kitTitle.text = kitGroup.nameForBlock

            backgroundOffer.setThrottledClickListener { listener.onPhotoClick(adapterPosition, baseOffer, 0) }
            photo.loadImageForSize(baseOffer.image, PhotoSize.SMALL)
            title.text = baseOffer.offerTitle()

            val basePriceObject = baseOffer.costObject
            val baseDiscount = basePriceObject.discountPercent
            if (baseDiscount > 0 && !isFullDiscount) {
                discount.visibility = View.VISIBLE
                discount.text = baseDiscount.formatDiscount()
            } else {
                discount.visibility = View.GONE
            }

            // For example, newValue 800 and oldValue 1000 in full-discount mode show 1000 with an
            // old value of 0, which is passed as the value to cross out.
            val basePriceNewValue = if (isFullDiscount) basePriceObject.oldValue else basePriceObject.newValue
            val basePriceOldValue = if (isFullDiscount) 0 else basePriceObject.oldValue
            price.showStatus(
                baseOffer.status.orEmpty(),
                basePriceNewValue,
                basePriceOldValue,
                basePriceObject.currency
            )

            // The first offer of the first unit is shown, so a kit with no units or a first unit
            // with no offers throws IndexOutOfBoundsException.
            val kitUnit = kitGroup.units[0]
            val offer = kitUnit.offers[0]
            val priceObject = offer.costObject
            backgroundUnitOne.setThrottledClickListener { listener.onPhotoClick(adapterPosition, offer, 0) }
            titleUnitOne.text = offer.offerTitle()
            photoUnitOne.loadImageForSize(offer.image, PhotoSize.SMALL)

            val basePriceNewValueUnitOne = if (isFullDiscount) priceObject.oldValue else priceObject.newValue
            val basePriceOldValueUnitOne = if (isFullDiscount) 0 else priceObject.oldValue
            priceUnitOne.showStatus(
                offer.status.orEmpty(),
                basePriceNewValueUnitOne,
                basePriceOldValueUnitOne,
                priceObject.currency
            )

            val offerDiscount = priceObject.discountPercent
            if (offerDiscount > 0 && !isFullDiscount) {
                discountUnitOne.visibility = View.VISIBLE
                discountUnitOne.text = offerDiscount.formatDiscount()
            } else {
                discountUnitOne.visibility = View.GONE
            }

            // The quantity label appears only for quantities above 1.
            if (offer.quantity > 1) {
                quantityUnitOne.visibility = View.VISIBLE
                quantityUnitOne.text = context.getString(R.string.offer_kit_quantity, offer.quantity)
            } else {
                quantityUnitOne.visibility = View.GONE
            }

            // Each unit maps to its first offer; if two units share an id, the later one replaces
            // the earlier one in the map.
            val selectedOffers = kitGroup.units.map { it.id to it.offers.first() }.toMap()
            // The icon and text switch to in-cart before the listener runs, and only when
            // DataManager does not already hold this exact purchase.
            cart.setThrottledClickListener {
                // Show the kit as added right away, before the listener handles the purchase
                if (!DataManager.getInstance().isCartPurchaseInCart(baseOffer.id, kitGroup.id, selectedOffers)) {
                    cartImage.setImageResource(R.drawable.ic_cart_small_in)
                    cartText.setText(R.string.common_in_cart)
                }
                listener.onKitCartClick(baseOffer.id, kitGroup.id, selectedOffers)
            }

            // The cart state is read from DataManager on each bind, so a rebound row shows whether
            // the same base offer, kit and unit offers are already in the cart.
            if (DataManager.getInstance().isCartPurchaseInCart(baseOffer.id, kitGroup.id, selectedOffers)) {
                cartImage.setImageResource(R.drawable.ic_cart_small_in)
                cartText.setText(R.string.common_in_cart)
            } else {
                cartImage.setImageResource(R.drawable.ic_cart_small)
                cartText.setText(R.string.common_to_cart)
            }

            // The totals start with the base offer counted once and add each unit's first offer
            // times its quantity. All units are included, even those this holder does not show.
            var newValue = basePriceObject.newValue
            var oldValue = basePriceObject.oldValue
            kitGroup.units.forEach { unit ->
                val baseOffer = unit.offers.first()
                // For example, base 500/600 plus one unit at 100/150 with quantity 2 gives totals
                // of 700 and 900.
                newValue += baseOffer.costObject.newValue * baseOffer.quantity
                oldValue += baseOffer.costObject.oldValue * baseOffer.quantity
            }

            // The kit price shows the new total in both modes.
            kitPrice.text = newValue.formatPrice()
            if (isFullDiscount) {
                kitOldPrice.visibility = View.VISIBLE
                kitOldPrice.text = oldValue.formatPrice()

                // With the totals 700 and 900 from above, calculateDiscountPercent gives ceil(100
                // - 77.78) = 23 percent.
                val percent = calculateDiscountPercent(newValue, oldValue)
                kitDiscount.visibility = View.VISIBLE
                kitDiscount.text = percent.formatDiscount()
            } else {
                kitOldPrice.visibility = View.GONE
                kitDiscount.visibility = View.GONE
            }
        }
    }

    /**
     * Adds the second unit's views; the kit needs at least two units, each with at least one
     * offer, or indexing throws.
     */
    open inner class TwoUnitsViewHolder(view: View) : OneUnitViewHolder(view) {

        private val backgroundUnitTwo = view.findViewById<RelativeLayout>(R.id.promotion_kit_item_rl_background_unit_two)
        private val photoUnitTwo = view.findViewById<LoadableImageView>(R.id.promotion_kit_item_iv_photo_unit_two)
        private val discountUnitTwo = view.findViewById<TextView>(R.id.promotion_kit_item_tv_discount_unit_two)
        private val quantityUnitTwo = view.findViewById<TextView>(R.id.promotion_kit_item_tv_quantity_unit_two)
        private val titleUnitTwo = view.findViewById<TextView>(R.id.promotion_kit_item_tv_title_unit_two)
        private val priceUnitTwo = view.findViewById<PriceView>(R.id.promotion_kit_item_cv_price_unit_two)

        /**
         * Binds units[1] into this holder's own views, then calls the one-unit bind for everything
         * else.
         */
        override fun bind(kitGroup: KitGroup) {
            val isFullDiscount = kitGroup.isShowFullDiscount == 1
            val offer = kitGroup.units[1].offers[0]
            backgroundUnitTwo.setThrottledClickListener { listener.onPhotoClick(adapterPosition, offer, 0) }
            titleUnitTwo.text = offer.offerTitle()
            photoUnitTwo.loadImageForSize(offer.image, PhotoSize.SMALL)

            val priceObject = offer.costObject
            // Same full-discount rule as the first unit: the old price is shown as the price and
            // no crossed-out value is passed.
            val basePriceNewValue = if (isFullDiscount) priceObject.oldValue else priceObject.newValue
            val basePriceOldValue = if (isFullDiscount) 0 else priceObject.oldValue
            priceUnitTwo.showStatus(
                offer.status.orEmpty(),
                basePriceNewValue,
                basePriceOldValue,
                priceObject.currency
            )

            val offerDiscount = priceObject.discountPercent
            if (offerDiscount > 0 && !isFullDiscount) {
                discountUnitTwo.visibility = View.VISIBLE
                discountUnitTwo.text = offerDiscount.formatDiscount()
            } else {
                discountUnitTwo.visibility = View.GONE
            }

            if (offer.quantity > 1) {
                quantityUnitTwo.visibility = View.VISIBLE
                quantityUnitTwo.text = context.getString(R.string.offer_kit_quantity, offer.quantity)
            } else {
                quantityUnitTwo.visibility = View.GONE
            }

            // Runs last, so the shared fields such as cart and totals are set by the one-unit bind
            // after the second unit is shown.
            super.bind(kitGroup)
        }
    }

    /**
     * Adds the third unit's views; the kit needs at least three units, each with at least one
     * offer.
     */
    inner class ThreeUnitsViewHolder(view: View) : TwoUnitsViewHolder(view) {

        private val backgroundUnitThree = view.findViewById<RelativeLayout>(R.id.promotion_kit_item_rl_background_unit_three)
        private val photoUnitThree = view.findViewById<LoadableImageView>(R.id.promotion_kit_item_iv_photo_unit_three)
        private val discountUnitThree = view.findViewById<TextView>(R.id.promotion_kit_item_tv_discount_unit_three)
        private val quantityUnitThree = view.findViewById<TextView>(R.id.promotion_kit_item_tv_quantity_unit_three)
        private val titleUnitThree = view.findViewById<TextView>(R.id.promotion_kit_item_tv_title_unit_three)
        private val priceUnitThree = view.findViewById<PriceView>(R.id.promotion_kit_item_cv_price_unit_three)

        /**
         * Binds units[2], then the two-unit bind runs, which in turn calls the one-unit bind.
         */
        override fun bind(kitGroup: KitGroup) {
            val isFullDiscount = kitGroup.isShowFullDiscount == 1
            val offer = kitGroup.units[2].offers[0]
            val priceObject = offer.costObject
            backgroundUnitThree.setThrottledClickListener { listener.onPhotoClick(adapterPosition, offer, 0) }
            titleUnitThree.text = offer.offerTitle()
            photoUnitThree.loadImageForSize(offer.image, PhotoSize.SMALL)

            val basePriceNewValue = if (isFullDiscount) priceObject.oldValue else priceObject.newValue
            val basePriceOldValue = if (isFullDiscount) 0 else priceObject.oldValue
            priceUnitThree.showStatus(
                offer.status.orEmpty(),
                basePriceNewValue,
                basePriceOldValue,
                priceObject.currency
            )

            // The third unit's badge follows the same rule as the others: shown only for a
            // positive percent and not in full-discount mode.
            val discount = priceObject.discountPercent
            if (discount > 0 && !isFullDiscount) {
                discountUnitThree.visibility = View.VISIBLE
                discountUnitThree.text = discount.formatDiscount()
            } else {
                discountUnitThree.visibility = View.GONE
            }

            if (offer.quantity > 1) {
                quantityUnitThree.visibility = View.VISIBLE
                quantityUnitThree.text = context.getString(R.string.offer_kit_quantity, offer.quantity)
            } else {
                quantityUnitThree.visibility = View.GONE
            }

            // Continues the chain, so a three-unit row binds in the order third unit, second unit,
            // then base offer, first unit, cart and totals.
            super.bind(kitGroup)
        }
    }
}

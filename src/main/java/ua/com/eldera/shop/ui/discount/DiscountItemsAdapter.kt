/*
 * RecyclerView adapter for the discount screen that turns each list item into one of several
 * holders: a video header, an HTML block, offer cards, a timer or period plate, a horizontal offer
 * carousel, section titles and a "more" button. onCreateViewHolder picks the holder by layout id
 * and onBindViewHolder picks the bind call by item class, so both must agree with the layout the
 * base adapter gives each item. Clicks and link taps leave through the shared listener, either as
 * ListEvent objects or as offer callbacks. The attach, detach and recycle hooks resume and pause
 * web views and release video players, and all video holders of one adapter share the
 * autoPlayAllowed flag.
 */
package ua.com.eldera.shop.ui.discount

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import app.ui.binding.ButtonBinding
import app.ui.binding.DiscountTimerBinding
import databinding.IconLabelBinding
import app.ui.binding.LinearRecyclerBinding
import app.ui.binding.VideoPlayerBinding
import app.ui.binding.WebViewBinding
import app.ui.views.ListDividerDecoration
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.Change
import ua.com.eldera.shop.manager.PlayerCache
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferViewHolder
import ua.com.eldera.shop.ui.base.adapter.OffersCarouselAdapter
import ua.com.eldera.shop.ui.base.adapter.findChange
import ua.com.eldera.shop.ui.promotion.PromotionItemsAdapter
import ua.com.eldera.shop.ui.view.PromoPercentView
import ua.com.eldera.shop.util.ext.isBuyableOrWaiting
import ua.com.eldera.shop.util.ext.setupWebView
import ua.com.eldera.shop.util.ext.wrapWithStyles

/**
 * Video players are requested, saved and released by video URL through exoPlayerManager, and every
 * holder reports user actions to the same listener.
 */
class DiscountItemsAdapter(
    private val exoPlayerManager: PlayerCache,
    private val listener: OfferItemsListAdapter.OfferListener
) : ItemsListAdapter() {

    // Only the first started video fades out its preview image; later ones hide it at once.
    private var autoPlayAllowed = true

    inner class VideoViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = VideoPlayerBinding.bind(itemView)

        /**
         * The preview image is loaded first, so it is all that shows when the item has no video
         * URL.
         */
        fun bind(item: DiscountHeaderItem) {
            loadUrlWithCallback(binding.image, item.imageUrl)
            item.videoUrl?.also { playVideo(it) }
        }

        /**
         * The fade listener is added to the player itself, so it fires whenever that player starts
         * playing. playWhenReady is set before the player is attached to the view.
         */
        fun playVideo(videoUrl: String) {
            val playerView = binding.player
            val player = exoPlayerManager.getPlayer(context, videoUrl)
            // The flag belongs to the adapter, not the holder, so a second bind of the first
            // video's holder also hides the image at once.
            if (autoPlayAllowed) {
                autoPlayAllowed = false
                player.addListener(object : Player.Listener {
                    override fun onIsPlayingChanged(rendered: Boolean) {
                        if (rendered) binding.image.animate().alpha(0f).setDuration(1000L).start()
                    }
                })
            } else {
                binding.image.alpha = 0f
            }
            player.playWhenReady = true
            playerView.player = player
        }

        /**
         * Called from onViewRecycled. Play info is saved before this item's entry is removed and
         * its player is released. An unbound holder skips the removal, and a null videoUrl is
         * passed on as an empty string key.
         */
        fun release() {
            exoPlayerManager.savePlayInfos()
            (item as DiscountHeaderItem?)?.also {
                val url = it.videoUrl.orEmpty()
                exoPlayerManager.removePlayInfo(url)
                exoPlayerManager.releasePlayer(url)
            }
        }
    }

    inner class HtmlViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = WebViewBinding.bind(itemView)

        init {
            with(binding.webView) {
                setupWebView()
                this.isVerticalScrollBarEnabled = false
                this.isHorizontalScrollBarEnabled = false
                // After a page finishes, the container is asked to lay out again so it can size
                // itself to the loaded content.
                this.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        binding.webContainer.requestLayout()
                    }

                    // Returning true stops the WebView from opening the link itself. Every
                    // navigation becomes a DocumentAction event for the listener instead.
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        val url = request.url.toString()
                        listener.onItemEvent(PromotionItemsAdapter.DocumentAction(url))
                        return true
                    }
                }
            }
        }

        /**
         * The null base URL and null history URL load the styled HTML as standalone data. Relative
         * links have no base to resolve against.
         */
        fun load(html: String) {
            binding.webView.loadDataWithBaseURL(
                null,
                html.wrapWithStyles(),
                "text/html",
                "utf-8",
                null
            )
        }

        /**
         * resumeTimers and pauseTimers act on all WebViews in the process, not only this one.
         * Pausing one detached holder therefore also stops JavaScript timers in any other visible
         * web view.
         */
        fun resume() {
            with(binding.webView) {
                onResume()
                resumeTimers()
            }
        }

        fun pause() {
            with(binding.webView) {
                onPause()
                pauseTimers()
            }
        }
    }

    /**
     * The base holder gets a lookup that reads items from this adapter by position.
     */
    inner class DiscountOfferViewHolder(itemView: View) : OfferViewHolder(
        itemView, { position -> getItem(position) as ListItem }, listener
    ) {
        private val promoPercent = itemView.findViewById<PromoPercentView>(R.id.viewPercent)
        private val layoutSoldOut = itemView.findViewById<FrameLayout>(R.id.layoutSoldOut)
        private val soldOutLabel = itemView.findViewById<TextView>(R.id.tvSoldOut)
        private val promoCodeTitle = itemView.findViewById<TextView>(R.id.tvPromoCodeTitle)
        private val layoutPromoCode = itemView.findViewById<FrameLayout>(R.id.layoutPromoCode)
        private val promoCodeView = itemView.findViewById<TextView>(R.id.tvPromoCode)

        init {
            // A tap on the promo code box emits OnPromoCodeClick only when the bound offer has a
            // code.
            layoutPromoCode.setOnClickListener {
                (item as OfferItem?)?.offer?.promoCodeInfo?.code
                    ?.also { listener.onItemEvent(OnPromoCodeClick(it)) }
            }
        }

        fun bind(offer: Offer) {
            super.bind(offer, null, 0)
            // The inner container is made inert, so a tap anywhere on the card goes to the
            // itemView listener below.
            container.apply {
                foreground = null
                isFocusableInTouchMode = false
                isFocusable = false
                isClickable = false
            }
            itemView.setOnClickListener {
                (item as OfferItem?)?.also {
                    // A tap on the card reports the offer to onQuantityChanged with a quantity of
                    // 0.
                    listener.onQuantityChanged(it.offer, 0)
                }
            }
            // A promo code discount wins over the offer's own percent. With a code at 15 and the
            // offer at 10, the shown discount is 15.
            val discount = offer.promoCodeInfo?.percentDiscount
                ?: offer.percentDiscount

            priceView.bindPrices(offer.promoPrice, offer.price, discount)
            lowestPriceView.updatePrices(offer.minMonthPrice, offer.minMonthPercentDiscount, offer.price, offer.percentDiscount)
            promoCodeTitle.isVisible = !offer.promoCodeInfo?.title.isNullOrEmpty()
            promoCodeTitle.text = offer.promoCodeInfo?.title
            // The code box needs a non-empty code and a promo price that is non-zero and below the
            // price. Price 100 with promo 80 shows it, while promo 0 or promo 100 hides it.
            layoutPromoCode.isVisible = !offer.promoCodeInfo?.code.isNullOrEmpty() &&
                    offer.promoPrice != 0.0 && offer.price > offer.promoPrice
            promoCodeView.text = offer.promoCodeInfo?.code
            // Not being buyable or waiting takes precedence over promoSoldOut for the label text.
            // When neither holds, the overlay is hidden and its text is left as it was.
            layoutSoldOut.isVisible = offer.promoSoldOut == true || offer.isBuyableOrWaiting().not()
            if (offer.isBuyableOrWaiting().not()) {
                soldOutLabel.text = context.getString(R.string.finished_sale)
            } else if (offer.promoSoldOut == true) {
                soldOutLabel.text = context.getString(R.string.not_enough_goods)
            }
        }
    }

    inner class MoreButtonViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = ButtonBinding.bind(itemView)

        init {
            // The debounced click sends the bound item's id as OnSectionClick.
            binding.button.setOnDebouncedClickListener {
                (item as DiscountMoreOffersItem?)?.also { item ->
                    listener.onItemEvent(OnSectionClick(item.id))
                }
            }
        }
    }

    inner class DiscountTimerViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = DiscountTimerBinding.bind(itemView)

        /**
         * If showTimer is true but timerEnd is null, the title and period are written into
         * discountInfo, which stays hidden, and the timer is shown without a countdown.
         */
        fun bind(item: DiscountPromoItem) {
            binding.discountInfo.isVisible = !item.showTimer
            binding.timer.isVisible = item.showTimer
            if (item.showTimer && item.timerEnd != null) {
                binding.timer.startCountdown(item.timerEnd)
            } else {
                binding.discountInfo.setTitleAndPeriod(item.title, item.periodStart, item.periodEnd, item.periodCustom)
            }
        }
    }

    inner class OffersCarouselViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = LinearRecyclerBinding.bind(itemView)

        init {
            // The carousel scrolls horizontally and snaps so the first visible card aligns to the
            // start edge.
            with(binding.list) {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(this@OffersCarouselViewHolder.context, RecyclerView.HORIZONTAL, false)
                adapter = OffersCarouselAdapter(listener)
                addItemDecoration(ListDividerDecoration(this@OffersCarouselViewHolder.context))
                GravitySnapHelper(Gravity.START).attachToRecyclerView(this)
            }
        }

        fun submitOffers(offerItems: List<OfferItem>) {
            (binding.list.adapter as OffersCarouselAdapter).submitList(offerItems) {
                binding.list.scrollToPosition(0)
            }
        }
    }

    inner class PromoBackgroundViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = IconLabelBinding.bind(itemView)

        init {
            // The click is read from the bound DiscountSectionTitleItem at tap time, so it always
            // uses the current sectionId.
            binding.container.setOnDebouncedClickListener {
                (item as DiscountSectionTitleItem?)?.also { item ->
                    listener.onItemEvent(OnSectionClick(item.sectionId))
                }
            }
        }

        fun bind(sectionId: Int, title: String) {
            binding.label.text = title
            // Only positive section ids make the title clickable and show the icon. An id of 0 or
            // below leaves a plain label, because isClickable false stops the listener set in init
            // from being reached.
            binding.container.isClickable = sectionId > 0
            binding.icon.isVisible = sectionId > 0
        }
    }

    /**
     * The view type is the layout resource id. The three offer layouts share one holder, and
     * unknown types fall back to the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_video_player -> VideoViewHolder(view)
            R.layout.item_web_view -> HtmlViewHolder(view)
            R.layout.item_button -> MoreButtonViewHolder(view)
            R.layout.item_offer,
            R.layout.item_offer_large,
            R.layout.item_offer_small -> DiscountOfferViewHolder(view)
            R.layout.item_discount_plate -> DiscountTimerViewHolder(view)
            R.layout.item_offers_carousel -> OffersCarouselViewHolder(view)
            R.layout.item_promo_background -> PromoBackgroundViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Every OfferViewHolder, including DiscountOfferViewHolder, has onInfoClick called each time
     * it is attached.
     */
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder) {
            is HtmlViewHolder -> holder.resume()
            is OfferViewHolder -> holder.onInfoClick()
        }
    }

    override fun onViewDetachedFromWindow(holder: ItemViewHolder) {
        super.onViewDetachedFromWindow(holder)
        when (holder) {
            is HtmlViewHolder -> holder.pause()
        }
    }

    /**
     * Recycling a video holder releases its player, while a recycled HTML holder is only paused.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is VideoViewHolder -> holder.release()
            is HtmlViewHolder -> holder.pause()
        }
    }

    /**
     * The casts assume the view type chosen for the item matches the holder created for it. Item
     * classes not listed here, including other OfferItem subtypes, are not bound by this method.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is OfferItem.CountOfferItem -> (holder as DiscountOfferViewHolder).bind(item.offer)
            is DiscountHeaderItem -> (holder as VideoViewHolder).bind(item)
            is DiscountPromoItem -> (holder as DiscountTimerViewHolder).bind(item)
            is DiscountHtmlItem -> (holder as HtmlViewHolder).load(item.html)
            is DiscountSectionTitleItem -> (holder as PromoBackgroundViewHolder).bind(item.sectionId, item.title)
            is DiscountOfferListItem -> (holder as OffersCarouselViewHolder).submitOffers(item.offerItems)
        }
    }

    /**
     * When a header item is replaced by another header item that has a video URL, only playVideo
     * runs and the image is not reloaded. Every other change, including a header whose new URL is
     * null, goes to the base adapter's payload handling.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        val dataChange = payloads.filterIsInstance<Change>().findChange()
        val oldItem = dataChange?.oldData
        val newItem = dataChange?.newData
        if (oldItem is DiscountHeaderItem && newItem is DiscountHeaderItem) {
            newItem.videoUrl
                ?.also { (holder as VideoViewHolder).playVideo(it) }
                ?: super.onBindViewHolder(holder, position, payloads)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Both events reach the screen through listener.onItemEvent. OnSectionClick carries either a
     * more-offers item id or a section id.
     */
    data class OnPromoCodeClick(val promoCode: String) : ItemsListAdapter.ListEvent
    data class OnSectionClick(val id: Int) : ItemsListAdapter.ListEvent
}

/*
 * Builds the rows of a discount page in a list: a banner with an optional video, the promotion
 * period, HTML text, section titles, 'more offers' buttons and offer cards. Other item and view
 * types go to the base offer adapter. Each view type is a layout id, and onCreateViewHolder picks
 * the holder for it. The first onBindViewHolder then matches the item class to that holder. Banner
 * holders share the injected player manager: binding or replaying a video gives it a new listener,
 * and recycling clears that listener. All clicks go to the listener set by setListener.
 */
package ua.com.eldera.shop.screen.discount

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.ExoPlayerManager
import ua.com.eldera.shop.ui.adapter.itemnew.ItemViewHolder
import ua.com.eldera.shop.ui.adapter.itemnew.OfferItemsListAdapter
import ua.com.eldera.shop.ui.adapter.itemnew.OfferListItem.OfferItem
import ua.com.eldera.shop.ui.adapter.itemnew.changePayloads
import ua.com.eldera.shop.ui.widget.DiscountInfoView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.utils.exts.view.disableFocus
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.utils.exts.wrapHtml

class DiscountItemsAdapter @Inject constructor() :
    OfferItemsListAdapter<DiscountItemsAdapter.ItemActionListener>() {

    /**
     * Set by member injection. It must be injected before any banner is bound, or the lateinit
     * access throws.
     */
    @Inject
    protected lateinit var exoPlayerManager: ExoPlayerManager

    /**
     * When null, every click handler here does nothing, because each one calls it with ?.
     */
    private var listener: ItemActionListener? = null

    /**
     * The casts assume each item class maps to the layout whose holder is matched here. A mismatch
     * throws ClassCastException.
     */
    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) =
        when (val item = getItem(position)) {
            is OfferItem -> (holder as DiscountOfferViewHolder).bind(item)
            is PromoBanner -> (holder as HeaderViewHolder).bind(item)
            is PromoPeriod -> (holder as PromoInfoViewHolder).bind(item)
            is PromoDescription -> (holder as HtmlViewHolder).loadHtml(item.html)
            is SectionHeader -> (holder as SectionTitleViewHolder).setTitle(item.title)
            else -> super.onBindViewHolder(holder, position)
        }


    override fun getListener() = listener

    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        // When a banner is updated from one banner to another and the new one has a video URL,
        // only the video is restarted and the image is not reloaded. A banner without a video,
        // other item pairs and binds without change payloads all go to the base adapter.
        payloads.changePayloads?.let { changePayloads ->
            val oldItem = changePayloads.oldItem
            val newItem = changePayloads.newItem
            if (oldItem is PromoBanner && newItem is PromoBanner) {
                newItem.videoUrl?.let {
                    (holder as HeaderViewHolder).playVideo(it)

                } ?: super.onBindViewHolder(holder, position, payloads)

            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        } ?: super.onBindViewHolder(holder, position, payloads)
    }

    override fun onViewRecycled(holder: ItemViewHolder<*>) {
        // Only banner holders need cleanup here. Clearing the listener stops a recycled row's fade
        // callbacks from driving a view that has been reused.
        when (holder) {
            is HeaderViewHolder -> holder.releasePlayer()
        }
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> =
        when (viewType) {
            // The viewType value is inflated directly as the layout resource.
            R.layout.item_discount_header -> HeaderViewHolder(parent.inflate(viewType))
            R.layout.item_discount_promo_info -> PromoInfoViewHolder(parent.inflate(viewType))
            // Three offer layouts (big, gallery, list) share one holder, since they differ only in
            // layout.
            R.layout.item_offer_discount_big_one,
            R.layout.item_offer_discount_gallery,
            R.layout.item_offer_discount_list -> DiscountOfferViewHolder(parent.inflate(viewType))
            R.layout.item_discount_section_title -> SectionTitleViewHolder(parent.inflate(viewType))
            R.layout.item_discount_more_offers -> MoreOffersViewHolder(parent.inflate(viewType))
            R.layout.item_discount_html -> HtmlViewHolder(parent.inflate(viewType))
            else -> super.onCreateViewHolder(parent, viewType)
        }

    inner class HeaderViewHolder(view: View) : InnerItemViewHolder<PromoBanner>(view) {
        private val imageView: ImageView = view.findViewById(ViewIds.vImage)
        private val playerView: PlayerView = view.findViewById(ViewIds.vPlayer)

        fun bind(item: PromoBanner) {
            imageView.loadImage(item.imageUrl)
            item.videoUrl?.let { playVideo(it) }
        }

        internal fun playVideo(videoUrl: String) {
            // The player comes from the manager, keyed by the video URL.
            playerView.setPlayer(exoPlayerManager.getPlayer(videoUrl))
            exoPlayerManager.setListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    // The image fades out over 1000 ms while the video plays and fades back in
                    // when playback stops, so the still image covers the player whenever it is not
                    // playing.
                    if (isPlaying) {
                        imageView.animate().alpha(0f).setDuration(1000L).start()
                    } else {
                        imageView.animate().alpha(1f).setDuration(1000L).start()
                    }
                }

            })
           playerView.player?.d()
        }

        internal fun releasePlayer() {
            exoPlayerManager.setListener(null)
        }
    }

    inner class PromoInfoViewHolder(view: View) : InnerItemViewHolder<PromoPeriod>(view) {
        fun bind(item: PromoPeriod) {
            (itemView as DiscountInfoView).bindDescription(item.title, item.description, item.dateStart, item.dateEnd)
        }
    }


    inner class DiscountOfferViewHolder(view: View) : OfferViewHolder<OfferItem>(view) {

        private val promoLayout: FrameLayout = view.findViewById(ViewIds.vLayoutPromo)
        private val promoCodeView: TextView = view.findViewById(ViewIds.vPromoCode)

        override fun bind(item: OfferItem) {
            super.bind(item)
            val offer = item.offer

            // Making the content layout non-focusable and non-clickable lets taps fall through to
            // itemView's listener set below.
            getContentLayout().apply {
                disableFocus()
                isFocusableInTouchMode = false
                isFocusable = false
                isClickable = false
            }
            itemView.setOnClickListener {
                // The item is read at click time, so the offer reported is the one bound now. The
                // current pager page is sent along with the position and the offer.
                getItem()?.let { listener?.onOfferClick(bindingAdapterPosition, it.offer, getImagesPager().currentItem) }
            }

            getPriceView().setPrices(offer.promoPrice, offer.price)

            // The promo block shows only for a non-empty code with a promo price that is non-zero
            // and lower than the price. For example, promoPrice 80 and price 100 show it, while
            // promoPrice 0 or 120 hide it.
            if (!offer.promoCode.isNullOrEmpty() && offer.promoPrice != 0 && offer.promoPrice < offer.price) {
                promoCodeView.text = offer.promoCode
                promoLayout.visibility = View.VISIBLE
            } else {
                promoLayout.visibility = View.GONE
            }
            // This listener is attached even when the block is hidden. The code is re-read from
            // the current item when clicked.
            promoLayout.setOnClickListener {
                getItem()?.let { listener?.onPromoCodeClick(it.offer.promoCode) }
            }
        }
    }

    inner class SectionTitleViewHolder(view: View) : InnerItemViewHolder<SectionHeader>(view) {
        private val titleView: TextView = view.findViewById(ViewIds.vTitle)

        init {
            view.setOnClickListener {
                getItem()?.let {
                    // The location argument tells the listener which view was tapped: this title
                    // sends "categoryName" and the 'more offers' button sends "button".
                    listener?.onSectionClick(it.sectionId, "categoryName")
                }
            }
        }

        fun setTitle(title: String) {
            titleView.text = title
        }
    }

    inner class MoreOffersViewHolder(view: View) : InnerItemViewHolder<SectionFooter>(view) {
        private val moreOffersButton: Button = view.findViewById(ViewIds.vMoreOffers)

        init {
            // A debounced listener, so fast repeated taps do not fire several section clicks.
            moreOffersButton.setOnDebouncedClickListener {
                getItem()?.let {
                    listener?.onSectionClick(it.sectionId, "button")
                }
            }
        }
    }

    inner class HtmlViewHolder(view: View) : InnerItemViewHolder<PromoDescription>(view) {
        fun loadHtml(html: String) {
            (itemView as WebView).apply {
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
                // The HTML is wrapped before loading, with no base or history URL, as UTF-8
                // text/html.
                loadDataWithBaseURL(null, html.wrapHtml(), "text/html", "utf-8", null)
            }
        }
    }


    interface ItemActionListener : OfferItemsListAdapter.OfferActionListener {
        fun onPromoCodeClick(promoCode: String?)
        /**
         * Has an empty default body, so implementers may ignore section clicks.
         */
        fun onSectionClick(sectionId: String, location: String) {}
    }
}

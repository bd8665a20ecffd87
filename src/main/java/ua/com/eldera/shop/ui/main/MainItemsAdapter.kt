/*
 * Builds the rows of the main screen list from AdapterItem objects, creating a view holder for
 * each ViewType ordinal and binding it from the matching MainItem subtype. Every holder reports
 * taps through the one MainItemsListener passed in, and each carousel row also hands that listener
 * to its own nested OffersCarouselAdapter. setItems replaces the shared items list, using
 * DiffCallback so that only changed rows are animated and rebound. The big banner holder runs a
 * repeating timer on its ViewPager that advances one page per tick until the user drags it.
 */
package ua.com.eldera.shop.ui.main

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.HORIZONTAL
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds.big_banner_tl_indicator
import ua.com.eldera.shop.ViewIds.big_banner_v_loading_big_banners
import ua.com.eldera.shop.ViewIds.big_banner_vp_big_banners
import ua.com.eldera.shop.ViewIds.block_offer_iv_menu
import ua.com.eldera.shop.ViewIds.block_offer_iv_photo
import ua.com.eldera.shop.ViewIds.block_offer_iv_photo_tag
import ua.com.eldera.shop.ViewIds.block_offer_iv_used_state
import ua.com.eldera.shop.ViewIds.block_offer_price_view
import ua.com.eldera.shop.ViewIds.block_offer_tv_section
import ua.com.eldera.shop.ViewIds.block_offer_tv_title
import ua.com.eldera.shop.ViewIds.main_carousel_rl_recent_all
import ua.com.eldera.shop.ViewIds.main_carousel_rv_recent
import ua.com.eldera.shop.ViewIds.main_carousel_tv_recent_all
import ua.com.eldera.shop.ViewIds.main_carousel_tv_title
import ua.com.eldera.shop.ViewIds.position_banner_iv_image
import ua.com.eldera.shop.ViewIds.you_like_offer_iv_menu
import ua.com.eldera.shop.ViewIds.you_like_offer_iv_photo
import ua.com.eldera.shop.ViewIds.you_like_offer_iv_photo_tag
import ua.com.eldera.shop.ViewIds.you_like_offer_iv_photo_used_state
import ua.com.eldera.shop.ViewIds.you_like_offer_price_view
import ua.com.eldera.shop.ViewIds.you_like_offer_tv_title
import ua.com.eldera.shop.api.response.result.GetBigBannersResponse
import ua.com.eldera.shop.api.response.result.GetPositionBannersResponse
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.OffersCarouselAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.WrapContentHeightViewPager
import ua.com.eldera.shop.utils.OfferImageHelper
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.loadUrl
import ua.com.eldera.shop.utils.offer.CartUtils

/**
 * The constructor's listener is the only outlet for clicks; inner holders reach it directly, while
 * BlockTitleViewHolder is nested rather than inner because it never calls it.
 */
class MainItemsAdapter(
    private val listener: MainItemsListener
) : ItemsAdapter() {

    /**
     * Both position banner types inflate the same layout and holder and differ only in the margins
     * set below; any view type not matched here is created by ItemsAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        ViewType.BIG_BANNERS.ordinal -> BigBannersViewHolder(parent.inflate(R.layout.item_main_big_banner))

        ViewType.POSITION_BANNER_TOP.ordinal -> {
            // POSITION_BANNER_TOP replaces the root's layout params with full width, wrapped
            // height and only a bottom margin of dp_8.
            val bottomPx = parent.resources.getDimensionPixelOffset(R.dimen.dp_8)
            PositionBannerViewHolder(parent.inflate(R.layout.item_main_position_banner).apply {
                layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { setMargins(0, 0, 0, bottomPx) }
            })
        }

        ViewType.POSITION_BANNER.ordinal -> {
            // A plain POSITION_BANNER gets a dp_16 top margin and no bottom margin instead.
            val topPx = parent.resources.getDimensionPixelOffset(R.dimen.dp_16)
            PositionBannerViewHolder(parent.inflate(R.layout.item_main_position_banner).apply {
                layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { setMargins(0, topPx, 0, 0) }
            })
        }

        ViewType.TO_CATALOG.ordinal -> ToCatalogViewHolder(parent.inflate(R.layout.item_main_to_catalog))

        // This holder, and the big-version and promotions holders, set their click in init and
        // have no bind method, so they take nothing from the item.
        ViewType.CONTACT_US.ordinal -> ContactUsViewHolder(parent.inflate(R.layout.contact_us))

        ViewType.TO_BIG_VERSION.ordinal -> BigVersionViewHolder(parent.inflate(R.layout.to_big_version))

        ViewType.TO_PROMOTIONS.ordinal -> PromotionsViewHolder(parent.inflate(R.layout.item_main_to_promotion))

        ViewType.CAROUSEL_OFFERS.ordinal -> CarouselViewHolder(parent.inflate(R.layout.item_main_carousel))

        ViewType.BLOCK_TITLE.ordinal -> BlockTitleViewHolder(parent.inflate(R.layout.item_main_block_title))

        ViewType.BLOCK_OFFER.ordinal -> BlockOfferViewHolder(parent.inflate(R.layout.item_main_block_offer))

        ViewType.YOU_LIKE_OFFER.ordinal -> YouLikeOfferViewHolder(parent.inflate(R.layout.item_main_you_like_offer))

        else -> super.onCreateViewHolder(parent, viewType)
    }

    /**
     * The holder is cast according to the item's subtype, so each subtype must arrive with the
     * view type whose holder is created above, or the cast throws ClassCastException; items of any
     * other type fall through the when and bind nothing here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is MainItem.BigBannersItem -> (holder as BigBannersViewHolder).bind(item)
            is MainItem.PositionBannerItem -> (holder as PositionBannerViewHolder).bind(item)
            is MainItem.ToCatalogItem -> (holder as ToCatalogViewHolder).bind(item.location)
            is MainItem.CarouselItem -> (holder as CarouselViewHolder).bind(item.offers, item.location)
            is MainItem.BlockTitleItem -> (holder as BlockTitleViewHolder).bind(item.title, item.titleRes)
            is MainItem.BlockOfferItem -> (holder as BlockOfferViewHolder).bind(item.offer, item.location)
            is MainItem.YouLikeOfferItem -> (holder as YouLikeOfferViewHolder).bind(item.offer)
        }
    }

    /**
     * Order matters: calculateDiff runs to completion while items still holds the old rows, and
     * DiffCallback refers to that same list, so the diff must come before clear and addAll;
     * dispatchUpdatesTo then sends only inserts, removals, moves and changes instead of a full
     * refresh.
     */
    override fun setItems(newItems: List<AdapterItem>) {
        val result = DiffUtil.calculateDiff(DiffCallback(items, newItems))
        items.run {
            clear()
            addAll(newItems)
        }
        result.dispatchUpdatesTo(this)
    }

    /**
     * Extends the carousel listener, so it also supplies onOfferClick, onCartClick,
     * onComparisonClick and onWishlistClick, which the block and you-like offer holders call as
     * well.
     */
    interface MainItemsListener : OffersCarouselAdapter.Listener {
        fun onBigBannerClick(banner: GetBigBannersResponse.BigBanner, position: Int)

        fun onPositionBannerClick(banner: GetPositionBannersResponse.PositionBanners.Banner)

        fun onToCatalogClick(location: String)

        fun onContactUsClick()

        fun onBigVersionClick()

        fun onPromotionsClick()

        fun onRecentAllClick()

        /**
         * location carries the row's location string through unchanged from the holder that was
         * tapped.
         */
        fun onSectionClick(id: Int, title: String, location: String)
    }

    inner class ContactUsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener { listener.onContactUsClick() }
        }
    }

    inner class BigVersionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener { listener.onBigVersionClick() }
        }
    }

    /**
     * The click is set again on every bind so the lambda captures this item's location, not that
     * of the row the holder was last recycled for.
     */
    inner class ToCatalogViewHolder(vRoot: View) : RecyclerView.ViewHolder(vRoot) {
        fun bind(location: String) {
            itemView.setOnClickListener { listener.onToCatalogClick(location) }
        }
    }

    inner class CarouselViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rvRecent = itemView.findViewById<RecyclerView>(main_carousel_rv_recent)
        private val rlRecentAll = itemView.findViewById<LinearLayout>(main_carousel_rl_recent_all)
        private val tvRecentAll = itemView.findViewById<Button>(main_carousel_tv_recent_all)
        private val tvTitle = itemView.findViewById<TextView>(main_carousel_tv_title)

        /**
         * The horizontal inner list is set up once per holder with its own OffersCarouselAdapter
         * wired to the shared listener; bind only swaps that adapter's data.
         */
        init {
            f.b.a.a.b(Gravity.START).attachToRecyclerView(rvRecent)
            // Tells the inner RecyclerView that changes in its adapter's contents do not change
            // its own size.
            rvRecent.setHasFixedSize(true)
            rvRecent.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
            rvRecent.adapter = OffersCarouselAdapter(listener)
            rvRecent.addItemDecoration(SimpleDividerItemDecoration(context))
        }

        fun bind(offers: List<Offer>, location: String) {
            // location picks the title and whether the all button shows: "recent" shows
            // tvRecentAll and wires rlRecentAll to onRecentAllClick, while the other three values
            // hide it; any other string leaves title and visibility as the holder's previous bind
            // set them.
            when (location) {
                "recent" -> {
                    tvTitle.text = context.getString(R.string.main_recent)
                    tvRecentAll.visibility = VISIBLE
                    rlRecentAll.setOnClickListener { listener.onRecentAllClick() }
                }

                "more_to_choose" -> {
                    tvTitle.text = context.getString(R.string.main_personal_more_to_choose)
                    tvRecentAll.visibility = GONE
                }

                "last_purchase_accessories" -> {
                    tvTitle.text = context.getString(R.string.main_personal_last_purchase_accessories)
                    tvRecentAll.visibility = GONE
                }

                "recommended" -> {
                    tvTitle.text = context.getString(R.string.main_personal_recommended_recent)
                    tvRecentAll.visibility = GONE
                }
            }

            // The same carousel adapter is reused on every bind and receives this row's location
            // and offers each time.
            carouselAdapter.apply {
                setLocation(location)
                setOffers(offers)
            }
        }

        /**
         * Read through a getter that casts the adapter assigned in init, so no second reference to
         * it is stored.
         */
        private val carouselAdapter: OffersCarouselAdapter
            get() = rvRecent.adapter as OffersCarouselAdapter
    }

    inner class PromotionsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener { listener.onPromotionsClick() }
        }
    }

    class BlockTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * A nonzero titleRes wins over title; 0 means no resource, so titleRes = 0 with title
         * "Sale" shows "Sale", and a null title leaves the text empty.
         */
        fun bind(title: String?, titleRes: Int) {
            (itemView as TextView).text = if (titleRes != 0) context.getString(titleRes) else title
        }
    }

    inner class BlockOfferViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvSection = itemView.findViewById<MaterialButton>(block_offer_tv_section)
        private val ivPhotoTag: ImageView = itemView.findViewById(block_offer_iv_photo_tag)
        private val ivUsedState: ImageView = itemView.findViewById(block_offer_iv_used_state)
        private val ivPhoto = itemView.findViewById<LoadableImageView>(block_offer_iv_photo)
        private val tvTitle = itemView.findViewById<TextView>(block_offer_tv_title)
        private val priceView = itemView.findViewById<PriceView>(block_offer_price_view)
        private val ivMenu: ImageView = itemView.findViewById(block_offer_iv_menu)

        private val menuHelper = OfferImageHelper()

        fun bind(offer: Offer, location: String) {
            tvSection.text = offer.sectionTitle
            // The click passes sectionTitle with !!, so it expects a non-null section title and
            // throws on tap when it is null.
            tvSection.setOnClickListener { listener.onSectionClick(offer.sectionId, offer.sectionTitle!!, location) }

            // adapterPosition is read when the tap happens, so it reflects moves made by later
            // diffs, and is RecyclerView.NO_POSITION (-1) while the row is being removed.
            itemView.setOnClickListener { listener.onOfferClick(adapterPosition, offer, location) }

            ivPhoto.load(offer.image)

            // A result of 0 means no tag: setImageResource(0) clears the image and the view is
            // hidden; any other resource is shown.
            val resImageTag = CartUtils.getPhotoTagRes(offer)
            ivPhotoTag.run {
                setImageResource(resImageTag)
                visibility = if (resImageTag != 0) VISIBLE else GONE
            }

            ivUsedState.setImageResource(CartUtils.getUsedStateRes(offer))

            tvTitle.text = CartUtils.getTitle(offer)

            priceView.setOffer(offer)

            // Menu items are identified by string resource ids, and each "in" and "add" pair goes
            // to the same callback; returning true marks the tap handled, false passes unknown
            // items on.
            ivMenu.setOnClickListener {
                menuHelper.showMenu {
                    PopupMenuFactory.create(ivMenu, offer).apply {
                        setOnMenuItemClickListener {
                            when (it.itemId) {
                                R.string.carousel_in_cart, R.string.common_add_to_cart -> {
                                    listener.onCartClick(adapterPosition, offer, location)
                                    true
                                }

                                R.string.carousel_in_comparison, R.string.common_add_to_comparison -> {
                                    listener.onComparisonClick(adapterPosition, offer, location)
                                    true
                                }

                                R.string.carousel_in_wishlist, R.string.common_add_to_wishlist -> {
                                    listener.onWishlistClick(adapterPosition, offer, location)
                                    true
                                }

                                else -> false
                            }
                        }
                    }
                }
            }

        }
    }

    inner class YouLikeOfferViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivPhotoTag: ImageView = itemView.findViewById(you_like_offer_iv_photo_tag)
        private val ivUsedState: ImageView = itemView.findViewById(you_like_offer_iv_photo_used_state)
        private val ivPhoto = itemView.findViewById<LoadableImageView>(you_like_offer_iv_photo)
        private val tvTitle = itemView.findViewById<TextView>(you_like_offer_tv_title)
        private val priceView = itemView.findViewById<PriceView>(you_like_offer_price_view)
        private val ivMenu: ImageView = itemView.findViewById(you_like_offer_iv_menu)

        private val menuHelper = OfferImageHelper()

        fun bind(offer: Offer) {
            // Every callback from this holder uses the fixed location "additionalRecommendations"
            // rather than a per-item one.
            itemView.setOnClickListener { listener.onOfferClick(adapterPosition, offer, "additionalRecommendations") }

            ivPhoto.loadImage(offer.image)

            val resImageTag = CartUtils.getPhotoTagRes(offer)
            ivPhotoTag.run {
                setImageResource(resImageTag)
                visibility = if (resImageTag != 0) VISIBLE else GONE
            }

            ivUsedState.setImageResource(CartUtils.getUsedStateRes(offer))

            tvTitle.text = CartUtils.getTitle(offer)

            priceView.setOffer(offer)

            ivMenu.setOnClickListener {
                menuHelper.showMenu {
                    PopupMenuFactory.create(ivMenu, offer).apply {
                        setOnMenuItemClickListener {
                            when (it.itemId) {
                                R.string.carousel_in_cart, R.string.common_add_to_cart -> {
                                    listener.onCartClick(adapterPosition, offer, "additionalRecommendations")
                                    true
                                }

                                R.string.carousel_in_comparison, R.string.common_add_to_comparison -> {
                                    listener.onComparisonClick(adapterPosition, offer, "additionalRecommendations")
                                    true
                                }

                                R.string.carousel_in_wishlist, R.string.common_add_to_wishlist -> {
                                    listener.onWishlistClick(adapterPosition, offer, "additionalRecommendations")
                                    true
                                }

                                else -> false
                            }
                        }
                    }
                }
            }

        }
    }

    inner class BigBannersViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val loadingView = itemView.findViewById<ProgressBar>(big_banner_v_loading_big_banners)
        private val vpBigBanners = itemView.findViewById<WrapContentHeightViewPager>(big_banner_vp_big_banners)
        private val tlIndicator = itemView.findViewById<TabLayout>(big_banner_tl_indicator)
        /**
         * One pager adapter per holder, created once and given new banners on each bind with data.
         */
        private val pagerAdapter = BigBannersPagerAdapter(listener)

        /**
         * Index of the page the timer last showed, kept across binds so a rebind restores it; only
         * nextPage changes it, so manual swipes leave it as it was.
         */
        private var position = 0
        private var autoScrollTask: Runnable? = null

        init {
            vpBigBanners.adapter = pagerAdapter
            tlIndicator.setupWithViewPager(vpBigBanners)
        }

        fun bind(item: MainItem.BigBannersItem) {
            // An empty banner list shows the spinner and leaves the pager and timer as they were;
            // a non-empty one hides the spinner, shows the indicator, loads the banners, restarts
            // the timer and restores the page.
            val hasData = item.banners.isNotEmpty()
            loadingView.visibility = if (hasData) GONE else VISIBLE
            if (hasData) {
                tlIndicator.visibility = VISIBLE
                pagerAdapter.setBanners(item.banners)
                startAutoScroll()
                vpBigBanners.currentItem = position
            }
            // Returning false lets the pager still handle the swipe; any drag cancels the pending
            // step, and the timer stays stopped until a later bind calls startAutoScroll again.
            vpBigBanners.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_MOVE) stopAutoScroll()
                false
            }
        }

        /**
         * The pending task is removed first so repeated binds never stack timers; each run
         * advances one page and reschedules itself, giving one step every AUTO_SCROLL_DELAY.
         */
        private fun startAutoScroll() {
            stopAutoScroll()
            autoScrollTask = Runnable {
                nextPage()
                startAutoScroll()
            }.also { vpBigBanners.postDelayed(it, AUTO_SCROLL_DELAY) }
        }

        /**
         * Cancels only the task stored in autoScrollTask; a new task replaces that reference on
         * every start.
         */
        private fun stopAutoScroll() {
            vpBigBanners.removeCallbacks(autoScrollTask)
        }

        // Moves to the next banner, wrapping around to the first one after the last.
        private fun nextPage() {
            // With 3 banners count minus 1 is 2, so position 2 wraps to 0 and 0 or 1 step up by
            // one; with no adapter the comparison is against null and is false, so position keeps
            // increasing.
            position = if (position == vpBigBanners.adapter?.count?.minus(1)) 0 else position.inc()
            vpBigBanners.setCurrentItem(position, true)
        }
    }

    inner class PositionBannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivImage = itemView.findViewById<ImageView>(position_banner_iv_image)

        fun bind(item: MainItem.PositionBannerItem) {
            val banner = item.banner
            // With a null or empty image URL neither the image nor the click is set, so a recycled
            // holder keeps whatever its previous bind gave it.
            if (!banner.image.isNullOrEmpty()) {
                ivImage.loadUrl(banner.image)
                itemView.setOnClickListener { listener.onPositionBannerClick(banner) }
            }
        }
    }

    /**
     * items is the adapter's own live list rather than a copy, which is why setItems must finish
     * the diff before changing it.
     */
    class DiffCallback(
        private val items: ArrayList<AdapterItem>,
        private val newItems: List<AdapterItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = items.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * Rows match by id(); DiffUtil asks areContentsTheSame only for pairs that already matched
         * here.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            items[oldItemPosition].id() == newItems[newItemPosition].id()

        /**
         * BigBanners count as unchanged when the banner count matches, carousels when their
         * offer lists are equal, and offer, title and position banner rows when what they show is
         * equal. Any other pair counts as unchanged whenever its type() is the same object.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val o1 = items[oldItemPosition]
            val o2 = newItems[newItemPosition]
            return when {
                // For example, an old list of 3 banners and a new list of 3 different banners
                // compare equal, so the row is not rebound and the pager keeps the old banners
                // until the count changes.
                o1 is MainItem.BigBannersItem && o2 is MainItem.BigBannersItem -> o1.banners.size == o2.banners.size
                o1 is MainItem.CarouselItem && o2 is MainItem.CarouselItem -> o1.offers == o2.offers
                o1 is MainItem.BlockOfferItem && o2 is MainItem.BlockOfferItem -> o1.offer == o2.offer
                o1 is MainItem.YouLikeOfferItem && o2 is MainItem.YouLikeOfferItem -> o1.offer == o2.offer
                o1 is MainItem.BlockTitleItem && o2 is MainItem.BlockTitleItem -> o1.title == o2.title && o1.titleRes == o2.titleRes
                o1 is MainItem.PositionBannerItem && o2 is MainItem.PositionBannerItem -> o1.banner == o2.banner
                else -> o1.type() === o2.type()
            }
        }
    }

    companion object {
        /**
         * Delay in milliseconds, 5 seconds, between autoscroll steps posted on the pager.
         */
        private const val AUTO_SCROLL_DELAY = 5_000L
    }
}

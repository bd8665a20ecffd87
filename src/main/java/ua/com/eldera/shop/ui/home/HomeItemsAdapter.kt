/*
 * Builds the home screen list, where each row's view type is a layout resource that picks one
 * inner view holder: buttons, a banner pager, a header banner, titles, offer carousels, an orders
 * carousel and single advertised offers. Holders turn taps, long presses, page changes and scroll
 * stops into ListEvent objects or position callbacks sent to the HomeItemsListener. The banner
 * holder and the adapter share refreshCallback: binding banners sets it, advanceBanners calls it
 * to move the pager one page, and recycling the holder clears it. The orders carousel and banner
 * pager write their current position back into their item, so a later bind restores the same page
 * or scroll offset.
 */
package ua.com.eldera.shop.ui.home

import android.view.Gravity
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import binding.ItemButtonListBinding
import binding.ItemHeaderBannerBinding
import binding.ItemHomeButtonsBinding
import binding.ItemProductBinding
import binding.ItemRecyclerItemBinding
import binding.ItemRecyclerTextBinding
import binding.ItemTickerBinding
import ua.com.eldera.shop.ui.util.ext.holderContext
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import listeners.PageChangeListener
import snap.EdgeSnapHelper
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.AdvertisedOffersAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OffersCarouselAdapter
import ua.com.eldera.shop.ui.base.adapter.SearchItemViewHolder
import ua.com.eldera.shop.ui.home.button.HomeButtonMapper
import ua.com.eldera.shop.util.ext.fullTitle
import ua.com.eldera.shop.util.ext.isPhone
import ua.com.eldera.shop.util.ext.isPortrait
import app.ui.views.ListDividerDecoration
import app.ui.views.PopupMenuHolder

class HomeItemsAdapter(private val listener: HomeItemsListener) : ItemsListAdapter() {
    /**
     * Holds the auto-advance hook of the banner holder bound most recently; stays null until
     * banners are bound and again after any banner holder is recycled.
     */
    private var refreshCallback: RefreshCallback? = null

    /**
     * The view type is the layout resource id itself, so the layout is inflated before the
     * matching holder is chosen; unknown types fall back to the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType, false)
        return when (viewType) {
            R.layout.item_home_buttons -> ButtonsViewHolder(view)
            R.layout.item_ticker -> BannersViewHolder(view)
            R.layout.item_header_banner -> {
                // Only the header banner gets a top margin, set here on fresh layout params so
                // that bindings never have to touch it.
                val verticalMargin = parent.resources.getDimensionPixelOffset(R.dimen.offset_size_xs)
                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, verticalMargin, 0, 0)
                }
                view.layoutParams = layoutParams
                HeaderBannerViewHolder(view)
            }
            R.layout.item_title -> TitleViewHolder(view)
            R.layout.item_top_purchases -> CarouselViewHolder(view)
            R.layout.item_offer_advertisement -> OfferViewHolder(view)
            R.layout.item_carousel -> ScrollableCarouselViewHolder(view)
            R.layout.item_advertised_carousel -> AdvertisedCarouselViewHolder(view)
            // Search offers and their placeholders share one holder, which reads rows lazily
            // through getItem at the position it is given.
            R.layout.item_search_offer, R.layout.item_offer_placeholder -> SearchItemViewHolder(view, { getItem(it) }, listener)
            R.layout.item_recommended -> ClickableViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Only the first matching branch runs, so the base adapter's OfferViewHolder is checked before
     * the inner OfferViewHolder of the same short name; the orders carousel starts listening for
     * scroll stops here and stops again in onViewRecycled.
     */
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder) {
            is ua.com.eldera.shop.ui.base.adapter.OfferViewHolder -> holder.onInfoClick()
            is ScrollableCarouselViewHolder -> holder.registerScrollListener()
            is OfferViewHolder -> holder.onOfferShown()
        }
    }

    /**
     * Each cast assumes the row was created with the holder its layout maps to; a mismatch throws
     * ClassCastException, while item types not listed are left to be bound elsewhere.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is HomeItem.BannersItem -> (holder as BannersViewHolder).bindBanners(item)
            is HomeItem.HeaderBannerItem -> (holder as HeaderBannerViewHolder).bindHeaderBanner(item)
            is HomeItem.Buttons -> (holder as ButtonsViewHolder).bindButtons(item)
            is HomeItem.OffersSection -> (holder as CarouselViewHolder).bindCarousel(item)
            is HomeItem.AdvertisedOffers -> (holder as AdvertisedCarouselViewHolder).bindAdvertised(item)
            is HomeItem.SectionTitle -> (holder as TitleViewHolder).bindTitle(item.title, item.count)
            is OfferItem.AdvertisedOfferItem -> (holder as OfferViewHolder).bindOffer(item.offer, item.advertisedInfo)
            is HomeItem.OrdersItem -> (holder as ScrollableCarouselViewHolder).bindCarousel(item)
            else -> Unit
        }
    }

    /**
     * Recycling pairs with attach and bind: banners stop auto-scrolling and drop the shared
     * callback, and the orders carousel removes the scroll listener it added on attach.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is BannersViewHolder -> holder.releaseBanners()
            is ScrollableCarouselViewHolder -> holder.unregisterScrollListener()
        }
    }

    /**
     * Called from outside on a timer or similar; does nothing when no banner holder is bound.
     */
    fun advanceBanners() {
        refreshCallback?.onRefresh()
    }

    /**
     * Events below travel through listener.onItemEvent; the objects carry no data, while the data
     * classes carry a button code or a scroll position.
     */
    object TitleClickAction : ItemsListAdapter.ListEvent

    data class OnButtonClick(val button: Int) : ItemsListAdapter.ListEvent

    object ChangeHomeButtonAction : ItemsListAdapter.ListEvent

    object DeleteHomeButtonAction : ItemsListAdapter.ListEvent

    object BannerClickAction : ItemsListAdapter.ListEvent

    object MessagesNotificationsAction : ItemsListAdapter.ListEvent

    object OrderNotificationsAction : ItemsListAdapter.ListEvent

    object TrackingNotificationsAction : ItemsListAdapter.ListEvent

    data class OnOrderScrolled(val position: Int) : ItemsListAdapter.ListEvent

    object CarouselTitleClickAction : ItemsListAdapter.ListEvent

    object RecommendedClickAction : ItemsListAdapter.ListEvent

    inner class ButtonsViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemHomeButtonsBinding.bind(itemView)
        /**
         * Created on first use, so holders whose menus are never opened build no popup holder.
         */
        private val popupHelper by lazy(::PopupMenuHolder)

        /**
         * Badge counts above this value show as "+999"; for example 1200 unread gives "+999", 42
         * gives "42", and 0 hides the badge.
         */
        private val badgeCountLimit = 999

        init {
            // Fixed button codes: 0 catalog, 2 discounts, 5 notifications
            binding.cvCatalog.setOnDebouncedClickListener {
                listener.onItemEvent(OnButtonClick(0))
            }
            binding.cvDiscounts.setOnDebouncedClickListener {
                listener.onItemEvent(OnButtonClick(2))
            }
            binding.cvNotifications.setOnDebouncedClickListener {
                // The bound item is read at click time, so a tap before any bind sends nothing.
                val item = item as HomeItem.Buttons?
                if (item != null) {
                    // The button event goes out first, then the menu opens with the counters of
                    // the item bound at that moment.
                    listener.onItemEvent(OnButtonClick(5))
                    showNotificationsMenu(item.notificationsCounter)
                }
            }
            binding.cvButton.setOnDebouncedClickListener {
                val item = item as HomeItem.Buttons?
                if (item != null) listener.onItemEvent(OnButtonClick(item.button))
            }
            // Returning true consumes the long press, so the debounced click does not also fire;
            // code -1 opens no menu.
            binding.cvButton.setOnLongClickListener {
                val item = item as HomeItem.Buttons?
                if (item != null && item.button != -1) {
                    showButtonMenu()
                }
                true
            }
        }

        fun bindButtons(item: HomeItem.Buttons) {
            with(binding) {
                // A code the mapper does not know gives null, which clears the icon and the
                // description instead of leaving those of an earlier bind.
                imageOne.setImageDrawable(HomeButtonMapper.getIconRes(item.button)?.let {
                    ContextCompat.getDrawable(holderContext(this@ButtonsViewHolder), it)
                })
                titleTwo.text = HomeButtonMapper.getDescriptionRes(item.button)?.let {
                    holderContext(this@ButtonsViewHolder).getString(it)
                }
                // The notifications badge shows the total of all unread counters, while tvBadge
                // below shows the item's own badgeCount; both use the same limit.
                val unreadCount = item.notificationsCounter.totalCount

                tvNotificationsBadge.text =
                    if (unreadCount > badgeCountLimit) {
                        String.format(
                            "+%d",
                            badgeCountLimit
                        )
                    } else {
                        unreadCount.toString()
                    }
                tvNotificationsBadge.isVisible = unreadCount > 0
                val notifications = item.badgeCount
                tvBadge.text =
                    if (notifications > badgeCountLimit) {
                        String.format(
                            "+%d",
                            badgeCountLimit
                        )
                    } else {
                        notifications.toString()
                    }
                tvBadge.isVisible = notifications > 0
            }
        }

        /**
         * The string resource ids double as menu item ids, so the click handler can match them
         * without separate constants.
         */
        private fun showButtonMenu() {
            popupHelper.showPopup {
                PopupMenu(holderContext(this@ButtonsViewHolder), binding.cvButton).apply {
                    menu.apply {
                        add(
                            Menu.NONE,
                            R.string.order_comment,
                            Menu.NONE,
                            R.string.order_comment
                        )
                        add(
                            Menu.NONE,
                            R.string.order_bonus,
                            Menu.NONE + 1,
                            R.string.order_bonus
                        )
                    }
                    setOnMenuItemClickListener { menuItem ->
                        when (menuItem.itemId) {
                            R.string.order_comment -> listener.onItemEvent(ChangeHomeButtonAction)
                            R.string.order_bonus -> listener.onItemEvent(DeleteHomeButtonAction)
                        }
                        true
                    }
                }
            }
        }

        /**
         * Each entry shows its unread count in brackets only when above zero; for example 3 unread
         * messages shows the messages title followed by " (3)", and 0 shows the plain title.
         */
        private fun showNotificationsMenu(
            notificationsCounter: HomeItem.Buttons.NotificationsCounter
        ) {
            popupHelper.showPopup {
                PopupMenu(holderContext(this@ButtonsViewHolder), binding.cvNotifications).apply {
                    menu.add(
                        Menu.NONE, R.string.profile_notifications_tracking, Menu.NONE,
                        if (notificationsCounter.unreadTrackingCount > 0)
                            String.format(
                                "%s (%d)",
                                holderContext(this@ButtonsViewHolder).getString(R.string.profile_notifications_tracking),
                                notificationsCounter.unreadTrackingCount
                            )
                        else holderContext(this@ButtonsViewHolder).getString(R.string.profile_notifications_tracking)
                    )
                    menu.add(
                        Menu.NONE, R.string.profile_notifications_orders, Menu.NONE + 1,
                        if (notificationsCounter.unreadNotificationsCount > 0)
                            String.format(
                                "%s (%d)",
                                holderContext(this@ButtonsViewHolder).getString(R.string.profile_notifications_orders),
                                notificationsCounter.unreadNotificationsCount
                            )
                        else holderContext(this@ButtonsViewHolder).getString(R.string.profile_notifications_orders)
                    )
                    menu.add(
                        Menu.NONE, R.string.profile_messages, Menu.NONE + 2,
                        if (notificationsCounter.unreadMessagesCount > 0)
                            String.format(
                                "%s (%d)",
                                holderContext(this@ButtonsViewHolder).getString(R.string.profile_messages),
                                notificationsCounter.unreadMessagesCount
                            )
                        else holderContext(this@ButtonsViewHolder).getString(R.string.profile_messages)
                    )
                    // The ids map to events as follows: tracking goes to TrackingNotificationsAction,
                    // orders to OrderNotificationsAction and messages to MessagesNotificationsAction.
                    setOnMenuItemClickListener { menuItem ->
                        when (menuItem.itemId) {
                            R.string.profile_notifications_orders -> listener.onItemEvent(
                                OrderNotificationsAction
                            )
                            R.string.profile_notifications_tracking -> listener.onItemEvent(
                                TrackingNotificationsAction
                            )
                            R.string.profile_messages -> listener.onItemEvent(
                                MessagesNotificationsAction
                            )
                        }
                        true
                    }
                }
            }
        }
    }

    inner class HeaderBannerViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ItemHeaderBannerBinding.bind(itemView)

        init {
            // The whole banner is one tap target, and the event carries no banner data; the
            // listener has to know which banner is shown.
            binding.root.setOnDebouncedClickListener { listener.onItemEvent(BannerClickAction) }

        }

        fun bindHeaderBanner(headerBanner: HomeItem.HeaderBannerItem) {
            with(binding) {
                // A missing banner or an empty image hides the row; the row is shown again on a
                // later bind with an image, since holders are reused.
                if (headerBanner.banner?.image.isNullOrEmpty()) {
                    itemView.isVisible = false
                } else {
                    itemView.isVisible = true
                    // Phones in portrait use the mobile image; other screens prefer imageDesktop
                    // and fall back to the mobile image when it is null or empty.
                    if (holderContext(this@HeaderBannerViewHolder).isPhone &&
                        holderContext(this@HeaderBannerViewHolder).isPortrait
                    )
                        ivImage.loadUrlWithCallback(headerBanner.banner?.image)
                    else
                        ivImage.loadUrlWithCallback(
                            headerBanner.banner?.imageDesktop?.takeUnless(String::isEmpty)
                                ?: headerBanner.banner?.image)
                }
            }
        }
    }

    inner class BannersViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemTickerBinding.bind(itemView)
        /**
         * Cleared by a drag on the pager, so after the user swipes by hand the timer no longer
         * moves pages until the next bind.
         */
        private var autoScrollEnabled = true

        init {
            // The pager adapter is made once per holder; bindBanners only swaps its banner list.
            binding.viewPager.adapter = MainBannersAdapter(listener)
        }

        /**
         * Reads the adapter set in init back from the pager, so it always refers to the same
         * instance.
         */
        private val bannersAdapter: MainBannersAdapter
            get() = (binding.viewPager.adapter as MainBannersAdapter)

        fun bindBanners(item: HomeItem.BannersItem) {
            with(binding) {
                // An empty list shows the progress bar and keeps the pager, indicator and shared
                // callback as they were.
                val hasBanners = !item.banners.isEmpty()

                pbLoading.isVisible = !hasBanners
                if (hasBanners) {
                    // Old page listeners are cleared first, or each rebind would add one more and
                    // report every page change several times.
                    viewPager.clearOnPageChangeListeners()
                    bannersAdapter.setBanners(item.banners)
                    tlIndicator.isVisible = true
                    tlIndicator.setupWithViewPager(binding.viewPager)
                    // Restores the page saved by the listener below, so rebinding after a scroll
                    // shows the same banner.
                    viewPager.currentItem = item.position
                    viewPager.addOnPageChangeListener(object : PageChangeListener {
                        override fun onPageSelected(position: Int) {
                            listener.onPositionChanged(position)
                            item.position = position
                        }
                    })

                    // Overwrites the adapter-wide hook, so the holder bound last is the one
                    // advanceBanners moves.
                    refreshCallback = object : RefreshCallback {
                        override fun onRefresh() {
                            advanceBanner()
                        }
                    }
                }

                autoScrollEnabled = hasBanners
                // Returning false leaves the touch to the pager, so manual swiping still works
                // while auto-scroll is turned off.
                viewPager.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_MOVE) autoScrollEnabled = false
                    false
                }
            }
        }

        private fun advanceBanner() {
            with(binding) {
                if (autoScrollEnabled) {
                    // Wraps to the first page after the last; with 3 banners, page 2 goes to 3,
                    // which is not less than 3, so it becomes 0. With no adapter the count is 0
                    // and the position stays 0.
                    var newPosition = viewPager.currentItem + 1
                    if (newPosition >= (viewPager.adapter?.count ?: 0)) {
                        newPosition = 0
                    }
                    viewPager.setCurrentItem(newPosition, true)
                }
            }
        }

        /**
         * Release stops auto-scroll, detaches page listeners and drops the adapter-wide refresh
         * callback. After that, advanceBanners does nothing until banners are bound again.
         */
        fun releaseBanners() {
            autoScrollEnabled = false
            binding.viewPager.clearOnPageChangeListeners()
            refreshCallback = null
        }
    }

    inner class TitleViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        /**
         * The second argument is bound from item.count; any non-zero value is used as a string
         * resource, and 0 shows the plain title, which may be null.
         */
        fun bindTitle(title: String?, @StringRes stringRes: Int) {
            (itemView as TextView).text =
                if (stringRes != 0) holderContext(this).getString(stringRes) else title
        }
    }

    inner class ClickableViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        init {
            // The entire row is the tap target and sends one fixed event.
            itemView.setOnDebouncedClickListener { listener.onItemEvent(RecommendedClickAction) }
        }
    }

    inner class CarouselViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemRecyclerTextBinding.bind(itemView)

        /**
         * The inner list, its layout manager, divider and start-edge snapping are set up once per
         * holder and reused by every bind.
         */
        init {
            binding.recyclerView.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(
                    holderContext(this@CarouselViewHolder), RecyclerView.HORIZONTAL, false
                )
                adapter = OffersCarouselAdapter(listener)
                addItemDecoration(
                    ListDividerDecoration(
                        holderContext(this@CarouselViewHolder)
                    )
                )
                EdgeSnapHelper(Gravity.START).attachToRecyclerView(this)
            }
        }

        fun bindCarousel(item: HomeItem.OffersSection) {
            with(binding) {
                textView.text = item.title
                (recyclerView.adapter as OffersCarouselAdapter).apply {
                    // The scroll back to the start runs after the new list is applied, so every
                    // bind resets the carousel to its first offer.
                    submitList(item.offerItems) { recyclerView.scrollToPosition(0) }
                }
            }
        }
    }

    inner class ScrollableCarouselViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemButtonListBinding.bind(itemView)

        /**
         * One listener instance per holder, so registerScrollListener can find and remove it
         * again.
         */
        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val carousel = item as HomeItem.OrdersItem?
                if (carousel != null) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only idle states are handled, so a fling reports once, after it has settled.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val position =
                            (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                        // NO_POSITION comes when no item is fully visible, and then the saved
                        // position is left unchanged.
                        if (position != RecyclerView.NO_POSITION) {
                            // Saving into the item lets bindCarousel scroll back here after the
                            // row is recycled and bound again.
                            carousel.position = position
                            listener.onItemEvent(OnOrderScrolled(position))
                        }
                    }
                }
            }
        }

        init {
            binding.llTitle.setOnDebouncedClickListener {
                listener.onItemEvent(CarouselTitleClickAction)
            }
            binding.recyclerView.apply {
                setHasFixedSize(true)
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(
                    holderContext(this@ScrollableCarouselViewHolder), RecyclerView.HORIZONTAL, false
                )
                // Phones in portrait snap one order per swipe; other screens snap the nearest item
                // to the start edge.
                if (holderContext(this@ScrollableCarouselViewHolder).isPhone &&
                    holderContext(this@ScrollableCarouselViewHolder).isPortrait
                ) {
                    PagerSnapHelper().attachToRecyclerView(this)
                } else {
                    EdgeSnapHelper(Gravity.START).attachToRecyclerView(this)
                }
                adapter = OrdersAdapter(listener)
            }
        }

        fun registerScrollListener() {
            // Removing first keeps a holder attached more than once from getting two listeners and
            // sending each scroll event twice.
            binding.recyclerView.removeOnScrollListener(scrollListener)
            binding.recyclerView.addOnScrollListener(scrollListener)
        }

        fun bindCarousel(carousel: HomeItem.OrdersItem) {
            with(binding) {
                (recyclerView.adapter as? OrdersAdapter)?.submitList(carousel.orderItems)
                recyclerView.scrollToPosition(carousel.position)
            }
        }

        fun unregisterScrollListener() {
            binding.recyclerView.removeOnScrollListener(scrollListener)
        }
    }

    inner class AdvertisedCarouselViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemRecyclerItemBinding.bind(itemView)

        init {
            // Title and info icon send the same event; the icon is shown and the title is made
            // clickable only when there is popup text.
            binding.tvTitle.setOnDebouncedClickListener {
                listener.onItemEvent(TitleClickAction)
            }
            binding.ivInfo.setOnDebouncedClickListener {
                listener.onItemEvent(TitleClickAction)
            }
            with(binding.recyclerView) {
                isFocusable = false
                layoutManager = LinearLayoutManager(
                    holderContext(this@AdvertisedCarouselViewHolder), RecyclerView.HORIZONTAL, false
                )
                addItemDecoration(ListDividerDecoration(holderContext(this@AdvertisedCarouselViewHolder)))
                EdgeSnapHelper(Gravity.START).attachToRecyclerView(this)
                adapter = OffersCarouselAdapter(listener)
            }
        }

        fun bindAdvertised(advertised: HomeItem.AdvertisedOffers) {
            with(binding) {
                // Without advertising info the header row is hidden, and the title and icon keep
                // whatever an earlier bind set, unseen.
                llAdvertise.isVisible = advertised.advertisedInfo != null
                advertised.advertisedInfo?.let {
                    tvTitle.text = it.title
                    // An empty popupText hides the info icon and makes the title not clickable, so
                    // only rows with popup text offer the popup.
                    ivInfo.isVisible = it.popupText.isNotEmpty()
                    tvTitle.isClickable = it.popupText.isNotEmpty()
                }
                (recyclerView.adapter as OffersCarouselAdapter).submitList(advertised.offerItems)
            }
        }
    }

    inner class OfferViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemProductBinding.bind(itemView)

        init {
            // Taps on a row that has not been bound yet send nothing.
            itemView.setOnDebouncedClickListener {
                (item as OfferItem.AdvertisedOfferItem?)?.let {
                    listener.onItemEvent(AdvertisedOffersAdapter.AdvertisedOfferEvent(it.offer, it.listName, it.count))
                }
            }
        }

        /**
         * Called from onViewAttachedToWindow, so the shown event is sent each time the row comes
         * on screen, not once per offer.
         */
        fun onOfferShown() {
            (item as OfferItem.AdvertisedOfferItem?)?.let {
                listener.onItemEvent(OfferItemsListAdapter.OfferListEvent(it.offer, it.count, it.listName))
            }
        }

        fun bindOffer(offer: Offer, advertisedInfo: AdvertisedInfo?) {
            with(binding) {
                photo.loadPhoto(offer.image, PhotoSize.SMALL)
                tagView.bindOffer(offer)
                subtitleText.text = offer.fullTitle()
                priceView.bindOffer(offer)

                // Offers without a token hide the advertising line and drop its listener, since a
                // reused holder may still carry the one from an earlier offer.
                if (offer.token.isNullOrEmpty())
                    with(llAdvertise) {
                        isVisible = false
                        setOnClickListener(null)
                    }
                else {
                    // With a token, the line shows only when there is a title, and it becomes a
                    // tap target only when there is popup text.
                    llAdvertise.isVisible = !advertisedInfo?.title.isNullOrEmpty()
                    titleText.text = advertisedInfo?.title
                    ivAdvertise.isVisible =
                        !advertisedInfo?.popupText.isNullOrEmpty()

                    if (advertisedInfo?.popupText.isNullOrEmpty())
                        llAdvertise.setOnClickListener(null)
                    else
                        llAdvertise.setOnDebouncedClickListener {
                            listener.onItemEvent(TitleClickAction)
                        }
                }
            }
        }
    }

    /**
     * onPositionChanged gets the banner page index each time the pager selects a page.
     */
    interface HomeItemsListener : ItemsListAdapter.ItemListener {
        fun onPositionChanged(position: Int)
    }

    /**
     * Set by the banner holder; one call moves the pager one page forward when auto-scroll is
     * still on.
     */
    interface RefreshCallback {
        fun onRefresh()
    }
}

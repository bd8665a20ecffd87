/*
 * Builds the rows of a portal screen in a RecyclerView from a list of PortalItem subclasses and
 * routes their clicks to one ItemListener. Each view type is a layout resource ID, and several
 * item types share a holder: three group sizes use GroupBigViewHolder. A banner carousel holds a
 * ViewPager whose auto-scroll is driven from outside through advanceAutoScroll. The adapter and
 * the bound BannerViewHolder share the scrollCallback and skipAutoScroll state, so bind, recycle
 * and tick calls must keep them in step.
 */
package ua.com.eldera.shop.ui.portal

import android.content.res.ColorStateList
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import databinding.ItemBrandLogoBinding
import databinding.ItemGroupSmallBinding
import databinding.ItemLinkBinding
import listeners.PageChangeListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Portal
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.home.HomeItemsAdapter
import ua.com.eldera.shop.ui.portal.PortalItem.GroupBigItem
import ua.com.eldera.shop.ui.portal.PortalItem.GroupLargeItem
import ua.com.eldera.shop.ui.portal.PortalItem.GroupMediumItem
import ua.com.eldera.shop.ui.portal.PortalItem.GroupSmallItem
import ua.com.eldera.shop.ui.portal.PortalItem.HeaderItem
import ua.com.eldera.shop.ui.portal.PortalItem.HistoryItem
import ua.com.eldera.shop.ui.portal.PortalItem.LinkItem
import ua.com.eldera.shop.ui.portal.PortalItem.OfferItem
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.itemContext
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.ui.widget.WrapContentHeightViewPager
import ua.com.eldera.shop.util.ext.colorOf

class PortalItemsAdapter(private val listener: ItemListener) : ItemsListAdapter() {

    /**
     * Receives the adapter's events; onPositionChanged gets the zero-based page index the banner
     * pager has just selected.
     */
    interface ItemListener {
        fun onContentClick(content: Content, contentTitle: String)
        fun onBannerClick(banner: Portal.Banner)
        fun onPositionChanged(position: Int)
    }

    /**
     * Starts true, so the first advanceAutoScroll call after creation or recycling only clears the
     * flag and does not scroll.
     */
    private var skipAutoScroll: Boolean = true
    /**
     * Points at the banner holder that was bound most recently; BannerViewHolder.bind sets it and
     * unbind clears it, so ticks reach only a live pager.
     */
    private var scrollCallback: HomeItemsAdapter.ScrollCallback? = null

    /**
     * The view type is the layout resource ID itself, so it is inflated directly and then mapped
     * to a holder; any other ID throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflate(viewType)
        return when (viewType) {
            R.layout.item_banner -> BannerViewHolder(view)
            R.layout.item_banner_button -> ButtonViewHolder(view)
            R.layout.item_block_title -> BlockTitleViewHolder(view)
            R.layout.item_brand_logo -> BrandLogoViewHolder(view)
            R.layout.item_empty -> EmptyViewHolder(view)
            R.layout.item_group_big -> GroupBigViewHolder(view)
            R.layout.item_group_large -> GroupBigViewHolder(view)
            R.layout.item_group_medium -> GroupBigViewHolder(view)
            R.layout.item_group_small -> GroupSmallViewHolder(view)
            R.layout.item_link -> LinkViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    /**
     * Each cast assumes the item's view type picked the matching holder in onCreateViewHolder; a
     * mismatch fails with ClassCastException. GroupBigItem passes iconHref, while the medium and
     * large items pass icon.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is HeaderItem -> (holder as BannerViewHolder).bind(item)
            is HistoryItem -> (holder as BlockTitleViewHolder).bind(item)
            is GroupBigItem -> (holder as GroupBigViewHolder).bind(item.iconHref, item.title, item.content)
            is GroupMediumItem -> (holder as GroupBigViewHolder).bind(item.icon, item.title, item.content)
            is GroupLargeItem -> (holder as GroupBigViewHolder).bind(item.icon, item.title, item.content)
            is GroupSmallItem -> (holder as GroupSmallViewHolder).bind(item)
            is OfferItem -> (holder as BrandLogoViewHolder).bind(item.logoUrl, item.content)
            is LinkItem -> (holder as LinkViewHolder).bind(item)
        }
    }

    /**
     * Only banner holders are unbound; re-arming skipAutoScroll means a rebound banner waits one
     * full tick before it moves.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        (holder as? BannerViewHolder)?.also {
            it.unbind()
            skipAutoScroll = true
        }
    }

    // The first tick after the banner has been (re)bound is skipped.
    fun advanceAutoScroll() {
        // Example: after a recycle, tick one only flips the flag and tick two calls onAutoScroll.
        // With no banner bound, the callback is null and ticks do nothing.
        if (skipAutoScroll) skipAutoScroll = false else scrollCallback?.onAutoScroll()
    }

    inner class EmptyViewHolder(itemView: View) : InnerItemViewHolder(itemView)

    inner class BannerViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val pager: WrapContentHeightViewPager = itemView.findViewById(R.id.pager_banner)
        private val indicator: TextView = itemView.findViewById(R.id.tv_banner_indicator)
        private var autoScrollEnabled = true
        /**
         * Clicks inside banner pages go straight to the adapter's listener through this pager
         * adapter.
         */
        private val pagerAdapter = BannerPagerAdapter(listener)

        init {
            pager.adapter = pagerAdapter
            // Rounded background for the page counter, using the card radius and a light grey
            // fill.
            indicator.background = MaterialShapeDrawable(
                ShapeAppearanceModel.Builder()
                    .setAllCorners(
                        CornerFamily.ROUNDED,
                        itemContext.resources.getDimension(R.dimen.rounded_card_radius)
                    ).build()
            ).apply { fillColor = ColorStateList.valueOf(itemContext.colorOf(R.color.background_grey_light)) }
        }

        /**
         * Puts the one-based current number, coloured foreground_primary, before the total count,
         * for example 2 and 5 on the second of five pages.
         */
        private fun buildIndicatorText(position: Int, totalCount: Int) = SpannableBuilder()
            .append(position)
            .applySpan(ForegroundColorSpan(itemContext.colorOf(R.color.foreground_primary)))
            .endSpan()
            .append(totalCount)
            .reset()
            .build()

        /**
         * Restores the page stored in the item, shows one-based text (position 0 of 4 gives 1 and
         * 4), and re-enables auto-scroll.
         */
        fun bind(item: HeaderItem) {
            indicator.isVisible = true
            indicator.text = buildIndicatorText(item.position + 1, item.contents.size)
            pagerAdapter.setItems(item.contents)
            autoScrollEnabled = true
            // Clearing first stops listeners from earlier binds from piling up on this reused
            // pager; setting currentItem before the new listener is added keeps the restore from
            // echoing back as a position change.
            pager.clearOnPageChangeListeners()
            pager.currentItem = item.position
            pager.addOnPageChangeListener(object : PageChangeListener {
                override fun onPageSelected(position: Int) {
                    indicator.text = buildIndicatorText(position + 1, item.contents.size)
                    listener.onPositionChanged(position)
                    // Writes the page back into the item, so a later rebind opens on the same
                    // page.
                    item.selectPosition(position)
                }
            })
            // Any drag turns auto-scroll off until the next bind; returning false lets the pager
            // still handle the touch.
            pager.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_MOVE) autoScrollEnabled = false
                false
            }
            // Makes this holder the target of advanceAutoScroll, replacing any previous banner.
            scrollCallback = object : HomeItemsAdapter.ScrollCallback {
                override fun onAutoScroll() {
                    autoScroll()
                }
            }
        }

        private fun autoScroll() {
            if (autoScrollEnabled) {
                // Wraps to the first page at the end: with 3 pages and page 2 showing, 3 >= 3
                // gives 0. With no adapter the count is 0, so it always goes to 0.
                val nextPosition = pager.currentItem + 1
                (if (nextPosition >= (pager.adapter?.count ?: 0)) 0 else nextPosition).also {
                    pager.setCurrentItem(it, true)
                }
            }
        }

        /**
         * Stops touch-independent scrolling and drops both the page listener and the shared
         * callback, so late ticks cannot move a recycled pager.
         */
        fun unbind() {
            autoScrollEnabled = false
            pager.clearOnPageChangeListeners()
            scrollCallback = null
        }
    }

    inner class ButtonViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val actionButton: Button = itemView.findViewById(R.id.btn_action)
    }

    inner class BlockTitleViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.tv_block_title)
        private val allButton: Button = itemView.findViewById(R.id.btn_block_all)

        init {
            allButton.setDebouncedClickListener { openAllItems() }
        }

        fun bind(item: HistoryItem) {
            titleView.text = item.title
            // The "all" button shows only when it is requested and there is content to open.
            allButton.isVisible = item.showAll && item.content != null
        }

        /**
         * Reads the currently bound item at click time, so the listener set once in init stays
         * correct after rebinding.
         */
        private fun openAllItems() {
            (boundItem as HistoryItem?)?.also { item -> item.content?.also { listener.onContentClick(it, item.title) } }
        }
    }

    inner class BrandLogoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ItemBrandLogoBinding.bind(itemView)

        init {
            // Offers report an empty title to onContentClick; the item is looked up when the click
            // happens.
            binding.flBackground.setDebouncedClickListener {
                (boundItem as OfferItem?)?.also { item -> item.content?.also { listener.onContentClick(it, "") } }
            }
        }

        fun bind(logoUrl: String?, content: Content?) {
            // Clickability follows whether the offer has content to open.
            itemView.isClickable = content != null
            binding.ivLogo.loadImage(logoUrl)
        }
    }

    inner class LinkViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ItemLinkBinding.bind(itemView)

        init {
            // Same click-time lookup as the other holders; nothing happens when the link has no
            // content.
            binding.llBackground.setDebouncedClickListener {
                (boundItem as LinkItem?)?.also { item -> item.content?.also { listener.onContentClick(it, item.title) } }
            }
        }

        fun bind(item: LinkItem) {
            binding.tvTitle.text = item.title
        }
    }

    inner class GroupSmallViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ItemGroupSmallBinding.bind(itemView)

        init {
            itemView.setDebouncedClickListener {
                (boundItem as GroupSmallItem?)?.also { item -> item.content?.also { listener.onContentClick(it, item.title) } }
            }
        }

        fun bind(item: GroupSmallItem) {
            // The icon view is only shown or hidden here; no image is loaded into it.
            binding.ivIcon.isVisible = item.icon != null
            binding.tvTitle.text = item.title
            binding.ivArrow.isVisible = item.arrowVisible
        }
    }

    inner class GroupBigViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val iconView: ImageView = itemView.findViewById(R.id.iv_group_icon_big)
        private val titleView: TextView = itemView.findViewById(R.id.tv_group_title_big)

        /**
         * Unlike the other holders, the click handler is set on every bind and captures that
         * bind's content and title. A row with null content ignores clicks, and an empty title
         * hides its text view.
         */
        fun bind(icon: String?, title: String, content: Content?) {
            itemView.isClickable = content != null
            itemView.setDebouncedClickListener {
                content?.also { listener.onContentClick(it, title) }
            }
            iconView.loadImage(icon)
            iconView.isVisible = true
            titleView.text = title
            titleView.isVisible = title.isNotEmpty()
            itemView.setDebouncedClickListener {
                content?.also { listener.onContentClick(it, title) }
            }
        }
    }
}

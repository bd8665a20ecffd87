/*
 * Turns portal list items into RecyclerView rows, using the view type as the layout id to choose a
 * holder and the item's class to choose how it is bound. A bound banners holder installs its own
 * refresh callback in the adapter, and recycling it removes that callback and re-arms skipRefresh.
 * After that, resumeRefresh moves the banner pager forward one page per call. Clicks on groups,
 * icons, logos, links and "all" buttons resolve the row's Content and pass it to PortalListener;
 * rows with no Content send nothing.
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
import databinding.ItemIconBinding
import databinding.ItemLogoBinding
import databinding.ItemTextBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import listeners.PageChangeListener
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Portal
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.home.HomeItemsAdapter
import ua.com.eldera.shop.ui.portal.ListItem.BannersItem
import ua.com.eldera.shop.ui.portal.ListItem.BlockTitleItem
import ua.com.eldera.shop.ui.portal.ListItem.BrandLogoItem
import ua.com.eldera.shop.ui.portal.ListItem.GroupBigFullItem
import ua.com.eldera.shop.ui.portal.ListItem.GroupBigHalfItem
import ua.com.eldera.shop.ui.portal.ListItem.GroupBigItem
import ua.com.eldera.shop.ui.portal.ListItem.GroupSmallItem
import ua.com.eldera.shop.ui.portal.ListItem.LinkItem
import ua.com.eldera.shop.ui.widget.WrapContentHeightViewPager
import ua.com.eldera.shop.util.ext.getColorCompat

class PortalAdapter(
    private val listener: PortalListener,
) : ItemsListAdapter() {

    /**
     * Shared by the whole adapter and set by whichever banners holder was bound last, so at most
     * one pager auto-scrolls; it is null when no banners holder is bound, and resumeRefresh then
     * does nothing.
     */
    private var callback: HomeItemsAdapter.RefreshCallback? = null
    /**
     * Starts true and is set back to true on each banners recycle, so the first resumeRefresh
     * after either of those only clears the flag.
     */
    private var skipRefresh = true

    /**
     * The three big group layouts share GroupViewHolder; button and empty layouts get holders with
     * no bind branch below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_banners -> BannersViewHolder(view)
            R.layout.item_button -> ButtonViewHolder(view)
            R.layout.item_title_with_all -> TitleWithAllViewHolder(view)
            R.layout.item_logo -> LogoViewHolder(view)
            R.layout.item_empty -> EmptyViewHolder(view)
            R.layout.item_group_big -> GroupViewHolder(view)
            R.layout.item_group_big_half -> GroupViewHolder(view)
            R.layout.item_group_big_full -> GroupViewHolder(view)
            R.layout.item_icon -> IconItemViewHolder(view)
            R.layout.item_text -> TextItemViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    /**
     * Each cast assumes the item's view type produced the matching holder; a mismatch throws
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is BannersItem -> (holder as BannersViewHolder).bind(item)
            is BlockTitleItem -> (holder as TitleWithAllViewHolder).bind(item)
            is GroupBigItem -> (holder as GroupViewHolder).bind(item.iconHref, item.title, item.content)
            is GroupBigHalfItem -> (holder as GroupViewHolder).bind(item.iconHref, item.title, item.content)
            is GroupBigFullItem -> (holder as GroupViewHolder).bind(item.iconHref, item.title, item.content)
            is GroupSmallItem -> (holder as IconItemViewHolder).bind(item)
            is BrandLogoItem -> (holder as LogoViewHolder).bind(item.iconHref, item.content)
            is LinkItem -> (holder as TextItemViewHolder).bind(item)
        }
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        // Unbinding stops auto-scroll and detaches the callback before the holder can be reused
        // for another position.
        if (holder is BannersViewHolder) {
            holder.unbind()
            skipRefresh = true
        }
    }

    // The first call after a banners holder is recycled is skipped; later calls advance the banner pager.
    fun resumeRefresh() {
        // Example: after a recycle, the first call sets skipRefresh false and the second calls
        // onRefresh, which runs scrollToNext on the bound holder.
        when {
            skipRefresh -> skipRefresh = false
            else -> callback?.onRefresh()
        }
    }

    inner class BannersViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val viewPager: WrapContentHeightViewPager = itemView.findViewById(R.id.viewPager)
        private val indicatorView: TextView = itemView.findViewById(R.id.indicatorView)
        /**
         * Set true on every bind and false on a drag or unbind; scrollToNext reads it before
         * moving the page.
         */
        private var autoScrollEnabled = true
        private val bannerAdapter = BannerPagerAdapter(listener)
        /**
         * Kept as one instance per holder so unbind can tell by identity whether the adapter still
         * points at this holder.
         */
        private val refreshCallback = object : HomeItemsAdapter.RefreshCallback {
            override fun onRefresh() {
                scrollToNext()
            }
        }

        /**
         * Runs once per holder: the pager adapter is attached only here, and bind later only swaps
         * its banners.
         */
        init {
            viewPager.adapter = bannerAdapter

            val shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCorners(CornerFamily.ROUNDED, context.resources.getDimension(R.dimen.very_small_radius))
                .build()

            val shapeDrawable = MaterialShapeDrawable(shapeAppearanceModel).apply {
                fillColor = ColorStateList.valueOf(context.getColorCompat(R.color.black60))
            }

            indicatorView.background = shapeDrawable
        }

        fun bind(item: BannersItem) {
            indicatorView.isVisible = true
            // item.position is zero-based; for position 0 of 5 banners the text is 1, then the
            // separator and 5, drawn green.
            indicatorView.text = buildIndicatorText(item.position + 1, item.banners.size)

            bannerAdapter.setBanners(item.banners)

            autoScrollEnabled = true

            // Clearing first drops the listener from the previously bound item, so page changes
            // stop writing into that item's position.
            viewPager.clearOnPageChangeListeners()
            // The saved page is restored before the new listener is added, so restoring it does
            // not report a page selection.
            viewPager.currentItem = item.position
            viewPager.addOnPageChangeListener(object : PageChangeListener {
                override fun onPageSelected(position: Int) {
                    indicatorView.text = buildIndicatorText(position + 1, item.banners.size)
                    listener.onBannerPageSelected(position)
                    // Writing the page back into the item lets a later rebind reopen the same
                    // banner.
                    item.position = position
                }
            })

            // Stop auto-scrolling once the user drags the pager.
            viewPager.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_MOVE) {
                    autoScrollEnabled = false
                }
                false
            }

            callback = refreshCallback
        }

        fun unbind() {
            autoScrollEnabled = false
            viewPager.clearOnPageChangeListeners()
            // Another banners holder may have bound later and installed its own callback; only
            // this holder's callback is cleared.
            if (callback === refreshCallback) {
                callback = null
            }
        }

        /**
         * Only the separator and total sit inside the green span; the current number keeps the
         * default color.
         */
        private fun buildIndicatorText(current: Int, max: Int): CharSequence {
            return SpannedTextBuilder()
                .appendInt(current)
                .pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.green)))
                .appendSeparator()
                .appendInt(max)
                .popSpan()
                .build()
        }

        private fun scrollToNext() {
            if (autoScrollEnabled) {
                // Wraps to the start: with 5 pages and current 4, the next index 5 is not below
                // the count, so the page becomes 0; with no adapter the count is 0 and the page is
                // always 0.
                val position = (viewPager.currentItem + 1)
                    .takeUnless { it >= (viewPager.adapter?.count ?: 0) }
                    ?: 0
                viewPager.setCurrentItem(position, true)
            }
        }
    }

    inner class ButtonViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val button: Button = itemView.findViewById(R.id.button)
    }

    inner class EmptyViewHolder(itemView: View) : InnerItemViewHolder(itemView)

    inner class GroupViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.vGroupIconBig)
        private val title: TextView = itemView.findViewById(R.id.vGroupTitleBig)

        /**
         * Rows with null content are marked not clickable, and the click lambda also does nothing
         * for them.
         */
        fun bind(iconHref: String?, title: String, content: Content?) {
            itemView.isClickable = content != null

            itemView.setOnDebouncedClickListener {
                content?.run { listener.onContentClick(this, title) }
            }

            icon.loadUrlWithCallback(iconHref)
            icon.isVisible = true

            // The parameter title shadows the TextView field, hence this.title; inside the click
            // lambdas, title is the String.
            this.title.text = title
            // An empty title hides the TextView instead of leaving an empty line.
            this.title.isVisible = title.isNotEmpty()

            itemView.setOnDebouncedClickListener {
                content?.run { listener.onContentClick(this, title) }
            }
        }
    }

    inner class IconItemViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemIconBinding.bind(itemView)

        /**
         * The listener is set once and resolves the item when clicked, so bind need not replace
         * it; a missing item or null content sends nothing.
         */
        init {
            itemView.setOnDebouncedClickListener {
                (getItem() as GroupSmallItem?)?.let { item ->
                    item.content?.run {
                        listener.onContentClick(this, item.title)
                    }
                }
            }
        }

        fun bind(item: GroupSmallItem) {
            // The second image shows only when an icon URL exists; the first follows
            // isTitleIsHref.
            binding.secondImage.isVisible = item.iconHref != null
            binding.text.text = item.title
            binding.firstImage.isVisible = item.isTitleIsHref
        }
    }

    inner class LogoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemLogoBinding.bind(itemView)

        init {
            binding.frame.setOnDebouncedClickListener {
                (getItem() as BrandLogoItem?)?.content?.run {
                    // Logos carry no title, so an empty string goes to onContentClick.
                    listener.onContentClick(this, "")
                }
            }
        }

        fun bind(iconUrl: String?, content: Content?) {
            // Only the clickable flag and the image URL change per bind; the click handler on
            // frame is set once in init.
            itemView.isClickable = content != null
            binding.image.loadUrlWithCallback(iconUrl)
        }
    }

    inner class TextItemViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemTextBinding.bind(itemView)

        init {
            binding.container.setOnDebouncedClickListener {
                (getItem() as LinkItem?)?.let { item ->
                    item.content?.run {
                        listener.onContentClick(this, item.title)
                    }
                }
            }
        }

        fun bind(item: LinkItem) {
            binding.textView.text = item.title
        }
    }

    inner class TitleWithAllViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.title)
        private val allButton: Button = itemView.findViewById(R.id.allButton)

        init {
            allButton.setOnDebouncedClickListener {
                openAll()
            }
        }

        fun bind(item: BlockTitleItem) {
            title.text = item.title
            // The button shows only when the title is a link and content exists; openAll checks
            // content again before calling the listener.
            allButton.isVisible = item.titleIsHref && item.content != null
        }

        private fun openAll() {
            (getItem() as BlockTitleItem?)
                ?.let { item ->
                    item.content?.let { listener.onContentClick(it, item.title) }
                }
        }
    }

    /**
     * Receives every navigation event from the rows; onBannerClick is never called in this
     * adapter, but the listener is handed to BannerPagerAdapter.
     */
    interface PortalListener {
        fun onContentClick(content: Content, title: String)
        fun onBannerClick(banner: Portal.Banner)
        fun onBannerPageSelected(position: Int)
    }
}

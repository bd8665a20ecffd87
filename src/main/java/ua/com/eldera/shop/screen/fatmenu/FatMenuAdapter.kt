/*
 * Shows a mixed list of search, top-section, marketing-banner and premium-banner rows in a
 * RecyclerView through ListAdapter. Each row's view type is the ordinal of its FatMenuItem.Type,
 * so onCreateViewHolder picks a holder by ordinal while onBindViewHolder picks a bind by the
 * item's subclass, and the two must agree. Each holder sets its click handler once, when it is
 * created, then looks up its current item by adapter position at click time and passes it to the
 * shared Listener. ItemDiffCallback lets submitList work out changes by matching ids first and
 * then comparing whole DTOs.
 */
package ua.com.eldera.shop.screen.fatmenu

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.SearchViewHolder
import ua.com.eldera.shop.ui.base.SearchViewHolder.SearchListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class FatMenuAdapter(
    val listener: Listener
) : ListAdapter<FatMenuItem, RecyclerView.ViewHolder>(ItemDiffCallback()) {

    /**
     * The view type is the Type enum's ordinal, so it follows the enum's declaration order; every
     * branch below compares against the same ordinals, so they stay consistent.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // The search row keeps its layout's top margin (0 when its layout params are not margin
        // params) and gets a dp_16 bottom margin; start and end keep the view's own values.
        FatMenuItem.Type.SEARCH.ordinal -> parent.inflate(R.layout.item_main_search, false)
            .apply { mutateLayoutParams { setMargins(marginStart, (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0, marginEnd, resources.getDimensionPixelOffset(R.dimen.dp_16)) } }
            .let { SearchViewHolder(it, listener) }
        FatMenuItem.Type.TOP_SECTION.ordinal -> TopSectionViewHolder(parent.inflate(R.layout.item_top_section, false))
        FatMenuItem.Type.BANNER.ordinal -> BannerViewHolder(parent.inflate(R.layout.item_main_header_banner, false))
        // This mirrors the search row: a dp_16 top margin, while the layout's own bottom margin is
        // kept.
        FatMenuItem.Type.PREMIUM_BANNER.ordinal -> parent
            .inflate(R.layout.item_premium_banner, false)
            .apply { mutateLayoutParams { setMargins(marginStart, resources.getDimensionPixelOffset(R.dimen.dp_16), marginEnd, (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) } }
            .let { PremiumBannerViewHolder(it) }
        else -> throwUnknownViewType(viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Search and premium rows have no per-item data, so their holders show only the inflated
        // layout and the click handling set at creation.
        when (item) {
            is FatMenuItem.TopSection -> (holder as TopSectionViewHolder).bind(item)
            is FatMenuItem.Banner -> (holder as BannerViewHolder).bind(item)
            is FatMenuItem.Search, is FatMenuItem.PremiumBanner -> {}
        }
    }

    inner class TopSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val photo = itemView.findViewById<ImageView>(ViewIds.ID_TOP_SECTION_PHOTO)
        private val title = itemView.findViewById<TextView>(ViewIds.ID_TOP_SECTION_TITLE)

        init {
            // The handler is set once in init rather than in bind, so a recycled holder never
            // stacks handlers; the item is fetched at click time, so a click while the holder has
            // no position does nothing.
            itemView.setDebouncedClickListener { itemOf<FatMenuItem.TopSection>(this)?.let { listener.onSectionClick(it.section) } }
        }

        fun bind(item: FatMenuItem.TopSection) {
            with(item.section) {
                // An empty or null icon falls back to the local placeholder, which also replaces
                // any image left over from a previous bind of this recycled view.
                if (mobileIcon.isNullOrEmpty()) photo.setImageResource(R.drawable.ic_photo) else photo.loadImage(item.section.mobileIcon)

                // The qualified this is needed because inside with(item.section) a bare title
                // would resolve to the section's title; the left side is the holder's TextView.
                this@TopSectionViewHolder.title.text = this.title
            }
        }
    }

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image = itemView.findViewById<ImageView>(ViewIds.ID_MAIN_HEADER_BANNER)

        init {
            itemView.setDebouncedClickListener { itemOf<FatMenuItem.Banner>(this)?.let { listener.onBannerClick(it.banner) } }
        }

        fun bind(item: FatMenuItem.Banner) {
            with(item.banner) {
                this@BannerViewHolder.image.loadImage(item.banner.image)
            }
        }
    }

    inner class PremiumBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The premium row carries no data, so the click goes straight to the listener without
            // an item lookup.
            itemView.setDebouncedClickListener { listener.onPremiumBannerClick() }
        }
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<FatMenuItem>() {
        /**
         * There is only one search row and one premium row, so any two such items count as the
         * same; sections and banners are matched by id, and items of different kinds never match.
         */
        override fun areItemsTheSame(oldItem: FatMenuItem, newItem: FatMenuItem): Boolean = when {
            oldItem is FatMenuItem.Search && newItem is FatMenuItem.Search -> true
            oldItem is FatMenuItem.TopSection && newItem is FatMenuItem.TopSection -> oldItem.section.id == newItem.section.id
            oldItem is FatMenuItem.Banner && newItem is FatMenuItem.Banner -> oldItem.banner.id == newItem.banner.id
            oldItem is FatMenuItem.PremiumBanner && newItem is FatMenuItem.PremiumBanner -> true
            else -> false
        }

        /**
         * Sections and banners whose DTOs are unequal by equals are rebound; the search and
         * premium rows are never rebound on a list update.
         */
        override fun areContentsTheSame(oldItem: FatMenuItem, newItem: FatMenuItem): Boolean = when {
            oldItem is FatMenuItem.Search && newItem is FatMenuItem.Search -> true
            oldItem is FatMenuItem.TopSection && newItem is FatMenuItem.TopSection -> oldItem.section == newItem.section
            oldItem is FatMenuItem.Banner && newItem is FatMenuItem.Banner -> oldItem.banner == newItem.banner
            oldItem is FatMenuItem.PremiumBanner && newItem is FatMenuItem.PremiumBanner -> true
            else -> false
        }
    }

    // Item bound to the holder, or null while the holder has no adapter position
    private fun <T : FatMenuItem> itemOf(viewHolder: RecyclerView.ViewHolder): T? = viewHolder.absoluteAdapterPosition
        .takeIf { it != RecyclerView.NO_POSITION }
        ?.let { getItem(it) }
        ?.let { it as? T }

    /**
     * Because this extends SearchListener, the same object is also handed to SearchViewHolder, and
     * implementers must supply the search callbacks as well.
     */
    interface Listener : SearchListener {
        fun onPremiumBannerClick()
        fun onSectionClick(section: Section)
        fun onBannerClick(banner: MarketingBanner)
    }
}

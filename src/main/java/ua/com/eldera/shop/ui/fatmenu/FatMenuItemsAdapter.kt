/*
 * Builds the fat menu grid from FatMenuItem rows, using layout ids as view types: section tiles,
 * marketing banners, and a search or placeholder row. Each holder registers its click once in
 * init. At click time it reads its current item and sends a SectionAction or BannerAction carrying
 * the section or banner to the listener. The search holder receives getItem and the same listener.
 * Binding dispatches on the item's subtype to the matching holder.
 */
package ua.com.eldera.shop.ui.fatmenu

import android.view.View
import android.view.ViewGroup
import binding.ImageBinding
import binding.ListItemBinding
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.SearchItemViewHolder

class FatMenuItemsAdapter(
    val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {
    class SectionAction(val section: Section) : ListEvent
    class BannerAction(val banner: MarketingBanner) : ListEvent

    inner class SectionViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ListItemBinding.bind(itemView)

        init {
            // The item is read when clicked, not when bound, so a recycled holder reports its
            // current item; a null item sends nothing.
            itemView.setOnDebouncedClickListener {
                (item as FatMenuItem.SectionItem?)?.let { listener.onItemEvent(SectionAction(it.section)) }
            }
        }

        fun bind(section: Section) {
            // A null or empty icon URL shows the ic_no_photo drawable instead of loading anything.
            if (section.mobileIcon.isNullOrEmpty()) {
                binding.ivPhoto.setImageResource(R.drawable.ic_no_photo)
            } else {
                binding.ivPhoto.loadUrlWithCallback(section.mobileIcon)
            }
            binding.text.setText(section.title)
        }
    }

    inner class BannerViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ImageBinding.bind(itemView)

        init {
            itemView.setOnDebouncedClickListener {
                (item as FatMenuItem.BannerItem?)?.let { listener.onItemEvent(BannerAction(it.banner)) }
            }
        }

        fun bind(banner: MarketingBanner) {
            binding.ivImage.loadUrlWithCallback(banner.image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.list_item -> SectionViewHolder(view)
            R.layout.list_item_banner -> BannerViewHolder(view)
            // Search row keeps its top margin and gets a small bottom margin
            R.layout.list_item_search, R.layout.item_offer_placeholder -> SearchItemViewHolder(
                itemView = view.apply {
                    mutateLayoutParams {
                        setMargins(
                            marginStart,
                            (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                            marginEnd,
                            resources.getDimensionPixelOffset(R.dimen.margin_small)
                        )
                    }
                },
                itemGetter = ::getItem,
                listener = listener
            )
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Each cast relies on onCreateViewHolder having built the holder from the same item's view
        // type; items of other subtypes are not bound here.
        when (val item = getItem(position)) {
            is FatMenuItem.SectionItem -> (holder as SectionViewHolder).bind(item.section)
            is FatMenuItem.BannerItem -> (holder as BannerViewHolder).bind(item.banner)
        }
    }
}

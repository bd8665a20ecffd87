/*
 * Renders a section screen as one mixed list: a title header, marketing banners, an expandable
 * grid of sub-sections and offer cards in several layouts. The view type is a layout resource id.
 * onCreateViewHolder picks a holder class by layout, and onBindViewHolder casts the holder by item
 * subtype, so each item's layout must match the holder its type expects. Click handlers read the
 * item currently bound to their holder and report to the shared listener, either as offer
 * callbacks or as the ListEvent objects declared at the end of the class.
 */
package ua.com.eldera.shop.ui.section

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import binding.ButtonRecyclerBinding
import binding.CardBinding
import binding.ImageBinding
import binding.ImageTextPairBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferViewHolder
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.getWideGridColumns
import ua.com.eldera.shop.util.ext.isPurchasable
import ua.com.eldera.shop.util.ext.producerTitleText

class SectionItemsAdapter(
    private val listener: OfferItemsListAdapter.OfferListener
) : ItemsListAdapter() {

    // region View holders
    override fun onCreateViewHolder(parent: ViewGroup, @LayoutRes viewType: Int): ItemViewHolder = parent.inflateView(viewType).run {
        // Layouts not listed here are handed to the base adapter's own holder creation.
        when (viewType) {
            R.layout.item_list_image_banner -> ImageBannerViewHolder(this)
            R.layout.item_section_title -> TitleViewHolder(this)
            R.layout.item_section_sections -> SectionsViewHolder(this)
            // All six offer layouts share OfferViewHolder, and getItem is passed in as a function
            // so the holder can fetch its item itself.
            R.layout.item_list_offer_tile, R.layout.item_list_offer_tile_horizontal, R.layout.item_list_offer_rect,
            R.layout.item_offer_grid, R.layout.item_offer_list, R.layout.item_offer_default ->
                OfferViewHolder(this, this@SectionItemsAdapter::getItem, listener = listener)
            R.layout.item_section_offer_fashion_tile, R.layout.item_section_offer_fashion_rect_horizontal,
                R.layout.item_section_offer_fashion_rect -> FashionOfferViewHolder(this)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * onInfoClick is called each time an offer holder comes on screen; the safe cast skips every
     * other holder type.
     */
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? OfferViewHolder)?.onInfoClick()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The when has no else branch, so items of other types are not bound. A holder of the
        // wrong class fails with ClassCastException from the hard casts.
        when (val item = getItem(position)) {
            is SectionItem.TitleItem -> (holder as TitleViewHolder).bind(item.title, item.description)
            is SectionItem.BannerItem -> (holder as ImageBannerViewHolder).bind(item.banner)
            is SectionItem.Sections -> (holder as SectionsViewHolder).bind(item)
            is OfferItem.TypedOfferItem -> (holder as OfferViewHolder).bind(
                offer = item.offer,
                info = item.advertisedInfo,
                position = item.position
            )
            is OfferItem.FlaggedOfferItem -> (holder as FashionOfferViewHolder).bind(item)
        }
    }

    inner class TitleViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ImageTextPairBinding.bind(itemView)

        init {
            // The whole row reports OnCarParamsClick, whatever title it currently shows.
            binding.llBackground.setOnDebouncedClickListener {
                listener.onItemEvent(OnCarParamsClick)
            }
        }

        /**
         * An empty title gives a search-results header: search icon tinted spaceGray, title hidden
         * and the fixed search_results text. A non-empty title gives a brand-tinted close icon,
         * the title and the description.
         */
        fun bind(title: String, description: String) {
            if (title.isEmpty()) {
                binding.icon.setImageResource(R.drawable.ic_search)
                binding.icon.setColorFilter(context.getColorCompat(R.color.spaceGray))
            } else {
                binding.icon.setImageResource(R.drawable.ic_close_round)
                binding.icon.setColorFilter(context.getColorCompat(R.color.brand))
            }

            binding.tvTitle.text = title
            binding.tvTitle.isVisible = title.isNotEmpty()
            binding.titleText.text = if (title.isEmpty()) context.getString(R.string.search_results) else description
        }
    }

    inner class ImageBannerViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ImageBinding.bind(itemView)

        init {
            // The listener is set once per holder but reads the bound item at click time, so a
            // recycled holder reports its current banner; with no item bound it does nothing.
            itemView.setOnDebouncedClickListener {
                (item as SectionItem.BannerItem?)?.let {
                    listener.onItemEvent(OnBannerClick(it.banner))
                }
            }
        }

        fun bind(banner: MarketingBanner) {
            binding.ivImage.loadUrlWithCallback(banner.image)
        }
    }

    /**
     * Loads big photos and adds a producer title and a cart highlight on top of the normal offer
     * binding.
     */
    inner class FashionOfferViewHolder(itemView: View) : OfferViewHolder(
        itemView,
        this@SectionItemsAdapter::getItem,
        listener = listener,
        photoSize = PhotoSize.BIG
    ) {
        init {
            // A cart tap sends onOfferClicked for the bound offer; cartButton is nullable, so
            // every use goes through safe calls.
            cartButton?.setOnDebouncedClickListener {
                (item as OfferItem?)?.let {
                    listener.onOfferClicked(it.offer)
                }
            }
        }

        fun bind(item: OfferItem.FlaggedOfferItem) {
            super.bind(
                offer = item.offer,
                info = item.advertisedInfo,
                position = item.position
            )
            // Replaces the title set by the base bind with the producer title text.
            titleView.text = item.offer.producerTitleText()
            // The cart icon changes only for purchasable offers; otherwise it keeps whatever icon
            // it already had.
            if (item.offer.isPurchasable()) {
                cartButton?.setImageResource(if (item.isSelected) R.drawable.ic_cart_highlighted else R.drawable.ic_cart)
            }
        }
    }

    inner class SectionsViewHolder(
        itemView: View,
        maxRows: Int = 2
    ) : InnerItemViewHolder(itemView) {
        private val binding = ButtonRecyclerBinding.bind(itemView)
        /**
         * Collapsed limit: for example, 3 wide columns times 2 rows allows 6 visible sections.
         */
        private var maxVisibleItems = context.getWideGridColumns() * maxRows

        init {
            with(binding) {
                list.layoutManager = GridLayoutManager(context, context.getWideGridColumns())
                list.adapter = SectionsAdapter()
                // The button hides itself and sets expanded on the item, so a later rebind of the
                // same item still shows the full list.
                bShowMore.setOnDebouncedClickListener {
                    it.isVisible = false
                    (item as SectionItem.Sections?)?.expanded = true
                    (item as SectionItem.Sections?)?.let { sectionsAdapter?.submitList(it.sections) }
                }
            }
        }

        /**
         * Read on every use; it is null if the list's adapter is not a SectionsAdapter.
         */
        private val sectionsAdapter get() = (binding.list.adapter as? SectionsAdapter)

        fun bind(item: SectionItem.Sections) {
            val sections = item.sections
            val isExpanded = item.expanded
            sectionsAdapter?.submitList(if (isExpanded) sections else sections.take(maxVisibleItems))
            binding.bShowMore.let {
                // With a limit of 6 and 10 collapsed sections, 6 are submitted and the button
                // shows the plural text for 4 more.
                if (sections.size > maxVisibleItems && !isExpanded) {
                    val otherCount = sections.size - maxVisibleItems
                    it.text = it.resources.getQuantityString(R.plurals.btn_show_more, otherCount, otherCount)
                    it.isVisible = true
                } else {
                    it.isVisible = false
                }
            }
        }

        /**
         * Every row inflates the same layout, so the viewType argument is ignored.
         */
        inner class SectionsAdapter : ItemsListAdapter() {
            override fun onCreateViewHolder(parent: ViewGroup, @LayoutRes viewType: Int): ItemViewHolder =
                parent.inflateView(R.layout.item_section_topsection).run { SectionViewHolder(this) }

            override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
                (holder as SectionViewHolder).bind(getItem(position) as SectionItem.Sections.Section)
            }

            inner class SectionViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
                private val binding = CardBinding.bind(itemView)

                init {
                    // Sends OnTopSectionClick with the id of the section bound at click time.
                    binding.cvBackground.setOnDebouncedClickListener {
                        (item as SectionItem.Sections.Section?)?.let {
                            listener.onItemEvent(OnTopSectionClick(it.id))
                        }
                    }
                }

                fun bind(item: SectionItem.Sections.Section) {
                    // The image view is hidden for sections without an image, and a load starts
                    // only for a non-null url.
                    binding.ivImage.isVisible = item.image != null
                    item.image?.let { binding.ivImage.loadUrlWithCallback(it) }
                    binding.title.text = item.title
                }
            }
        }
    }
    // endregion

    // region Car params click
    data object OnCarParamsClick : ListEvent
    // endregion

    // region Banner click
    data class OnBannerClick(val banner: MarketingBanner) : ListEvent
    // endregion

    // region Top section click
    data class OnTopSectionClick(val id: Int) : ListEvent
    // endregion

}

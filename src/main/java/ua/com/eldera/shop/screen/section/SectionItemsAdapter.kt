/*
 * Extends OffersItemsAdapter with four row kinds for the section screen: a banner, a grid of
 * subsections, a fashion offer and a tires link. Any other item or view type is handed to the
 * parent class. Every click is routed to the Listener, which extends OffersListener and is also
 * passed to the parent. The view holders are inner classes, so they read the adapter's listener
 * and photoSizeSpan directly.
 */
package ua.com.eldera.shop.screen.section

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CatalogOffersResult.Section
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.getOfferTitle
import ua.com.eldera.shop.utils.exts.isCartAvailable
import ua.com.eldera.shop.utils.exts.spanCount
import ua.com.eldera.shop.utils.exts.throwUnexpected
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick

class SectionItemsAdapter(private val listener: Listener) : OffersItemsAdapter(listener) {

    override fun setItems(items: List<AdapterItem>) {
        // calculateDiff runs synchronously and reads the old list before it is cleared below.
        // Dispatching afterwards sends the change notifications once the new contents are in
        // place.
        val diffResult = DiffUtil.calculateDiff(SectionItemsDiffCallback(this.items, items))
        this.items.clear()
        this.items.addAll(items)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch below casts the holder. This relies on onCreateViewHolder having built the
        // matching holder class for the item's view type, and a mismatch raises
        // ClassCastException.
        val item = items[position] as AdapterItem

        when (item) {
            is SectionItem.BannerItem -> {
                (holder as BannerViewHolder).bind(item.banner)
            }
            is SectionItem.SectionsItem -> {
                (holder as SectionsHeaderViewHolder).bind(item.sections)
            }
            is SectionItem.FashionOfferItem -> {
                (holder as FashionOfferViewHolder).bind(item)
            }
            is SectionItem.TiresItem -> {
                (holder as TiresViewHolder).bind(item.title)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * View types are matched by ViewType ordinal.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        ViewType.SECTIONS.ordinal -> {
            SectionsHeaderViewHolder(parent.inflate(R.layout.item_section_header_sections))
        }
        ViewType.BANNER.ordinal -> {
            BannerViewHolder(parent.inflate(R.layout.item_main_header_banner))
        }
        ViewType.FASHION_OFFER.ordinal -> {
            // The layout follows the photo size the user chose. Values outside 0..2 throw.
            FashionOfferViewHolder(
                parent.inflate(
                    when (photoSizeSpan) {
                        0 -> R.layout.item_fashion_offer_list
                        1 -> R.layout.item_fashion_offer_big_one
                        2 -> R.layout.item_fashion_offer_gallery
                        else -> throwUnexpected(photoSizeSpan)
                    },
                ),
            )
        }
        ViewType.TIRES.ordinal -> TiresViewHolder(parent.inflate(R.layout.item_section_tires))
        else -> super.onCreateViewHolder(parent, viewType)
    }

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image = itemView.findViewById<ImageView>(R.id.position_banner_iv_image)

        /**
         * The click listener is set again on each bind, so it always captures the banner currently
         * shown.
         */
        fun bind(banner: MarketingBanner) {
            image.loadImage(banner.image)
            itemView.onDebouncedClick { listener.onBannerClick(banner) }
        }
    }

    inner class SectionsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.item_section_sections_rv_list)

        /**
         * The adapter is read back from the RecyclerView on each access. It is not kept in a
         * field, and it is always the one installed in init.
         */
        private val sectionsAdapter: SectionItemsHeaderAdapter
            get() {
                return recyclerView.adapter as SectionItemsHeaderAdapter
            }

        init {
            with(recyclerView) {
                setHasFixedSize(true)
                // The grid's column count comes from the context's spanCount().
                layoutManager = GridLayoutManager(ctx, ctx.spanCount())
                adapter = SectionItemsHeaderAdapter()
            }
        }

        fun bind(sections: List<Section>) {
            sectionsAdapter.setSections(sections)
        }

        /**
         * Nested as an inner class so its holders can reach the outer adapter's listener.
         */
        inner class SectionItemsHeaderAdapter : RecyclerView.Adapter<SectionItemsHeaderAdapter.ViewHolder>() {
            private var sections: List<Section> = ArrayList()

            override fun getItemCount(): Int {
                return sections.size
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                holder.bind(sections[position])
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder(parent.inflate(R.layout.item_section_sections_section))
            }

            /**
             * Replaces the whole list and redraws every row, with no diffing.
             */
            fun setSections(value: List<Section>) {
                sections = value
                notifyDataSetChanged()
            }

            inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                private val image = itemView.findViewById<ImageView>(R.id.item_section_sections_iv_image)
                private val title = itemView.findViewById<TextView>(R.id.item_section_sections_tv_title)

                init {
                    itemView.onDebouncedClick {
                        // The section is looked up by position when the click happens, not
                        // captured at bind time, so the click matches the row's current position.
                        listener.onSectionClick(sections[bindingAdapterPosition])
                    }
                }

                fun bind(section: Section) {
                    // images are hidden for every section as soon as one of them has none
                    if (sections.any { it.image == null }) {
                        image.visibility = View.GONE
                    } else {
                        image.visibility = View.VISIBLE
                        image.loadImage(section.image)
                    }
                    title.text = section.title
                }
            }
        }
    }

    /**
     * Reuses the parent OfferViewHolder binding and adds a producer-styled title and a cart icon
     * that reflects the item's in-cart state.
     */
    inner class FashionOfferViewHolder(itemView: View) : OfferViewHolder(itemView) {
        init {
            setListener(listener)
            cartCard?.onDebouncedClick {
                // Before itemState is set, a tap on the cart card does nothing.
                itemState?.run {
                    listener.onCartClick(absoluteAdapterPosition, offer)
                }
            }
        }

        fun bind(item: SectionItem.FashionOfferItem) {
            val offer = item.offer
            bind(offer, item.advertisedInfo)
            val titleProducer = offer.producerTitle
            // With no producer, the plain offer title is shown. Otherwise the bold span is
            // started, then come the producer, a separator formatted with two empty arguments, and
            // a space. After that comes the title with " producer" removed, so producer "Nike" and
            // title "Sneakers Nike Air" give "Sneakers Air" after the prefix.
            title14.text = if (titleProducer.isNullOrEmpty()) {
                getOfferTitle(offer)
            } else {
                SpannableBuilder()
                    .span(StyleSpan(Typeface.BOLD))
                    .append(titleProducer)
                    .append(ctx.getString(R.string.center_dot_separator, "", ""))
                    .space()
                    .append(getOfferTitle(offer).replace(" $titleProducer", ""))
                    .build()
            }
            // The icon is only changed for offers that allow a cart, and the in-cart flag chooses
            // the filled variant.
            if (offer.isCartAvailable) {
                @DrawableRes val res = if (item.inCart) R.drawable.ic_cart_small_in else R.drawable.ic_cart_small
                cartIcon?.setImageResource(res)
            }
        }
    }

    inner class TiresViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val background: LinearLayout = itemView.findViewById(R.id.item_section_tires_ll_background)
        private val text: TextView = itemView.findViewById(R.id.item_section_tires_tv_text)

        fun bind(title: String) {
            // An empty title falls back to the default tires string.
            text.text = title.ifEmpty { ctx.getString(R.string.section_tires) }
            background.onDebouncedClick {
                listener.onTiresClick()
            }
        }
    }

    /**
     * The same listener serves these section rows and, through OffersListener, the offer rows
     * handled by the parent adapter.
     */
    interface Listener : OffersListener {
        fun onBannerClick(banner: MarketingBanner)
        fun onTiresClick()
        fun onSectionClick(offerSection: Section)
    }
}

/*
 * Shows search results in a list whose view type is a layout resource id, creating a holder per
 * layout and binding each item by its runtime class. Typed offers, wrong-phrase notes, a
 * total-offers section and an advertised-offers carousel each have their own holder. Taps are
 * forwarded to the single OfferListener: plain rows send stateless ListEvent objects, while offer
 * rows go through OfferViewHolder. onBindViewHolder casts the holder according to the item, so
 * each item class must arrive with the layout that onCreateViewHolder maps to the matching holder.
 */
package ua.com.eldera.shop.ui.searchresults

import android.graphics.Typeface.BOLD
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.LinearTwoTextBinding
import binding.RecyclerItemBinding
import binding.RecyclerItemSearchResultWrongPhraseBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.views.ListDividerDecoration
import app.ui.views.SpannedTextBuilder
import snap.EdgeSnapHelper
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.ui.base.adapter.AdvertisedOffersAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferViewHolder
import ua.com.eldera.shop.ui.home.HomeItem
import ua.com.eldera.shop.ui.home.HomeItemsAdapter
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat

class SearchResultsItemsAdapter(private val listener: OfferItemsListAdapter.OfferListener) : ItemsListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view is inflated from viewType directly, which works because items report layout ids
        // as their type.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            // Several offer layouts share one ViewHolder class; layouts not listed are left to the
            // base adapter.
            R.layout.recycler_item__offer, R.layout.item_offer_grid, R.layout.item_offer_list, R.layout.item_offer_default -> ViewHolder(view)
            R.layout.recycler_item__search_result_wrong_phrase -> WrongPhraseViewHolder(view)
            R.layout.recycler_item__search_result_offers_section -> SectionViewHolder(view)
            R.layout.recycler_item__two_text -> AdvertisedInfoViewHolder(view)
            R.layout.recycler_item__simple_search_advertised -> ViewHolder(view)
            R.layout.recycler_item__simple_search -> ViewHolder(view)
            else -> return super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        // Every time an OfferViewHolder is attached, onInfoClick is called on it; other holders
        // are left untouched.
        super.onViewAttachedToWindow(holder)
        (holder as? OfferViewHolder)?.onInfoClick()
    }

    /**
     * getItem is passed as a function reference, so the holder reads the adapter's current list
     * rather than a copy.
     */
    inner class ViewHolder(itemView: View) : OfferViewHolder(itemView, ::getItem, listener) {
        fun bindOffer(item: OfferItem.TypedOfferItem) {
            bind(item.offer, item.advertisedInfo, item.position)
            // an invisible cart button stays invisible, any other state becomes visible
            cartButton?.isInvisible = cartButton?.visibility == View.INVISIBLE

            // A positive minPrice replaces the normal price with a "min price" text, for example
            // minPrice 250 is formatted into R.string.title_min_price. Zero or below falls back to
            // the offer's own price binding.
            if (item.offer.minPrice > 0) {
                val price = context.getString(R.string.title_min_price, item.offer.minPrice.formatPrice(false))
                priceView.showPriceText(price)
            } else {
                priceView.bindOffer(item.offer)
            }
        }
    }

    /**
     * Carries no item data; the listener only learns that the wrong-phrase text was tapped.
     */
    object WrongPhraseClickAction : ItemsListAdapter.ListEvent
    inner class WrongPhraseViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding: RecyclerItemSearchResultWrongPhraseBinding = RecyclerItemSearchResultWrongPhraseBinding.bind(itemView)

        init {
            // Set once per holder in init, not in bind, because the event does not depend on which
            // item is bound.
            binding.tvWrongPhrase.setOnDebouncedClickListener { listener.onItemEvent(WrongPhraseClickAction) }
        }

        fun bindWrongPhrase(item: WrongPhrase) {
            // Produces: title, space, then the text wrapped in quotes. The quotes and text are
            // bold, and only the text is red_warm, because the colour span is popped before the
            // closing quote.
            binding.tvWrongPhrase.text = SpannedTextBuilder()
                .appendString(item.title).appendSpace()
                .pushSpan(StyleSpan(BOLD))
                .appendString("“")
                .pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.red_warm)))
                .appendString(item.text)
                .popSpan()
                .appendString("”")
                .popSpan()
                .build()
        }
    }

    object SectionClickAction : ItemsListAdapter.ListEvent
    inner class SectionViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = LinearTwoTextBinding.bind(itemView)

        init {
            binding.tvSection.setOnDebouncedClickListener { listener.onItemEvent(SectionClickAction) }
        }

        fun bindSection(item: TotalOffers) {
            val total = item.total
            // Totals are capped for display: 2500 shows the many-offers string with 1000, while 3
            // uses the plural string with quantity 3.
            binding.secondText.text = if (total >= 1000) {
                context.getString(R.string.two_text__second_text_many_offers, 1000)
            } else {
                context.resources.getQuantityString(R.plurals.two_text__second_text_offers, total, total)
            }

            val word = context.getString(R.string.two_text__first_text)
            binding.tvSection.text = SpannedTextBuilder()
                    .appendString(word).appendSpace()
                    .pushSpan(StyleSpan(BOLD))
                    .appendString("“")
                    .pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.red_warm)))
                    .appendString(item.sectionTitle ?: "")
                    .popSpan()
                    .appendString("”")
                    .popSpan()
                    .build()
            // The text is built even when the title is null or empty, but the view is then hidden.
            binding.tvSection.isVisible = !item.sectionTitle.isNullOrEmpty()
        }
    }

    inner class AdvertisedInfoViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding: RecyclerItemBinding = RecyclerItemBinding.bind(itemView)

        init {
            // no top margin
            (binding.root.layoutParams as ViewGroup.MarginLayoutParams).also {
                // Requires the root to have MarginLayoutParams; only the top margin is zeroed and
                // the other margins are kept.
                it.setMargins(it.leftMargin, 0, it.rightMargin, it.bottomMargin)
            }

            // The carousel is configured once per holder: a horizontal list, the advertised
            // adapter, dividers, and snapping to the start edge.
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            binding.recyclerView.adapter = AdvertisedOffersAdapter(listener)

            binding.recyclerView.addItemDecoration(ListDividerDecoration(context))
            EdgeSnapHelper(Gravity.START).attachToRecyclerView(binding.recyclerView)
        }

        fun bindInfo(info: AdvertisedInfo?, offerItems: List<OfferItem>) {
            // The whole row is hidden when there is no info or no offers; the else branch sets it
            // visible again because holders are reused.
            if (info == null || offerItems.isEmpty()) {
                itemView.isVisible = false
            } else {
                itemView.isVisible = true
                binding.llAdvertise.isVisible = true

                binding.title.text = info.title
                // The info icon is shown and clickable only when there is popup text. Clearing the
                // listener otherwise keeps a reused holder from firing a previous click.
                binding.ivInfo.isVisible = !info.popupText.isEmpty()
                if (info.popupText.isEmpty()) {
                    binding.ivInfo.setOnClickListener(null)
                } else {
                    binding.ivInfo.setOnDebouncedClickListener {
                        // Emits the home screen's TitleClickAction event, not one declared in this
                        // adapter.
                        listener.onItemEvent(HomeItemsAdapter.TitleClickAction)
                    }
                }
                // The carousel list is replaced on every bind with the item's offers.
                carouselAdapter.submitList(offerItems)
            }
        }

        /**
         * Casts the adapter assigned in init; it stays valid as long as nothing else replaces it.
         */
        val carouselAdapter get() = binding.recyclerView.adapter as AdvertisedOffersAdapter
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Dispatch is by item class, and each branch casts the holder to match. Items of any other
        // class are not bound here.
        val item = getItem(position) as ListItem2
        when {
            item is OfferItem.TypedOfferItem -> (holder as ViewHolder).bindOffer(item)
            item is WrongPhrase -> (holder as WrongPhraseViewHolder).bindWrongPhrase(item)
            item is TotalOffers -> (holder as SectionViewHolder).bindSection(item)
            item is HomeItem.AdvertisedOffers -> {
                (holder as AdvertisedInfoViewHolder).bindInfo(item.advertisedInfo, item.offerItems)
            }
        }
    }
}

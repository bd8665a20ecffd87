/*
 * Drives the search screen's list. Each view type is a layout resource id: it is inflated and
 * paired with its holder, and every row's taps go to the one Listener passed in. A full bind picks
 * the holder's bind by item class. The payload overload first compares the old and new items from
 * the diff payload. It redraws only the highlight of word-addition sections or the header title,
 * and leaves everything else to the base adapter. Offer and section rows look up their item when
 * clicked, so a tap reports what the row holds at that moment.
 */
package ua.com.eldera.shop.ui.search

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import databinding.HeaderBinding
import databinding.HistoryBinding
import databinding.HistoryClearBinding
import databinding.OfferBinding
import databinding.SectionBinding
import swipe.HasBackground
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.SearchSuggestResult
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.PremiumBannerViewHolder
import ua.com.eldera.shop.ui.base.adapter.fromPayloads
import ua.com.eldera.shop.ui.search.SearchItems.HeaderItem
import ua.com.eldera.shop.ui.search.SearchItems.HistoryItem
import ua.com.eldera.shop.ui.search.SearchItems.OfferItem
import ua.com.eldera.shop.ui.search.SearchItems.SectionItem
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.offerTitle
import ua.com.eldera.shop.utils.exts.toSpanned

class SearchItemsAdapter(val listener: Listener) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The layout is inflated before the holder is chosen, so each holder's binding sees the
        // view that matches its type; any id not listed below throws.
        val view = parent.inflate(viewType)
        return when (viewType) {
            // The banner holder gets getItem as a function reference, so it can read its item by
            // position itself rather than through onBindViewHolder.
            R.layout.item_search_items_premium_banner -> PremiumBannerViewHolder(view, ::getItem, listener)
            R.layout.item_search_items_section -> SectionViewHolder(view)
            R.layout.item_header -> HeaderViewHolder(view)
            R.layout.item_history -> HistoryViewHolder(view)
            R.layout.item_history_clear -> HistoryClearViewHolder(view)
            R.layout.item_offer -> OfferViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Only these four item classes are bound here; other rows, such as the history clear
        // button, set everything up in their holder's init or constructor.
        when (val item: ListItem = getItem(position)) {
            is HeaderItem -> (holder as HeaderViewHolder).bind(item)
            is HistoryItem -> (holder as HistoryViewHolder).bind(item)
            is OfferItem -> (holder as OfferViewHolder).bind(item)
            is SectionItem -> (holder as SectionViewHolder).bind(item)
        }
    }

    // Applies partial updates for changed sections and headers, otherwise falls back to a full bind
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // Old and new items come from the diff payload; if there is none, both are null, neither
        // branch matches and the base class does the bind.
        val diffPayload = payloads.fromPayloads<ListItem, ListItem>()
        val oldItem: ListItem? = diffPayload?.oldItem
        val newItem: ListItem? = diffPayload?.newItem
        if (oldItem is SectionItem && newItem is SectionItem) {
            // Only word-addition sections have text that depends on the query, so only they can be
            // updated by recoloring the title; for example, typing one more letter changes the
            // query and re-runs highlightQuery without resetting the icon or click listeners.
            if (oldItem.type == newItem.type && newItem.type == SearchSuggestResult.Type.WORDS_ADDITIONS &&
                (oldItem.section != newItem.section || oldItem.query != newItem.query)
            ) {
                (holder as SectionViewHolder).highlightQuery(newItem.section, newItem.query)
                // Returning here skips the base bind, so the partial update is not followed by a
                // full rebind.
                return
            }
        } else if (oldItem is HeaderItem && newItem is HeaderItem) {
            // A header whose text and title resource are both unchanged falls through to the base
            // handling.
            if (oldItem.text != newItem.text || oldItem.titleRes != newItem.titleRes) {
                (holder as HeaderViewHolder).bind(newItem)
                return
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    inner class HeaderViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = HeaderBinding.bind(itemView)

        fun bind(headerItem: HeaderItem) {
            // titleRes is a format string and text is its argument, so the header text is inserted
            // into the translated title.
            binding.tvTitle.text = context.getString(headerItem.titleRes, headerItem.text)
        }
    }

    inner class HistoryClearViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = HistoryClearBinding.bind(itemView)

        init {
            // The listener is set once per holder because the clear action needs no item data.
            binding.bClear.setDebouncedClickListener {
                listener.onHistoryClearClick()
            }
        }
    }

    inner class HistoryViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView), HasBackground {
        private val binding = HistoryBinding.bind(itemView)

        /**
         * Exposes the background layout through HasBackground.
         */
        override val backgroundView: View
            get() = binding.llBackground

        fun bind(item: HistoryItem) {
            val history = item.history
            // These listeners capture the history entry from this bind and are replaced on every
            // rebind, so a reused holder reports its latest entry.
            itemView.setDebouncedClickListener {
                listener.onHistoryItemClick(history)
            }
            itemView.setOnLongClickListener {
                listener.onHistoryItemLongClick(history)
                // Returning true consumes the long press.
                true
            }
            binding.tvQuery.text = history.query
            // The right icon sends the raw query text, a separate action from tapping the row,
            // which sends the whole history entry.
            binding.ivRight.setDebouncedClickListener {
                listener.onQueryClick(history.query)
            }
        }
    }

    inner class OfferViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = OfferBinding.bind(itemView)

        fun bind(item: OfferItem) {
            val offer = item.offer
            itemView.setDebouncedClickListener {
                (getItemOrNull() as OfferItem?)?.let { listener.onOfferClick(it.offer) }
            }
            binding.ivPhoto.setImage(offer.image, PhotoSize.SMALL)
            // A positive minPrice is shown as a formatted UAH string; zero or below hands the
            // whole offer to the price view to render.
            if (offer.minPrice > 0.0) {
                binding.priceView.setPriceText(context.getString(R.string.price_uah, offer.minPrice.formatPrice(false)))
            } else {
                binding.priceView.offer = offer
            }
            binding.tvTitle.text = offerTitle(offer).toSpanned()
        }
    }

    interface Listener : ItemsListAdapter.Listener {
        fun onQueryAdditionClick(query: String)
        fun onHistoryItemClick(history: SearchHistory)
        fun onOfferClick(offer: Offer)
        fun onHistoryClearClick()
        fun onHistoryItemLongClick(history: SearchHistory)
        fun onQueryClick(query: String)
        fun onSectionClick(type: SearchSuggestResult.Type, section: SearchSuggestResult.Section)
    }

    inner class SectionViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = SectionBinding.bind(itemView)

        fun bind(item: SectionItem) {
            val section = item.section
            itemView.setDebouncedClickListener {
                (getItemOrNull() as SectionItem?)?.let { listener.onSectionClick(it.type, it.section) }
            }
            // Types other than these three change no icon, title or right-icon visibility in this
            // bind.
            when (item.type) {
                SearchSuggestResult.Type.WORDS_ADDITIONS -> bindWordsAdditionsSection(section, item.query)
                SearchSuggestResult.Type.SECTIONS -> bindSectionsSection(section)
                SearchSuggestResult.Type.SECTIONS_SEARCHES -> bindSearchesSection(section)
                else -> Unit
            }
            // The right icon sends the section text as a query addition, or an empty string when
            // the text is null.
            binding.ivRight.setDebouncedClickListener {
                (getItemOrNull() as SectionItem?)?.let { listener.onQueryAdditionClick(it.section.text.orEmpty()) }
            }
        }

        private fun bindSearchesSection(section: SearchSuggestResult.Section) {
            binding.ivIcon.setImageResource(R.drawable.ic_add_ruller)
            binding.tvTitle.text = section.text?.toSpanned()
            // Search entries hide the right icon, while category and word-addition sections show
            // it.
            binding.ivRight.visibility = View.GONE
        }

        private fun bindSectionsSection(section: SearchSuggestResult.Section) {
            binding.ivIcon.setImageResource(R.drawable.ic_category)
            binding.tvTitle.text = section.text?.toSpanned()
            binding.ivRight.visibility = View.VISIBLE
        }

        private fun bindWordsAdditionsSection(section: SearchSuggestResult.Section, query: String) {
            highlightQuery(section, query)
            binding.ivIcon.setImageResource(R.drawable.ic_add_ruller)
            binding.ivRight.visibility = View.VISIBLE
        }

        // Colors the first occurrence of the query (letters and digits only) inside the section text
        fun highlightQuery(section: SearchSuggestResult.Section, query: String) {
            val text = section.text.orEmpty()
            binding.tvTitle.text = SpannableStringBuilder(text).apply {
                // The query is lowercased and stripped of anything but Cyrillic and Latin letters
                // and digits, then used as a pattern. For example, query "iPhone 13" becomes
                // "iphone13"; section text "iPhone13 Pro" lowercased matches at 0..7, so
                // characters 0 to 8 are colored. Text "iPhone 13" gives no match, because the
                // space remains.
                val suggest = query.lowercase().replace("[^а-яА-ЯёЁґєіїa-zA-Z0-9]+".toRegex(), "").toRegex()
                // Only the first match is colored; with no match the title shows the plain text.
                suggest.find(text.lowercase())?.let {
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.green)),
                        it.range.first,
                        it.range.last + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }
}

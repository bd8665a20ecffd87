/*
 * Drives the search screen's suggestion list: it builds a view holder for each row layout, binds
 * top phrases, headers, history entries, offers and suggested sections, and turns every tap into a
 * ListEvent sent to the single listener passed in. Layout ids serve as view types, so
 * onCreateViewHolder picks the holder class from the layout and onBindViewHolder casts the holder
 * by the item's class, and these two mappings must agree. Payload binding redraws only a changed
 * header or a changed words-addition highlight and hands every other change to the base adapter.
 */
package ua.com.eldera.shop.ui.search

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import binding.BannerCardBinding
import binding.ButtonBarBinding
import app.ui.binding.ChipGroupBinding
import binding.PriceCardBinding
import binding.PromoCardBinding
import binding.TextViewBinding
import com.google.android.material.chip.Chip
import app.ui.ext.applyCustomFont
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import java.util.Locale
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.SearchSuggestResult
import ua.com.eldera.shop.api.response.result.SearchSuggestResult.Type.SECTIONS
import ua.com.eldera.shop.api.response.result.SearchSuggestResult.Type.SECTIONS_SEARCHES
import ua.com.eldera.shop.api.response.result.SearchSuggestResult.Type.WORDS_ADDITIONS
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.Change
import ua.com.eldera.shop.ui.base.adapter.findChange
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.search.SearchListItem.HistoryItem
import ua.com.eldera.shop.ui.search.SearchListItem.OfferItem
import ua.com.eldera.shop.ui.search.SearchListItem.SuggestSectionItem
import ua.com.eldera.shop.ui.search.SearchListItem.TitleItem
import ua.com.eldera.shop.ui.search.SearchListItem.TopPhrasesItem
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.fullTitle
import ua.com.eldera.shop.util.ext.getColorStateListCompat
import ua.com.eldera.shop.util.ext.parseHtml

/**
 * The listener receives all events declared below. The adapter keeps no state of its own beyond
 * the holders.
 */
class SearchSuggestAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    inner class TopPhrasesViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        /**
         * The row layout is a chip group that is refilled on every bind.
         */
        private val phrasesBinding = ChipGroupBinding.bind(itemView)

        /**
         * Builds one chip for a phrase and stores the phrase as its tag. Size, padding and colours
         * come from resources, so each chip has the same look.
         */
        private fun createChip(phrase: String): Chip {
            return Chip(context).apply {
                tag = phrase
                applyCustomFont(this)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_14))

                // The extra touch-target inset is turned off. The row height is set through
                // minHeight further down.
                setEnsureMinTouchTargetSize(false)
                chipStartPadding = resources.getDimension(R.dimen.keyline_3_2x)
                chipEndPadding = resources.getDimension(R.dimen.keyline_3_2x)
                textStartPadding = resources.getDimension(R.dimen.keyline_3x)
                textEndPadding = resources.getDimension(R.dimen.keyline_3x)

                minHeight = resources.getDimension(R.dimen.minimum_touch_target_size).toInt()
                gravity = Gravity.CENTER_VERTICAL
                ellipsize = TextUtils.TruncateAt.END

                chipBackgroundColor = this@TopPhrasesViewHolder.context.getColorStateListCompat(R.color.color_gray_100)
                setTextColor(this@TopPhrasesViewHolder.context.getColorStateListCompat(R.color.color_gray_700))
                text = phrase
            }
        }

        fun bindPhrases(item: TopPhrasesItem) {
            // A recycled holder still has the chips from its last item, so they are cleared before
            // adding new ones. Otherwise phrases would pile up.
            phrasesBinding.chipGroup.removeAllViews()
            item.phrases.forEach { phrase ->
                createChip(phrase).also { chip ->
                    chip.setOnDebouncedClickListener {
                        // The phrase is captured for each chip, so every chip reports its own
                        // text.
                        listener.onItemEvent(OnTopPhraseClick(phrase))
                    }
                    phrasesBinding.chipGroup.addView(chip)
                }
            }
        }
    }

    inner class EmptyViewHolder(itemView: View) : InnerItemViewHolder(itemView)

    inner class HeaderViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val headerBinding = TextViewBinding.bind(itemView)
        fun bindHeader(headerItem: TitleItem) {
            // headerItem.id is a string resource that gets the title as its format argument. The
            // payload path calls this to refresh a header without a full rebind.
            headerBinding.textView.text = context.getString(headerItem.id, headerItem.title)
        }
    }

    inner class ClearViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val clearBinding = ButtonBarBinding.bind(itemView)

        /**
         * The button sends a fixed event that needs no item data, so its listener is attached once
         * when the holder is created, not on each bind.
         */
        init {
            clearBinding.bClear.setOnDebouncedClickListener {
                listener.onItemEvent(OnClearClick)
            }
        }
    }

    inner class HistoryViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val historyBinding = PromoCardBinding.bind(itemView)

        fun bindHistory(item: HistoryItem) {
            val history = item.searchHistory
            itemView.setOnDebouncedClickListener {
                // Unlike the offer and section rows, this listener captures the item from bind
                // time. item.id is passed as the event's index.
                listener.onItemEvent(OnHistoryItemClick(item.id, history))
            }
            // A long press asks to delete this history entry. Returning true marks the press as
            // handled.
            itemView.setOnLongClickListener {
                listener.onItemEvent(OnClearHistoryItemClick(history))
                true
            }
            historyBinding.title.text = history.query
            // The right icon sends the query text to be inserted, not run.
            historyBinding.ivRight.setOnDebouncedClickListener {
                listener.onItemEvent(OnInsertTextHistoryClick(history.query))
            }
        }
    }

    inner class OfferViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val offerBinding = PriceCardBinding.bind(itemView)

        fun bindOffer(item: OfferItem) = with(item.offer) {
            // The click reads the holder's current item at tap time, not the bound parameter. A
            // null or non-offer item sends nothing.
            itemView.setOnDebouncedClickListener {
                (this@OfferViewHolder.item as OfferItem?)?.also { listItem ->
                    listener.onItemEvent(OnOfferClick(listItem.id, listItem.offer))
                }
            }
            offerBinding.image.loadPhoto(image, PhotoSize.SMALL)
            when {
                // A positive minPrice is shown as a formatted price string. Zero or below falls
                // back to the price view's own offer binding.
                minPrice > 0 -> {
                    val priceText = context.getString(R.string.box_price_formatting, minPrice.formatPrice(false))
                    offerBinding.price.showPriceText(priceText)
                }
                else -> offerBinding.price.bindOffer(this)
            }
            // The title is built from the offer and then parsed as HTML.
            offerBinding.title.text = fullTitle().parseHtml()
        }
    }

    inner class SectionViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val sectionBinding = BannerCardBinding.bind(itemView)

        fun bindSection(item: SuggestSectionItem) = with(item.section) {
            // Reads the current item at tap time, like the offer row, and reports both the suggest
            // type and the section.
            itemView.setOnDebouncedClickListener {
                (this@SectionViewHolder.item as SuggestSectionItem?)?.also { listItem ->
                    listener.onItemEvent(OnSectionClick(listItem.suggestType, listItem.section))
                }
            }
            // Each handled type sets its own icon and right-arrow visibility. Other types leave
            // the text, icon and arrow as they were.
            when (item.suggestType) {
                WORDS_ADDITIONS -> bindWordsAdditions(this, item.query)
                SECTIONS -> bindSections(this)
                SECTIONS_SEARCHES -> bindSectionsSearches(this)
                else -> Unit
            }
            // A null section text is sent as an empty string.
            sectionBinding.ivRight.setOnDebouncedClickListener {
                (this@SectionViewHolder.item as SuggestSectionItem?)?.also { listItem ->
                    listener.onItemEvent(OnInsertTextSectionClick(listItem.section.text ?: ""))
                }
            }
        }

        private fun bindWordsAdditions(section: SearchSuggestResult.Section, query: String) {
            highlightQuery(section, query)
            sectionBinding.image1.setImageResource(R.drawable.ic_toolbar_search_contrast)
            sectionBinding.ivRight.visibility = View.VISIBLE
        }

        // Bolds the section text around the first match of the query, or the whole text if nothing matches.
        fun highlightQuery(section: SearchSuggestResult.Section, query: String) = section.run {
            val sectionText = text ?: ""
            val ssb = SpannableStringBuilder(sectionText)
            // The query is lowercased and stripped of everything except Cyrillic and Latin letters
            // and digits. No regex metacharacters remain, so the result can be used as a literal
            // pattern.
            val pattern = query
                .lowercase(Locale.ROOT)
                .replace("[^а-яА-ЯёЁґєіїa-zA-Z0-9]+".toRegex(), "")
                .toRegex()
            // The match is searched in a lowercased copy, and its indices are applied to the
            // original text. For example, query "iph" and text "iPhone 15" match 0..2, nothing is
            // bolded before it, and 3..9 ("one 15") is bolded. A query that strips to nothing
            // matches empty at 0, so the whole text becomes bold.
            pattern.find(sectionText.lowercase(Locale.ROOT))?.also { matchResult ->
                if (matchResult.range.first > 0) {
                    ssb.setSpan(StyleSpan(Typeface.BOLD), 0, matchResult.range.first, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // range.last is inclusive, so the tail starts at last + 1. It is skipped when the
                // match ends the text.
                if (matchResult.range.last + 1 < sectionText.length) {
                    ssb.setSpan(StyleSpan(Typeface.BOLD), matchResult.range.last + 1, sectionText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } ?: ssb.setSpan(StyleSpan(Typeface.BOLD), 0, sectionText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The spannable replaces any previous text, so spans from an earlier bind do not carry
            // over.
            sectionBinding.text.text = ssb
        }

        /**
         * Category suggestions show HTML-parsed text and keep the right arrow visible.
         */
        private fun bindSections(section: SearchSuggestResult.Section) = section.run {
            sectionBinding.image1.setImageResource(R.drawable.ic_toolbar_categories_contrast)
            sectionBinding.text.text = text?.parseHtml()
            sectionBinding.ivRight.visibility = View.VISIBLE
        }

        private fun bindSectionsSearches(section: SearchSuggestResult.Section) = section.run {
            sectionBinding.image1.setImageResource(R.drawable.ic_toolbar_search_contrast)
            sectionBinding.text.text = text?.parseHtml()
            // Search-within-section rows hide the insert arrow, so no insert event can come from
            // them.
            sectionBinding.ivRight.visibility = View.GONE
        }
    }

    object OnClearClick : ItemsListAdapter.ListEvent
    data class OnClearHistoryItemClick(val history: SearchHistory) : ItemsListAdapter.ListEvent
    data class OnHistoryItemClick(val index: Int, val history: SearchHistory) : ItemsListAdapter.ListEvent
    data class OnInsertTextHistoryClick(val query: String) : ItemsListAdapter.ListEvent
    data class OnInsertTextSectionClick(val text: String) : ItemsListAdapter.ListEvent
    data class OnTopPhraseClick(val phrase: String) : ItemsListAdapter.ListEvent
    data class OnOfferClick(val index: Int, val offer: Offer) : ItemsListAdapter.ListEvent
    data class OnSectionClick(val type: SearchSuggestResult.Type, val section: SearchSuggestResult.Section) : ItemsListAdapter.ListEvent

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is a layout resource id, so the view is inflated before the holder class
        // is chosen.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.banner_card -> SectionViewHolder(view)
            R.layout.item_search_suggest_empty -> EmptyViewHolder(view)
            R.layout.item_search_suggest_header -> HeaderViewHolder(view)
            R.layout.item_search_suggest_history -> HistoryViewHolder(view)
            R.layout.item_search_suggest_clear -> ClearViewHolder(view)
            R.layout.item_search_suggest_offer -> OfferViewHolder(view)
            R.layout.item_search_suggest_top_phrases -> TopPhrasesViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    /**
     * Each cast assumes the item's layout matched the holder built for it. Empty and clear rows
     * need no data binding, and other item classes bind nothing.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is TitleItem -> (holder as HeaderViewHolder).bindHeader(item)
            is TopPhrasesItem -> (holder as TopPhrasesViewHolder).bindPhrases(item)
            is HistoryItem -> (holder as HistoryViewHolder).bindHistory(item)
            is OfferItem -> (holder as OfferViewHolder).bindOffer(item)
            is SuggestSectionItem -> (holder as SectionViewHolder).bindSection(item)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only Change payloads are considered, and findChange reduces them to one change, or to
        // none.
        when (val change = payloads.filterIsInstance<Change>().findChange()) {
            is Change -> {
                when (val oldData = change.oldData) {
                    is SuggestSectionItem -> when (val newData = change.newData) {
                        is SuggestSectionItem -> when {
                            // A section whose type changed, whose type is not words additions, or
                            // whose section and query are both unchanged falls through to the full
                            // handling at the end.
                            oldData.suggestType != newData.suggestType -> Unit
                            newData.suggestType != WORDS_ADDITIONS -> Unit
                            oldData.section == newData.section && oldData.query == newData.query -> Unit
                            else -> {
                                (holder as SectionViewHolder).highlightQuery(newData.section, newData.query)
                                return
                            }
                        }
                        else -> Unit
                    }
                    is TitleItem -> when (val newData = change.newData) {
                        is TitleItem -> when (oldData.title == newData.title && oldData.id == newData.id) {
                            // A header whose title and id are unchanged needs no partial update
                            // and falls through.
                            true -> Unit
                            else -> {
                                (holder as HeaderViewHolder).bindHeader(newData)
                                return
                            }
                        }
                        else -> {}
                    }
                    else -> {}
                }
            }
            else -> {}
        }
        // Reached for every payload this method does not consume, including a missing Change or
        // mismatched item classes.
        super.onBindViewHolder(holder, position, payloads)
    }
}

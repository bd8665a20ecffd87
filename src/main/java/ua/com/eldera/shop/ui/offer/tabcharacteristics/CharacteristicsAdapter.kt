/*
 * Shows an offer's characteristics tab as a list, and passes taps on links, clickable values and
 * download buttons to the listener as events. The view type doubles as the layout resource id: it
 * picks both the layout to inflate and the holder to build. Five holders show an HTML description
 * in a WebView, a document row with type and size, an HTML warning message, striped title/value
 * pairs and a price-per-unit line. Document rows get their type/size visibility reset when
 * recycled, because binding can hide it but never shows it again.
 */
package ua.com.eldera.shop.ui.offer.tabcharacteristics

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import binding.DocumentItemBinding
import app.ui.binding.FrameWebViewBinding
import app.ui.binding.LinearTextBinding
import binding.MessageItemBinding
import app.ui.binding.TextPairBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setHtmlWithLinks
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.tabcharacteristics.CharacteristicsItems.CharacteristicItem
import ua.com.eldera.shop.ui.offer.tabcharacteristics.CharacteristicsItems.DocumentItem
import ua.com.eldera.shop.ui.offer.tabcharacteristics.CharacteristicsItems.FullDescriptionItem
import ua.com.eldera.shop.ui.offer.tabcharacteristics.CharacteristicsItems.PricePerUnitItem
import ua.com.eldera.shop.ui.offer.tabcharacteristics.CharacteristicsItems.WarningMessageItem
import ua.com.eldera.shop.ui.promotion.PromotionItemsAdapter
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.hasFraction
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.setupWebView
import ua.com.eldera.shop.util.ext.wrapWithStyles

class CharacteristicsAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    /**
     * Inflates viewType as a layout, then builds the holder matching that layout id; any other id
     * goes to throwUnknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_offer_characteristic -> CharacteristicViewHolder(itemView)
            R.layout.item_offer_characteristic_document -> DocumentViewHolder(itemView)
            R.layout.item_offer_characteristic_full_description -> FullDescriptionViewHolder(itemView)
            R.layout.item_offer_characteristic_message -> MessageViewHolder(itemView)
            R.layout.item_offer_characteristic_quantity_price -> QuantityPriceViewHolder(itemView)
            else -> throwUnknownViewType(viewType)
        }
    }

    /**
     * The casts rely on each item's class matching the layout chosen for its view type; if they
     * disagree, the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is PricePerUnitItem -> (holder as QuantityPriceViewHolder).bindQuantityPrice(item)
            is CharacteristicItem -> (holder as CharacteristicViewHolder).bindCharacteristic(item)
            is DocumentItem -> (holder as DocumentViewHolder).bindDocument(item)
            is FullDescriptionItem -> (holder as FullDescriptionViewHolder).bindFullDescription(item)
            is WarningMessageItem -> (holder as MessageViewHolder).bindMessage(item)
        }
    }

    /**
     * bindDocument only ever sets tvTypeAndSize to INVISIBLE, so visibility is restored here;
     * otherwise a reused row would keep the text hidden for a document that has a type or size.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is DocumentViewHolder -> holder.showTypeAndSize()
        }
    }

    /**
     * JavaScript is enabled on purpose in bindFullDescription, so the lint warning is suppressed
     * for this holder.
     */
    @SuppressLint("SetJavaScriptEnabled")
    inner class FullDescriptionViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = FrameWebViewBinding.bind(itemView)

        /**
         * Every bind sets up the WebView again and replaces its client, then loads the styled HTML
         * with a null base URL.
         */
        fun bindFullDescription(fullDescription: FullDescriptionItem) = with(binding.webView) {
            setupWebView()
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                // Every URL the page tries to open goes to the listener as OnLinkClick, and
                // returning true stops the WebView from navigating itself.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                    return request.url.toString().let { url ->
                        listener.onItemEvent(PromotionItemsAdapter.OnLinkClick(url))
                        true
                    }
                }
            }
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            binding.webView.loadDataWithBaseURL(null, wrapWithStyles(fullDescription.html), "text/html", "utf-8", null)
        }
    }

    inner class DocumentViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = DocumentItemBinding.bind(itemView)

        /**
         * The listener is attached once per holder and looks up the bound item only when clicked,
         * so it follows later rebinds without being reattached.
         */
        init {
            binding.bDownload.setOnDebouncedClickListener { onDownloadClick(it) }
        }

        private fun onDownloadClick(view: View) {
            (getItem() as? DocumentItem)?.let {
                listener.onItemEvent(OnDownloadClick(it.document))
            }
        }

        fun bindDocument(document: DocumentItem): Unit = document.document.let {
            binding.firstTextView.text = it.title

            // With both blank the view is made INVISIBLE, so it keeps its space and its previous
            // text stays hidden rather than cleared.
            if (it.type.isBlank() && it.size.isBlank()) {
                binding.tvTypeAndSize.visibility = View.INVISIBLE
            } else {
                // Shows whichever parts are not blank, for example type "PDF" and size "2 MB" give
                // "PDF, 2 MB", and only "2 MB" gives "2 MB".
                binding.tvTypeAndSize.text = when {
                    it.type.isBlank() -> it.size
                    it.size.isBlank() -> it.type
                    else -> "%s, %s".format(it.type, it.size)
                }
            }
        }

        fun showTypeAndSize() {
            binding.tvTypeAndSize.visibility = View.VISIBLE
        }
    }

    inner class MessageViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = MessageItemBinding.bind(itemView)

        fun bindMessage(item: WarningMessageItem) {
            // Renders the message as HTML with links coloured red and routes each tapped URL to
            // onLinkClick.
            binding.tvMessage.setHtmlWithLinks(item.message, context.getColorCompat(R.color.colorRed)) {
                onLinkClick(it)
            }
        }

        private fun onLinkClick(url: String) {
            listener.onItemEvent(PromotionItemsAdapter.OnLinkClick(url))
        }
    }

    inner class CharacteristicViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = TextPairBinding.bind(itemView)

        fun bindCharacteristic(item: CharacteristicItem) {
            // Alternates backgrounds by absolute position: even positions get almostWhite and odd
            // ones lightish, counted over every item in the list, not only characteristics.
            val bgColorRes = if (absoluteAdapterPosition % 2 == 0) R.color.almostWhite else R.color.lightish
            itemView.setBackgroundColor(context.getColorCompat(bgColorRes))
            binding.firstText.text = item.characteristic.title

            val valuesBuilder = SpannedTextBuilder()
            // Each value goes on its own line, with no newline before the first one.
            item.characteristic.values.forEachIndexed { index, characteristic ->
                val characteristicContent = characteristic.content
                if (index != 0) {
                    valuesBuilder.appendNewline()
                }
                if (characteristicContent == null) {
                    valuesBuilder.appendCharSequence(characteristic.title.parseHtml())
                } else {
                    // A value with content is wrapped in a ClickableSpan that sends OnContentClick
                    // with that content; values without content are plain parsed HTML.
                    valuesBuilder
                        .pushSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                listener.onItemEvent(OnContentClick(characteristicContent))
                            }
                        })
                        .appendCharSequence(characteristic.title.parseHtml())
                        .popSpan()
                }
            }
            // LinkMovementMethod is what passes taps on the text to the ClickableSpans, and a
            // transparent highlight hides the selection tint shown on tap.
            binding.secondText.apply {
                text = valuesBuilder.build()
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
            }
        }
    }

    inner class QuantityPriceViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = LinearTextBinding.bind(itemView)

        /**
         * Builds one line: the price per recalculation quantity, then a separator and the offer
         * price for piecesCount, both in the item's unit.
         */
        fun bindQuantityPrice(item: PricePerUnitItem) {
            val offerPrice = item.offerPrice
            val quantityPriceWholePart = item.quantityPriceWholePart
            val quantityPriceDecimalPart = item.quantityPriceDecimalPart
            val quantityPriceData = item.quantityPriceData

            // Hryvnia and kopecks appear only when positive: 12 and 50 give "12 ₴ 50" plus the
            // kopecks label, 0 and 50 give only the kopecks part, and 0 and 0 leave
            // quantityPriceText empty.
            val currencyPart = if (quantityPriceWholePart > 0) "$quantityPriceWholePart ₴" else ""
            val fractionalPart = if (quantityPriceDecimalPart > 0) {
                "%d %s".format(quantityPriceDecimalPart, context.getString(R.string.offer_kopecks))
            } else ""
            val quantityPriceText = if (currencyPart.isNotEmpty()) {
                "$currencyPart $fractionalPart"
            } else fractionalPart

            // A whole count such as 1.0 is printed as "1", while a fractional count such as 2.5
            // stays "2.5".
            val piecesCountRecalculation = quantityPriceData.piecesCountForRecalculation.run {
                if (hasFraction(this)) toString() else toInt().toString()
            }

            val quantityPriceTemplate = context.getString(R.string.offer_characteristics_price_per)
            val quantityPriceStr =
                "%s %s %s %s".format(quantityPriceText, quantityPriceTemplate, piecesCountRecalculation,
                    quantityPriceData.piecesCountUnit)

            val piecesCount = quantityPriceData.piecesCount.run {
                if (hasFraction(this)) toString() else toInt().toString()
            }
            // Uses the same "per" template and unit as the first part, but with the offer's own
            // price and piecesCount.
            val offerPriceStr = "%s %s %s %s".format(
                offerPrice.formatPrice(), quantityPriceTemplate, piecesCount,
                quantityPriceData.piecesCountUnit
            )

            // The secondary-text colour covers the separator and the offer price; the first part
            // keeps the default colour.
            val priceSpannable = SpannedTextBuilder()
                .appendString(quantityPriceStr)
                .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.secondaryText)))
                .appendSeparator()
                .appendString(offerPriceStr)
                .popSpan()
                .build()

            binding.textView.text = priceSpannable
        }
    }

    /**
     * These events, like OnLinkClick, go out through listener.onItemEvent; the holders do not act
     * on them themselves.
     */
    data class OnContentClick(val content: Content) : ListEvent
    data class OnDownloadClick(val document: Offer.Document) : ListEvent
}

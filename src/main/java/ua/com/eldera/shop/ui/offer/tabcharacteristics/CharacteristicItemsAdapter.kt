/*
 * Shows an offer's characteristics tab as a list with five kinds of item: a price for a quantity,
 * characteristic rows, downloadable documents, an HTML full description and a warning message.
 * onCreateViewHolder treats the view type as a layout id and builds the holder for that layout.
 * onBindViewHolder picks the bind method from the item's class, so each item's view type has to be
 * the layout its holder expects, or the casts fail. Taps never act here: each one becomes an
 * OnUrlClick, OnDownloadClick or OnContentClick event sent to the listener.
 */
package ua.com.eldera.shop.ui.offer.tabcharacteristics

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
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import databinding.ItemDocumentBinding
import databinding.ItemOfferCharacteristicBinding
import databinding.ItemOfferFullDescriptionBinding
import databinding.ItemQuantityPriceBinding
import databinding.ItemWarningMessageBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.SpannableBuilder
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.setTextWithLinks
import ua.com.eldera.shop.ui.util.ext.unknownViewType
import ua.com.eldera.shop.util.ext.applyWebViewTheme
import ua.com.eldera.shop.util.ext.asDisplayText
import ua.com.eldera.shop.util.ext.contextColor
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.hasFractionalPart
import ua.com.eldera.shop.utils.exts.wrapHtml

class CharacteristicItemsAdapter(private val listener: ItemsListAdapter.ItemListener) :
    ItemsListAdapter() {

    /**
     * The view type is a layout resource id, so it is inflated as it is and the same id then picks
     * the holder; any other id goes to unknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflate(viewType)
        return when (viewType) {
            R.layout.item_quantity_price -> QuantityPriceViewHolder(view)
            R.layout.item_offer_characteristic -> CharacteristicViewHolder(view)
            R.layout.item_document -> DocumentViewHolder(view)
            R.layout.item_offer_full_description -> FullDescriptionViewHolder(view)
            R.layout.item_warning_message -> WarningMessageViewHolder(view)
            else -> unknownViewType(viewType)
        }
    }

    /**
     * Each branch casts the holder to the kind created for that item; a view type that does not
     * match the item's class throws ClassCastException here.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is CharacteristicItem.QuantityPrice -> (holder as QuantityPriceViewHolder).bindQuantityPrice(item)
            is CharacteristicItem.Characteristic -> (holder as CharacteristicViewHolder).bindCharacteristic(item)
            is CharacteristicItem.Document -> (holder as DocumentViewHolder).bindDocument(item)
            is CharacteristicItem.FullDescription -> (holder as FullDescriptionViewHolder).bindFullDescription(item)
            is CharacteristicItem.WarningMessage -> (holder as WarningMessageViewHolder).bindWarningMessage(item)
        }
    }

    /**
     * bindDocument hides tvTypeAndSize when type and size are both blank, but never shows it
     * again; making it visible on recycle stops a reused holder from keeping the field hidden for
     * a document that has a type or size.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        if (holder is DocumentViewHolder) {
            holder.showTypeAndSize()
        }
    }

    inner class CharacteristicViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemOfferCharacteristicBinding.bind(itemView)

        fun bindCharacteristic(item: CharacteristicItem.Characteristic) {
            // Stripes follow the absolute position in the whole list, including non-characteristic
            // items: position 0 is light green, position 1 is white, position 2 green again.
            val color = when (absoluteAdapterPosition % 2 == 0) {
                true -> R.color.colorLightGreen
                else -> R.color.colorWhite
            }
            itemView.setBackgroundColor(context.contextColor(color))
            binding.run {
                characteristicName.text = item.characteristic.title
                val builder = SpannableBuilder()
                // A separator goes before every value except the first. Values with content become
                // clickable spans that send OnContentClick, and the rest stay plain text, so one
                // row can mix both.
                item.characteristic.values.forEachIndexed { i, value ->
                    val content = value.content
                    if (i != 0) {
                        builder.appendSeparator()
                    }
                    if (content == null) builder.appendText(value.title.asDisplayText())
                    else builder.startSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                listener.onItemEvent(OnContentClick(content))
                            }
                        }
                    ).appendText(value.title.asDisplayText()).endSpan()
                }
                // ClickableSpan only gets taps through LinkMovementMethod, and the transparent
                // highlight removes the colored flash on a tapped span.
                characteristicValue.run {
                    text = builder.build()
                    movementMethod = LinkMovementMethod.getInstance()
                    highlightColor = Color.TRANSPARENT
                }
            }
        }
    }

    inner class DocumentViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemDocumentBinding.bind(itemView)

        /**
         * The listener is set once per holder and reads the bound item only when tapped, so after
         * rebinding it sends the current document; a null item sends nothing.
         */
        init {
            binding.bDownload.setDebouncedClickListener {
                val document = item as CharacteristicItem.Document?
                if (document != null)
                    listener.onItemEvent(OnDownloadClick(document.document))
            }
        }

        fun bindDocument(document: CharacteristicItem.Document) {
            binding.run {
                documentName.text = document.document.title
                // Both blank hides the field. One blank shows only the other, for example an empty
                // type with size "2 MB" shows "2 MB". Both present gives "pdf, 2 MB".
                when {
                    document.document.type.isBlank() && document.document.size.isBlank() -> tvTypeAndSize.isInvisible = true

                    else -> tvTypeAndSize.text = when {
                        document.document.type.isBlank() -> document.document.size
                        document.document.size.isBlank() -> document.document.type
                        else -> "%s, %s".format(document.document.type, document.document.size)
                    }
                }
            }
        }

        fun showTypeAndSize() {
            binding.tvTypeAndSize.isVisible = true
        }
    }

    inner class FullDescriptionViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemOfferFullDescriptionBinding.bind(itemView)

        fun bindFullDescription(fullDescription: CharacteristicItem.FullDescription) {
            binding.webViewDescription.run {
                applyWebViewTheme()
                settings.javaScriptEnabled = true
                // Every navigation inside the description is cancelled by returning true and sent
                // to the listener as OnUrlClick, so links never load in this WebView.
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                        listener.onItemEvent(OnUrlClick(request.url.toString()))
                        return true
                    }
                }
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false

                // The description goes through wrapHtml and is loaded as UTF-8 HTML with no base
                // URL and no history URL.
                loadDataWithBaseURL(null, fullDescription.fullDescription.wrapHtml(), "text/html", "utf-8", null)
            }
        }
    }

    inner class QuantityPriceViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemQuantityPriceBinding.bind(itemView)

        fun bindQuantityPrice(item: CharacteristicItem.QuantityPrice) {
            val price = item.price
            val sumDiscount = item.sumDiscount
            val percentageDiscount = item.percentageDiscount
            val product = item.product
            // The discount text joins a positive sum with a currency sign and a positive
            // percentage with the discount label. With sumDiscount 50 and percentageDiscount 10 it
            // reads "50 <sign> 10 <label>"; with only a percentage it is the percentage alone;
            // with both zero it is empty.
            val sum = if (sumDiscount > 0L) "$sumDiscount \u20b4" else ""
            val percentage = if (percentageDiscount > 0) "%d %s".format(
                percentageDiscount,
                context.getString(R.string.general_discount)
            ) else ""
            val discount = if (sum.isNotEmpty()) "$sum $percentage" else percentage

            // Whole counts are shown without a decimal part
            val piecesCountForRecalculation = product.piecesCountForRecalculation
            val recalculationCount = if (piecesCountForRecalculation.hasFractionalPart()) {
                piecesCountForRecalculation.toString()
            } else {
                piecesCountForRecalculation.toInt().toString()
            }
            // The first line is the discount, the pieces label, the recalculation count and the
            // unit; with no discount the line starts with a space.
            val productPieceOld = "%s %s %s %s".format(
                discount,
                context.getString(R.string.offer_task_price_pieces),
                recalculationCount,
                product.piecesCountUnit
            )
            val piecesCount = product.piecesCount
            // piecesCount follows the same whole-number rule as the recalculation count, so 3.0
            // shows "3" and 2.5 shows "2.5".
            val count = if (piecesCount.hasFractionalPart()) piecesCount.toString() else piecesCount.toInt().toString()
            val productPieceNew = "%s %s %s %s".format(
                price.formatPrice(),
                context.getString(R.string.offer_task_price_pieces),
                count,
                product.piecesCountUnit
            )

            // The gray span starts before the line break and ends after productPieceNew, so the
            // first line keeps the default color and only the second line is gray.
            binding.quantityPriceAmount.text = SpannableBuilder()
                .append(productPieceOld)
                .startSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorGray)))
                .appendLineBreak()
                .append(productPieceNew)
                .endSpan()
                .build()
        }
    }

    inner class WarningMessageViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemWarningMessageBinding.bind(itemView)

        fun bindWarningMessage(item: CharacteristicItem.WarningMessage) {
            // The message gets the red color passed to setTextWithLinks, and each URL its callback
            // reports goes to the listener as OnUrlClick.
            binding.tvMessage.setTextWithLinks(item.message, context.contextColor(R.color.colorRed)) {
                listener.onItemEvent(OnUrlClick(it))
            }
        }
    }

    /**
     * These events only carry data to listener.onItemEvent; the adapter itself opens no URL,
     * download or content.
     */
    data class OnUrlClick(val url: String) : ItemsListAdapter.ListEvent
    data class OnDownloadClick(val document: Offer.Document) : ItemsListAdapter.ListEvent
    data class OnContentClick(val content: Content) : ItemsListAdapter.ListEvent
}

/*
 * Shows an offer's characteristics tab as one RecyclerView list that mixes four row kinds: a
 * per-unit price line, title/value rows, an HTML full description in a WebView, and downloadable
 * documents. getItemViewType returns a layout resource id for each item subtype.
 * onCreateViewHolder inflates that same id and picks the matching holder, and onBindViewHolder
 * casts the item to fit that holder. Taps on info icons, links in the description and download
 * buttons go to the Listener passed in. A document holder's type-and-size label is made visible
 * again when the holder is recycled, because bind can hide it.
 */
package ua.com.eldera.shop.screen.offer.tabcharacteristics

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.offer.tabcharacteristics.CharacteristicItemsListener.CharacteristicItem
import ua.com.eldera.shop.screen.offer.tabcharacteristics.CharacteristicItemsListener.DocumentItem
import ua.com.eldera.shop.screen.offer.tabcharacteristics.CharacteristicItemsListener.FullDescriptionItem
import ua.com.eldera.shop.screen.offer.tabcharacteristics.CharacteristicItemsListener.PricePerUnitItem
import ua.com.eldera.shop.utils.IconSpan
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.hasFraction
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.utils.exts.toFormattedText
import ua.com.eldera.shop.utils.exts.wrapInHtml
import ua.com.eldera.shop.utils.exts.view.clickWithDebounce
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.view.inflate

class CharacteristicItemsAdapter(private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface Listener {
        fun onCharacteristicInfoClick(characteristic: Characteristic)
        fun onUrlClick(url: String)
        fun onDocumentClick(document: Offer.Document)
    }

    /**
     * Owned by the adapter and replaced as a whole by setItems, so callers can reuse or change
     * their own list afterwards.
     */
    private val items = ArrayList<CharacteristicItemsListener>()

    fun setItems(newItems: List<CharacteristicItemsListener>) {
        items.clear()
        items.addAll(newItems)
        // Every row is rebound, which also keeps the alternating stripe colours in
        // CharacteristicViewHolder right after rows are inserted or removed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
    /**
     * The layout id serves as the view type, so onCreateViewHolder can inflate it directly without
     * a separate mapping.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is PricePerUnitItem -> R.layout.item_characteristics_price_per_unit
        is CharacteristicItem -> R.layout.item_characteristic
        is FullDescriptionItem -> R.layout.item_characteristic_full_description
        is DocumentItem -> R.layout.item_characteristic_document
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The casts hold only because the holder was created from getItemViewType for an item of
        // the same subtype at this position.
        when (holder) {
            is PricePerUnitViewHolder -> holder.bind(item as PricePerUnitItem)
            is CharacteristicViewHolder -> holder.bind(item as CharacteristicItem)
            is FullDescriptionViewHolder -> holder.bind(item as FullDescriptionItem)
            is DocumentViewHolder -> holder.bind(item as DocumentItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflate(viewType)
        return when (viewType) {
            R.layout.item_characteristics_price_per_unit -> PricePerUnitViewHolder(view)
            R.layout.item_characteristic -> CharacteristicViewHolder(view)
            R.layout.item_characteristic_full_description -> FullDescriptionViewHolder(view)
            R.layout.item_characteristic_document -> DocumentViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // bind sets the label to INVISIBLE when a document has neither type nor size but does not
        // set it back to VISIBLE. Resetting it here stops a reused holder from carrying the hidden
        // state into the next document.
        if (holder is DocumentViewHolder) {
            holder.showTypeAndSize()
        }
    }

    inner class PricePerUnitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val priceTextView = itemView.findViewById<TextView>(ViewIds.PRICE)

        /**
         * Builds text of the form "reference price for N units / current price for M units", with
         * the second half tinted.
         */
        fun bind(item: PricePerUnitItem) = with(item) {
            val currency = ctx.getString(R.string.currency)

            // A zero or negative part is dropped. Integer 12 with decimal 50 gives "12 <currency>
            // <decimal text>". Integer 0 with decimal 50 gives only the decimal text. If both are
            // 0 the result is an empty string.
            val integerStr = if (quantityPriceInteger > 0) "$quantityPriceInteger $currency" else ""
            val decimalStr = if (quantityPriceDecimal > 0) ctx.getString(R.string.offer_decimal_price_ending, quantityPriceDecimal) else ""
            val fullPriceStr = if (!integerStr.isNullOrEmpty()) {
                "$integerStr $decimalStr"
            } else decimalStr

            val piecesCount = quantityPriceData.piecesCountForRecalculation
            // Whole counts drop the ".0", so 1.0 becomes "1" while 0.5 stays "0.5".
            val piecesCountStr = if (piecesCount.hasFraction()) piecesCount.toString() else piecesCount.toInt().toString()
            val referencePriceStr = ctx.getString(
                R.string.offer_quantity_price_data_price_relation,
                fullPriceStr,
                piecesCountStr,
                quantityPriceData.piecesCountUnit
            )

            val currentPiecesCount = quantityPriceData.piecesCount
            val currentPiecesCountStr = if (currentPiecesCount.hasFraction()) currentPiecesCount.toString() else currentPiecesCount.toInt().toString()
            val current = "$price $currency"
            val currentPriceStr = ctx.getString(
                R.string.offer_quantity_price_data_price_relation,
                current,
                currentPiecesCountStr,
                quantityPriceData.piecesCountUnit
            )
            // Only " / " and the current price fall between pushSpan and popSpan. The reference
            // price keeps the TextView's own colour.
            priceTextView.text = SpannableBuilder()
                .append(referencePriceStr)
                .pushSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.black_60)))
                .append(" / ")
                .append(currentPriceStr)
                .popSpan()
                .build()
        }
    }

    inner class CharacteristicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(ViewIds.CHARACTERISTIC_TITLE)
        private val valueTextView: TextView = itemView.findViewById(ViewIds.CHARACTERISTIC_VALUE)

        fun bind(item: CharacteristicItem) {
            // Stripes alternate by absolute position across all rows, including the price and
            // description rows: even positions are white and odd ones are black_5.
            itemView.setBackgroundColor(
                ctx.getColorCompat(
                    if (absoluteAdapterPosition % 2 == 0) R.color.white else R.color.black_5
                )
            )
            valueTextView.text = item.characteristic.value.toFormattedText()

            // Focus and click flags are set in both branches because a recycled holder may come
            // from a row that had an info icon.
            if (item.characteristic.description.isNullOrEmpty()) {
                titleTextView.text = item.characteristic.title
                titleTextView.isFocusable = false
                titleTextView.isClickable = false
            } else {
                // Two trailing spaces are added. The span covers only the last one, so the icon
                // replaces it and the first space separates it from the title. For example,
                // "Weight  " has length 8, and the icon spans index 7 to 8.
                val spanStringBuilder = SpannableStringBuilder("${item.characteristic.title}  ")
                spanStringBuilder.setSpan(
                    IconSpan(ctx, R.drawable.ic_info),
                    spanStringBuilder.length - 1,
                    spanStringBuilder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                titleTextView.text = spanStringBuilder
                titleTextView.isFocusable = true
                titleTextView.isClickable = true
                // The whole title, not only the icon, triggers the info callback.
                titleTextView.clickWithDebounce {
                    listener.onCharacteristicInfoClick(item.characteristic)
                }
            }
        }
    }

    inner class FullDescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val webView = itemView.findViewById<WebView>(ViewIds.FULL_DESCRIPTION)

        fun bind(item: FullDescriptionItem) {
            // Returning true from shouldOverrideUrlLoading stops the WebView from navigating, so
            // the description page stays loaded while the listener handles the URL.
            webView.visibility = View.VISIBLE
            // Links are not opened inside the WebView but passed to the listener
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    listener.onUrlClick(url)
                    return true
                }
            }
            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false
            // The wrapped text is loaded as UTF-8 HTML with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, item.text.wrapInHtml(), "text/html", "utf-8", null)
        }
    }

    inner class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(ViewIds.DOCUMENT_TITLE)
        private val typeAndSizeView: TextView = itemView.findViewById(ViewIds.TYPE_AND_SIZE)
        private val downloadButton: Button = itemView.findViewById(ViewIds.DOWNLOAD)

        fun bind(item: DocumentItem) {
            item.document.let { document ->
                titleTextView.text = document.title
                // There are four cases. With both values blank the label becomes INVISIBLE and
                // still keeps its space. With only a size it shows the size, and with only a type
                // it shows the type. With both it shows "type, size", for example "PDF, 2 MB".
                if (document.type.isNullOrBlank() && document.size.isNullOrBlank()) {
                    typeAndSizeView.visibility = View.INVISIBLE
                } else {
                    typeAndSizeView.text = if (document.type.isNullOrBlank()) {
                        document.size
                    } else if (document.size.isNullOrBlank()) {
                        document.type
                    } else {
                        "%s, %s".format(document.type, document.size)
                    }
                }
                // The click is debounced, so a quick double tap should not ask the listener for
                // the same document twice.
                downloadButton.clickWithDebounce {
                    listener.onDocumentClick(document)
                }
            }
        }

        /**
         * Called only from onViewRecycled to undo the INVISIBLE set in bind.
         */
        fun showTypeAndSize() {
            typeAndSizeView.visibility = View.VISIBLE
        }
    }
}

/*
 * Shows an offer's characteristics as a striped list, optionally preceded by a quantity-price
 * header row. When a QuantityPriceCalculator is set, position 0 becomes the header and every
 * characteristic moves down one place, so getItemCount, getItemViewType and onBindViewHolder all
 * check the same nullable field. Both setters replace the data and redraw the whole list.
 * Characteristic rows render HTML values, show an inline image in a separate view, and make titles
 * that have a description clickable through CharacteristicListener.
 */
package ua.com.eldera.shop.screen.offer.tabcharacteristics

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.utils.BulletListBuilder
import ua.com.eldera.shop.utils.IconSpan
import ua.com.eldera.shop.utils.exts.isWholeNumber
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.setOnThrottledClickListener

class TabCharacteristicsAdapter(
    context: Context,
    private val listener: CharacteristicListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A non-null value means a header row exists at position 0.
     */
    private var quantityPriceData: QuantityPriceCalculator? = null
    private var characteristics: List<Characteristic> = ArrayList()
    /**
     * One IconSpan instance is shared by every characteristic title that has a description.
     */
    private val infoIcon = IconSpan(context, R.drawable.ic_info)

    fun setQuantityPriceData(data: QuantityPriceCalculator?) {
        quantityPriceData = data
        notifyDataSetChanged()
    }

    fun setCharacteristics(list: List<Characteristic>) {
        characteristics = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Stripes alternate by adapter position, and the header counts as a position. Position 0
        // is white, position 1 is black_5, and so on.
        val color = if (position % 2 == 0) Color.WHITE else ContextCompat.getColor(holder.ctx, R.color.black_5)
        holder.itemView.setBackgroundColor(color)

        // A header holder is only created when getItemViewType returns TYPE_HEADER, which needs
        // quantityPriceData to be non-null.
        when (holder) {
            is HeaderViewHolder -> holder.bind(quantityPriceData!!)
            is CharacteristicViewHolder -> {
                val characteristic: Characteristic = if (quantityPriceData == null) {
                    characteristics[position]
                } else {
                    // With a header present, position 3 maps to characteristics[2].
                    characteristics[position - 1]
                }
                holder.bind(characteristic)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(parent.inflate(R.layout.item_characteristics_header))
            TYPE_CHARACTERISTIC -> CharacteristicViewHolder(parent.inflate(R.layout.item_characteristic))
            else -> throw IllegalArgumentException("Unknown viewType=$viewType!")
        }
    }

    override fun getItemCount(): Int {
        // For example, 5 characteristics plus a header give 6 rows.
        return if (quantityPriceData == null) characteristics.size else characteristics.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is a header, and only while quantityPriceData is set.
        return if (position != 0 || quantityPriceData == null) TYPE_CHARACTERISTIC else TYPE_HEADER
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val quantityPriceView: TextView = itemView.findViewById(ViewIds.vQuantityPriceData)

        /**
         * The raw price is read before recalculate(), while the integer and decimal parts are read
         * after it. The first relation uses the recalculated parts and the second uses the raw
         * price.
         */
        fun bind(calculated: QuantityPriceCalculator) {
            val price = calculated.price
            calculated.recalculate()
            val integerPrice = calculated.integerPrice
            val decimalPrice = calculated.decimalPrice
            val data = calculated.getQuantityPriceData()
            val currencyTitle = ctx.getString(R.string.common_default_currency)
            val integerLabel = if (integerPrice > 0) "$integerPrice $currencyTitle" else ""
            val decimalLabel = if (decimalPrice > 0) ctx.getString(R.string.offer_decimal_price_ending, decimalPrice) else ""
            // With integerPrice 12 and decimalPrice 50, the label is "12 <currency> " followed by
            // the decimal ending. With integerPrice 0, the label is only the decimal ending, and
            // if both parts are 0 it is empty.
            val label = if (integerLabel.isNotEmpty()) "$integerLabel $decimalLabel" else decimalLabel
            val piecesCountForRecalc = data.piecesCountForRecalculation
            // Whole counts drop the fraction, so 2.0 shows as "2", while 0.5 shows as "0.5".
            val piecesCountForRecalcString = if (isWholeNumber(piecesCountForRecalc)) "${piecesCountForRecalc.toInt()}" else "$piecesCountForRecalc"
            val mainPrice = ctx.getString(R.string.offer_quantity_price_data_price_relation, label, piecesCountForRecalcString, data.piecesCountUnit)
            val piecesCount = data.piecesCount
            val piecesCountString = if (isWholeNumber(piecesCount)) "${piecesCount.toInt()}" else "$piecesCount"
            val recalcPrice = "$price $currencyTitle"
            val secondsPrice = ctx.getString(R.string.offer_quantity_price_data_price_relation, recalcPrice, piecesCountString, data.piecesCountUnit)
            // Builds a single bullet item that joins both price relations with " / ". A black_60
            // foreground span is registered between the main price and the separator.
            val bulletListBuilder = BulletListBuilder().apply {
                add(mainPrice)
                addSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.black_60)))
                add(" / ")
                add(secondsPrice)
                endItem()
            }
            quantityPriceView.text = bulletListBuilder.build()
        }
    }

    inner class CharacteristicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(ViewIds.vTitle)
        private val valueView: TextView = itemView.findViewById(ViewIds.vValue)
        private val countryImage: ImageView = itemView.findViewById(ViewIds.vCountry)

        fun bind(characteristic: Characteristic) {
            // The image view is hidden first and shown again only when the HTML contains an image
            // with a non-empty source. The empty BitmapDrawable keeps the image out of the text
            // itself.
            countryImage.isVisible = false
            // Inline images are shown in a separate view; the text gets an empty drawable instead
            valueView.text = Html.fromHtml(characteristic.value, { source ->
                var sourceUrl = source
                if (sourceUrl.isNotEmpty()) {
                    // Protocol-relative URLs get an explicit scheme
                    if (sourceUrl.startsWith("//")) {
                        sourceUrl = "https:$sourceUrl"
                    }
                    countryImage.isVisible = true
                    countryImage.loadImage(sourceUrl)
                }
                BitmapDrawable()
            }, null)

            val description = characteristic.description
            // Without a description, the title is plain text and is reset to not focusable and not
            // clickable, so a recycled row loses the clickable state set by the other branch.
            if (description.isNullOrEmpty()) {
                titleView.text = characteristic.title
                titleView.isFocusable = false
                titleView.isClickable = false
            } else {
                // The title gets two trailing spaces and the info icon replaces the last one,
                // leaving a space as a gap. For example, "Weight" becomes "Weight", a space, then
                // the icon.
                val spanBuilder = SpannableStringBuilder("${characteristic.title}  ").apply {
                    setSpan(infoIcon, length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                titleView.text = spanBuilder
                titleView.isFocusable = true
                titleView.isClickable = true
                titleView.setOnThrottledClickListener { listener.onCharacteristicClick(characteristic) }
            }
        }
    }

    interface CharacteristicListener {
        fun onCharacteristicClick(characteristic: Characteristic)
    }

    companion object {
        /**
         * View types returned by getItemViewType and matched in onCreateViewHolder. Any other
         * value throws.
         */
        private const val TYPE_HEADER = 1
        private const val TYPE_CHARACTERISTIC = 2
    }
}

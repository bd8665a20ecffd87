/*
 * Shows the service-centre list as one RecyclerView built from a flat list of ServiceCentreItem
 * rows: letter headers, producers, sections and cities. getItemViewType maps each item to a layout
 * resource id, onCreateViewHolder inflates that same id and picks the holder for it, and
 * onBindViewHolder casts the holder back by item type. Clicks on producer, section and city rows
 * go to the Listener passed in. Letter rows are headers only and take no clicks.
 */
package ua.com.eldera.shop.screen.servicecenters.centres

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.ServiceCity
import ua.com.eldera.shop.api.model.ServiceProducer
import ua.com.eldera.shop.api.model.ServiceSection
import ua.com.eldera.shop.ui.widget.ArrowButtonView
import ua.com.eldera.shop.ui.util.ext.unsupportedViewType
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.onClick

class ServiceCentresAdapter(private val listener: Listener) : RecyclerView.Adapter<ViewHolder>() {
    interface Listener {
        fun onProducerClick(producer: ServiceProducer)
        fun onSectionClick(section: ServiceSection)
        fun onCityClick(city: ServiceCity)
    }

    /**
     * Replaced as a whole by setItems; no diff is kept between the old and new lists.
     */
    private var items: List<ServiceCentreItem> = emptyList()

    /**
     * Every row is redrawn on each call, because the adapter has no record of which rows changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ServiceCentreItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The layout id doubles as the view type, so onCreateViewHolder can inflate it directly. The
     * when has no else branch, so it must cover every ServiceCentreItem case.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ServiceCentreItem.Letter -> R.layout.item_service_centre_letter
        is ServiceCentreItem.Producer -> R.layout.item_service_centre_producer
        is ServiceCentreItem.Section -> R.layout.item_service_section
        is ServiceCentreItem.City -> R.layout.item_service_city
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each cast holds only because getItemViewType and onCreateViewHolder pair every item type
        // with the same holder. A new item type must be added to all three when blocks.
        when (val item = items[position]) {
            is ServiceCentreItem.Letter -> (holder as LetterViewHolder).bind(item.letter)
            is ServiceCentreItem.Producer -> (holder as ProducerViewHolder).bind(item.producer)
            is ServiceCentreItem.Section -> (holder as SectionViewHolder).bind(item.section)
            is ServiceCentreItem.City -> (holder as CityViewHolder).bind(item.city)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = parent.inflate(viewType).let { view ->
        when (viewType) {
            R.layout.item_service_centre_letter -> LetterViewHolder(view)
            R.layout.item_service_centre_producer -> ProducerViewHolder(view)
            R.layout.item_service_section -> SectionViewHolder(view)
            R.layout.item_service_city -> CityViewHolder(view)
            else -> unsupportedViewType(viewType)
        }
    }

    /**
     * Inner so that bind can reach the adapter's listener.
     */
    private inner class ProducerViewHolder(itemView: View) : ViewHolder(itemView) {
        private val producerView: TextView = itemView.findViewById(ViewIds.vProducer)

        fun bind(producer: ServiceProducer) {
            producerView.text = producer.title
            // The click handler is set again on every bind, so a recycled view reports the item it
            // now shows.
            producerView.onClick {
                listener.onProducerClick(producer)
            }
        }
    }

    private inner class SectionViewHolder(itemView: View) : ViewHolder(itemView) {
        private val sectionView: ArrowButtonView = itemView.findViewById(ViewIds.vSection)

        fun bind(section: ServiceSection) {
            sectionView.setText(section.title)
            sectionView.onClick {
                listener.onSectionClick(section)
            }
        }
    }

    private inner class CityViewHolder(itemView: View) : ViewHolder(itemView) {
        private val cityView: ArrowButtonView = itemView.findViewById(ViewIds.vCity)

        fun bind(city: ServiceCity) {
            cityView.setText(city.title)
            cityView.onClick {
                listener.onCityClick(city)
            }
        }
    }

    private inner class LetterViewHolder(itemView: View) : ViewHolder(itemView) {
        private val letterView: TextView = itemView.findViewById(ViewIds.vLetter)

        fun bind(letter: String) {
            letterView.text = letter
        }
    }
}

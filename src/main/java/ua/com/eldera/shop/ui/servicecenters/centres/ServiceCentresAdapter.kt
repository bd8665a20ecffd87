/*
 * Shows a mixed list of letter headers, producers, sections, cities and HTML description blocks in
 * a RecyclerView. Each ListItem subtype maps to a layout resource id, and that id also serves as
 * the view type. getItemViewType, onCreateViewHolder and onBindViewHolder must therefore agree on
 * the same subtype-to-layout-to-holder mapping. Taps on producer, section and city rows are passed
 * to the Listener supplied by the owner. setItems replaces the whole list and redraws every row.
 */
package ua.com.eldera.shop.ui.servicecenters.centres

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SingleTextBinding
import app.ui.ext.inflateView
import ua.com.eldera.shop.R
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.api.response.result.ServiceCityResult.ServiceCity
import ua.com.eldera.shop.api.response.result.ServiceSectionResult.ServiceSection
import ua.com.eldera.shop.model.dto.ServiceProducer
import ua.com.eldera.shop.ui.view.ArrowButtonView
import ua.com.eldera.shop.util.ext.parseHtml

class ServiceCentresAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only ever replaced as a whole by setItems and never changed in place, so the adapter never
     * sees a partly updated list.
     */
    private var items: List<ListItem> = emptyList()

    fun setItems(items: List<ListItem>) {
        this.items = items
        // Full refresh without diffing, so every visible row is rebound on each call.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns a layout id as the view type. A new ListItem subtype needs a branch here, in
     * onCreateViewHolder and in onBindViewHolder. Otherwise throwUnknownViewType is reached when
     * the row is created.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is ListItem.LetterHeader -> R.layout.item_service_centres_letter
            is ListItem.ProducerItem -> R.layout.item_service_centre_producer
            is ListItem.SectionItem -> R.layout.item_service_centre_section
            is ListItem.CityItem -> R.layout.item_service_centre_city
            is ListItem.DescriptionItem -> R.layout.item_service_points_desc
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast matches because getItemViewType picked the layout, and so the holder class,
        // from the same item at this position.
        when (val item = items[position]) {
            is ListItem.LetterHeader -> (holder as LetterViewHolder).bindLetter(item.letter)
            is ListItem.ProducerItem -> (holder as ProducerViewHolder).bindProducer(item.producer)
            is ListItem.SectionItem -> (holder as SectionViewHolder).bindSection(item.section)
            is ListItem.CityItem -> (holder as CityViewHolder).bindCity(item.city)
            is ListItem.DescriptionItem -> (holder as DescriptionViewHolder).bindDescription(item.description)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating straight from viewType works only because getItemViewType returns layout
        // resource ids.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_service_centres_letter -> LetterViewHolder(view)
            R.layout.item_service_centre_producer -> ProducerViewHolder(view)
            R.layout.item_service_centre_section -> SectionViewHolder(view)
            R.layout.item_service_centre_city -> CityViewHolder(view)
            R.layout.item_service_points_desc -> DescriptionViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    /**
     * The holders are inner classes so they can reach the adapter's listener.
     */
    private inner class LetterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val letterView: TextView = itemView.findViewById(R.id.text_letter)

        fun bindLetter(letter: String) {
            letterView.text = letter
        }
    }

    private inner class ProducerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val producerView: TextView = itemView.findViewById(R.id.producer)

        fun bindProducer(producer: ServiceProducer) {
            producerView.text = producer.title
            // The click handler is set again on every bind. A recycled row then reports the
            // producer it currently shows, not one bound earlier. Debouncing drops rapid repeat
            // taps.
            producerView.setOnDebouncedClickListener { listener.onProducerClicked(producer) }
        }
    }

    private inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val sectionView: ArrowButtonView = itemView.findViewById(R.id.section)

        fun bindSection(section: ServiceSection) {
            sectionView.text = section.title
            // Rebound each time for the same recycling reason as producers, so taps report the
            // section now shown.
            sectionView.setOnDebouncedClickListener { listener.onSectionClicked(section) }
        }
    }

    private inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cityView: ArrowButtonView = itemView.findViewById(R.id.city)

        fun bindCity(city: ServiceCity) {
            cityView.text = city.title
            // Rebound each time for the same recycling reason, so taps report the city now shown.
            cityView.setOnDebouncedClickListener { listener.onCityClicked(city) }
        }
    }

    private inner class DescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = SingleTextBinding.bind(itemView)

        fun bindDescription(description: String) {
            with(binding.text) {
                text = description.parseHtml()
                // Links in the parsed HTML respond to taps only with LinkMovementMethod set.
                movementMethod = LinkMovementMethod.getInstance()
                // A transparent highlight hides the colored flash on a tapped link.
                highlightColor = Color.TRANSPARENT
            }
        }
    }

    /**
     * Implemented by the owning screen, which decides what each tap opens.
     */
    interface Listener {
        fun onProducerClicked(producer: ServiceProducer)
        fun onSectionClicked(section: ServiceSection)
        fun onCityClicked(city: ServiceCity)
    }
}

package ua.com.eldera.shop.ui.sections.secondlevel

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import binding.ListItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Section

/**
 * A grid of sections under a catalogue section (its popular ones, its columns' ones, or its
 * children): a cell with the section's icon and title.
 */
class SubSectionsAdapter(private val listener: OnSectionClickListener) : RecyclerView.Adapter<SubSectionsAdapter.SectionViewHolder>() {

    interface OnSectionClickListener {
        fun onSectionClick(section: Section)
    }

    private val items = ArrayList<Section>()

    fun setItems(items: List<Section>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SectionViewHolder(parent.inflateView(R.layout.list_item))

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) = holder.bind(items[position])

    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ListItemBinding.bind(itemView)

        init {
            // The section is read at click time, so a recycled cell reports the one it now shows.
            itemView.setOnDebouncedClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onSectionClick(items[position])
            }
        }

        fun bind(section: Section) {
            if (section.mobileIcon.isNullOrEmpty()) {
                binding.ivPhoto.setImageResource(R.drawable.ic_no_photo)
            } else {
                binding.ivPhoto.loadUrlWithCallback(section.mobileIcon)
            }
            binding.text.text = section.title
        }
    }
}

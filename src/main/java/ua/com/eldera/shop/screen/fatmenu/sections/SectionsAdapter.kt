/*
 * Renders a flat list of SectionsItem rows as titles, section buttons and a closing all-sections
 * button, and reports clicks to a Listener. Each item's viewType picks the holder that gets
 * created, and onBindViewHolder casts that holder back by item class, so an item's class and
 * viewType must agree. Submitted lists are compared through SectionDiffCallback, and the adapter
 * keeps no state beyond its current list.
 */
package ua.com.eldera.shop.screen.fatmenu.sections

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.util.ext.unsupportedViewType
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.viewContext

internal class SectionsAdapter(private val listener: Listener) :
    ListAdapter<SectionsItem, RecyclerView.ViewHolder>(SectionDiffCallback()) {

    /**
     * The code returned here must match the cases in onCreateViewHolder and in the fragment's span
     * lookup, or rows get the wrong holder or width.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of the wrong class for the item would fail the cast here, which happens only if
        // an item's viewType disagrees with its class.
        when (val item = getItem(position)) {
            is SectionsItem.TitleItem -> (holder as TitleViewHolder).bind(item)
            is SectionsItem.SectionItem -> (holder as SectionViewHolder).bind(item)
            is SectionsItem.AllSectionsItem -> (holder as AllSectionsViewHolder).bind(item)
        }
    }

    // View types: 0 - title, 1 - section, 2 - all sections
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> TitleViewHolder(parent.inflate(R.layout.item_sections_title))
            1 -> SectionViewHolder(parent.inflate(R.layout.item_sections_section))
            2 -> AllSectionsViewHolder(parent.inflate(R.layout.item_sections_all_sections))
            else -> unsupportedViewType(viewType)
        }
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(ViewIds.itemSectionsTitle)

        fun bind(item: SectionsItem.TitleItem) {
            titleView.setText(item.titleRes)
        }
    }

    /**
     * Inner so the click handler can read the adapter's current list and its listener.
     */
    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val button = itemView.findViewById<MaterialButton>(ViewIds.itemSectionsSection)

        val sectionItem: SectionsItem.SectionItem?
            get() {
                // Read at click time rather than captured at bind, so the handler sees whatever
                // item now sits at this position; NO_POSITION, as while the holder is being
                // removed, makes the click a no-op.
                val position = adapterPosition
                return if (position == RecyclerView.NO_POSITION) null
                else getItem(position) as SectionsItem.SectionItem
            }

        fun bind(item: SectionsItem.SectionItem) {
            val section = item.section
            // The arrow marks sections that have a children list, even an empty one; a null list
            // shows no icon.
            val rightIcon = if (section.children == null) null else ContextCompat.getDrawable(viewContext, R.drawable.ic_arrow_right)
            button.text = section.title
            button.icon = rightIcon
            button.setDebouncedClickListener {
                sectionItem?.let {
                    // Popular and child entries report to different callbacks even though both
                    // hold a Section.
                    when (it) {
                        is SectionsItem.SectionItem.PopularSectionItem -> listener.onPopularSectionClick(it.section)
                        is SectionsItem.SectionItem.ChildSectionItem -> listener.onSectionExpand(it.section)
                    }
                }
            }
        }
    }

    inner class AllSectionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val button = itemView.findViewById<Button>(ViewIds.itemSectionsAllSections)

        fun bind(item: SectionsItem.AllSectionsItem) {
            val section = item.section
            // Hidden when the section has no content to open; the click listener is set either
            // way.
            button.visibility = if (section.content == null) View.GONE else View.VISIBLE
            button.setDebouncedClickListener { listener.onSectionClick(section) }
        }
    }

    class SectionDiffCallback : DiffUtil.ItemCallback<SectionsItem>() {
        /**
         * Titles match on their string resource and sections on their id; any other pairing,
         * including two all-sections items, counts as different, so the all-sections row is
         * replaced on every new list.
         */
        override fun areItemsTheSame(oldItem: SectionsItem, newItem: SectionsItem): Boolean {
            return when {
                oldItem is SectionsItem.TitleItem && newItem is SectionsItem.TitleItem -> oldItem.titleRes == newItem.titleRes
                oldItem is SectionsItem.SectionItem && newItem is SectionsItem.SectionItem -> oldItem.section.id == newItem.section.id
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: SectionsItem, newItem: SectionsItem): Boolean {
            return when {
                // Two titles that passed areItemsTheSame share a resource, which is all a title
                // shows.
                oldItem is SectionsItem.TitleItem && newItem is SectionsItem.TitleItem -> true
                oldItem is SectionsItem.SectionItem && newItem is SectionsItem.SectionItem -> oldItem.section == newItem.section
                else -> false
            }
        }
    }

    interface Listener {
        fun onSectionClick(section: Section)
        fun onSectionExpand(section: Section)
        fun onPopularSectionClick(section: Section)
    }
}

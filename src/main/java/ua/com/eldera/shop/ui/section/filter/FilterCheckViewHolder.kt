package ua.com.eldera.shop.ui.section.filter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import ua.com.eldera.shop.R

/**
 * A filter drawer's checkbox row (item_section_filter_value), shared by the section's and the promotions' drawers:
 * its title, ticked or not, and what a tap does; it can't be tapped while [bind]'s enabled is false.
 */
class FilterCheckViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val checkBox: MaterialCheckBox = itemView.findViewById(R.id.item_section_filter_value)

    fun bind(title: String?, checked: Boolean, enabled: Boolean = true, onToggle: () -> Unit) {
        checkBox.setOnCheckedChangeListener(null)
        checkBox.text = title
        checkBox.isChecked = checked
        checkBox.isEnabled = enabled
        checkBox.setOnCheckedChangeListener { _, _ -> onToggle() }
    }

    companion object {
        /** A filter value's title: its count of goods is shown until it is chosen. */
        fun countedTitle(title: String?, chosen: Boolean, offersCount: Int): String? =
            if (chosen || offersCount == 0) title else "$title ($offersCount)"
    }
}

/*
 * Sends the panel's listener onSortChanged with its sort's name only when the button becomes
 * checked; unchecking, which happens to the previous choice, sends nothing.
 */
package ua.com.eldera.shop.ui.discountsection

import android.widget.CompoundButton
import ua.com.eldera.shop.model.dto.Configurations

internal class SortCheckedListener(private val sort: Configurations.Sort, private val view: DiscountSectionRightMenuView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            view.listener?.onSortChanged(sort.name)
        }
    }
}

/*
 * Shows each service of an offer as a row with a checkbox, a group of option views and a details
 * button, and turns user choices into list events for the listener. Every bind rebuilds the option
 * views from the item. Checkbox toggles and option clicks both become ServiceCheckAction events,
 * so the listener keeps the actual selection. The checkbox listener is removed before its checked
 * state is restored, so binding itself does not emit events. A group dimmed to alpha 0.4 marks a
 * service with no option selected.
 */
package ua.com.eldera.shop.ui.offer.services

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewGroup.MarginLayoutParams
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioGroup
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.resources
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.view.ServiceItemView
import ua.com.eldera.shop.util.ext.toPlainText

class OfferServicesAdapter(
    val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    /**
     * Sent both to select and to deselect an option; the event itself does not say which one it
     * means.
     */
    class ServiceCheckAction(val serviceId: Int, val itemId: Int, val offerId: Int) : ItemsListAdapter.ListEvent

    class ServiceDescriptionAction(val service: OfferService) : ItemsListAdapter.ListEvent

    inner class ServiceViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        private val radioGroup: RadioGroup = itemView.findViewById(R.id.rgOptions)
        private val descriptionButton: Button = itemView.findViewById(R.id.details)

        fun bind(item: ServiceItem) {
            val service = item.service
            // Keeps only the clicked option checked and reports it if it was not checked yet
            val onServiceClick = object : ServiceItemView.OnServiceClickListener {
                override fun onServiceClick(itemId: Int, offerId: Int) {
                    for (i in 0 until radioGroup.childCount) {
                        (radioGroup.getChildAt(i) as? ServiceItemView)?.let {
                            // Only an option that was not already checked emits an event, so
                            // clicking the selected option again sends nothing and it stays
                            // checked.
                            if (!it.isChecked && it.id == itemId) {
                                radioGroup.alpha = 1f
                                listener.onItemEvent(ServiceCheckAction(service.id, itemId, offerId))
                            }
                            it.isChecked = it.id == itemId
                        }
                    }
                    // Any option click also ticks the service checkbox.
                    checkBox.isChecked = true
                }
            }
            // Removed first because holders are reused, and restoring the checked state for a new
            // item must not fire the old item's listener.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = item.hasCheckedOption()
            checkBox.text = service.title.toPlainText()

            // Option views are recreated on every bind, since a reused holder may have shown
            // another service with different options.
            radioGroup.removeAllViews()
            // The group is dimmed to 0.4 while the item has no selected option and shown at full
            // opacity once one exists.
            radioGroup.alpha = if (item.hasCheckedOption()) 1f else 0.4f
            item.options.forEach {
                radioGroup.addView(
                    ServiceItemView(context, it, onServiceClick), MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT).also {
                        it.setMargins(0, resources.getDimensionPixelOffset(R.dimen.padding_default), 0, 0)
                    })
            }
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    radioGroup.alpha = 1f
                    // Ticking the checkbox with no option selected in the item picks the first
                    // option: with options A and B, the first child view is checked and A is
                    // reported.
                    if (!item.options.any { it.isChecked }) {
                        (radioGroup.getChildAt(0) as? ServiceItemView)?.isChecked = true
                        listener.onItemEvent(
                            ServiceCheckAction(
                                item.service.id,
                                item.options.first().item.id,
                                item.options.first().item.offerId
                            )
                        )
                    }
                } else {
                    radioGroup.alpha = 0.4f
                    // The child index i is used to look up the matching entry in item.options,
                    // which relies on the views having been added in options order above.
                    for (i in 0 until radioGroup.childCount) (radioGroup.getChildAt(i) as? ServiceItemView)?.let {
                        if (it.isChecked) listener.onItemEvent(
                            ServiceCheckAction(
                                item.service.id,
                                item.options[i].item.id,
                                item.options[i].item.offerId
                            )
                        )
                        it.isChecked = false
                    }
                }
            }
            // Debounced, so rapid repeated taps do not open the description several times.
            descriptionButton.setOnDebouncedClickListener { listener.onItemEvent(ServiceDescriptionAction(service)) }
        }
    }

    /**
     * viewType is handed to inflateView as the layout to inflate.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ServiceViewHolder(parent.inflateView(viewType))

    /**
     * Holders of other types are skipped; a ServiceViewHolder expects a ServiceItem at its
     * position.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        (holder as? ServiceViewHolder)?.bind(getItem(position) as ServiceItem)
    }
}

/*
 * Shows one row per offer service, each with a checkbox, a radio group of option views built on
 * every bind, and a description button. Each row reports to the listener only as
 * ServiceSelectAction (service, item and offer ids) or ServiceDescriptionAction events and does
 * not change the item it was bound with. Option clicks and checkbox changes keep each other in
 * step: picking an option ticks the box, and unticking clears every option and dims the group.
 */
package ua.com.eldera.shop.ui.offer.services

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.core.view.forEach
import androidx.core.view.forEachIndexed
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.view.ServiceItemView
import ua.com.eldera.shop.utils.exts.formatTitle

class ServiceItemsAdapter(
    val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The viewType is handed to inflate as it is.
        return ViewHolder(parent.inflate(viewType))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Only this adapter's own holder is bound; any other holder type is left untouched.
            holder.bind(getItem(position) as ServiceItem)
        }
    }

    inner class ViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val checkBox: CheckBox = itemView.findViewById(R.id.chb_service)
        private val radioGroup = itemView.findViewById<RadioGroup>(R.id.rg_options)
        private val descriptionButton: Button = itemView.findViewById(R.id.tv_description)

        /**
         * Rows are recycled, so every piece of view state (listeners, checked flags, option views,
         * alpha) is rebuilt here from the item alone.
         */
        fun bind(item: ServiceItem) {
            val service = item.service
            with(checkBox) {
                // The old listener is removed first so that setting isChecked for the new item
                // does not fire the previous row's listener and send a stray select event.
                setOnCheckedChangeListener(null)
                isChecked = item.hasCheckedOption()
                text = service.title.formatTitle()
            }
            // Option views from the previously bound item are dropped before the current options
            // are added.
            radioGroup.removeAllViews()

            radioGroup.alpha = when (item.hasCheckedOption()) {
                true -> 1f
                else -> 0.4f
            }
            // An option that is already checked sends nothing when clicked again; only a newly
            // picked option sends its ids, and every option is then checked only if its id matches
            // the clicked one.
            val optionListener = object : ServiceItemView.OnServiceClickListener {
                override fun onServiceClick(id: Int, offerId: Int) {
                    radioGroup.forEach {
                        if (it is ServiceItemView && !it.isChecked && it.id == id) {
                            radioGroup.alpha = 1f
                            listener.onItemEvent(
                                ServiceSelectAction(
                                    service.id,
                                    id,
                                    offerId
                                )
                            )
                        }
                        (it as? ServiceItemView)?.isChecked = it.id == id
                    }
                    // If the box was unticked, this runs the checkbox listener set below with
                    // checked true.
                    checkBox.isChecked = true
                }
            }
            // Children are added in the order of item.options, so child index i matches
            // item.options[i] in the uncheck branch.
            item.options.forEach {
                radioGroup.addView(
                    ServiceItemView(itemView.context, it, optionListener),
                    ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = itemView.resources.getDimensionPixelOffset(R.dimen.padding_m_item)
                    }
                )
            }

            checkBox.setOnCheckedChangeListener { button: CompoundButton, checked: Boolean ->
                if (checked) {
                    radioGroup.alpha = 1f
                    // An option is already selected, nothing to preselect
                    if (item.options.any { it.isChecked }) return@setOnCheckedChangeListener
                    (radioGroup.getChildAt(0) as? ServiceItemView)?.isChecked = true
                    listener.onItemEvent(
                        ServiceSelectAction(
                            service.id,
                            item.options.first().item.id,
                            item.options.first().item.offerId
                        )
                    )
                } else {
                    radioGroup.alpha = 0.4f
                    // Sends the ids of the checked option; the view model already stores that
                    // pair, so it treats the event as a deselect of this service.
                    radioGroup.forEachIndexed { index, view ->
                        val serviceOption = view as? ServiceItemView
                        if (serviceOption?.isChecked == true)
                            listener.onItemEvent(
                                ServiceSelectAction(
                                    service.id,
                                    item.options[index].item.id,
                                    item.options[index].item.offerId
                                )
                            )
                        serviceOption?.isChecked = false
                    }
                }
            }
            // Repeated fast taps are filtered by the debounced listener before the description
            // event is sent.
            descriptionButton.setDebouncedClickListener { listener.onItemEvent(ServiceDescriptionAction(item.service)) }
        }
    }

    /**
     * Sent both to select an option and, for an already stored pair, to clear it.
     */
    class ServiceSelectAction(
        val serviceId: Int,
        val itemId: Int,
        val offerId: Int
    ) : ItemsListAdapter.ListEvent

    class ServiceDescriptionAction(
        val service: OfferService
    ) : ItemsListAdapter.ListEvent
}

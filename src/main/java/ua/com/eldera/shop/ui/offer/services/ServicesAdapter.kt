package ua.com.eldera.shop.ui.offer.services

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * The offer's services (ServiceGroup rows): a service's box is checked while one of its items is chosen, and its items
 * stand below it, one radio button each. Choosing an item, or unchecking the box of the chosen one, is told to the
 * listener by the ids of the service, the item and the item's offer; the row shows the choice at once.
 */
class ServicesAdapter(private val listener: Listener) : ItemsAdapter() {

    interface Listener {
        fun onInfoClick(service: OfferService)

        fun onItemClick(serviceId: Int, itemId: Int, offerId: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        ViewType.SERVICE.ordinal -> ServiceViewHolder(parent.inflate(R.layout.item_services))
        else -> super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (getItems()[position] as? ServiceGroup)?.let { (holder as ServiceViewHolder).bind(it) }
    }

    private inner class ServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val checkBox: CheckBox = itemView.findViewById(ViewIds.services_checkbox)
        private val optionsGroup: RadioGroup = itemView.findViewById(ViewIds.services_options)
        private val descriptionButton: Button = itemView.findViewById(ViewIds.services_description)

        fun bind(group: ServiceGroup) {
            val service = group.service
            checkBox.setOnCheckedChangeListener(null)
            optionsGroup.setOnCheckedChangeListener(null)
            checkBox.text = service.title
            checkBox.isChecked = group.items.any { it.selected }
            optionsGroup.removeAllViews()
            group.items.forEachIndexed { index, option ->
                optionsGroup.addView(RadioButton(itemView.context).apply {
                    id = index + 1
                    text = option.item.title
                    isChecked = option.selected
                })
            }

            bindOptionsListener(group)
            setBoxListener(group)
            descriptionButton.setOnClickListener { listener.onInfoClick(service) }
        }

        /** Checking the box chooses the service's first item; unchecking it takes back the chosen one. */
        private fun setBoxListener(group: ServiceGroup) {
            checkBox.setOnCheckedChangeListener { _, checked ->
                if (checked) {
                    optionsGroup.check(1)
                } else {
                    group.items.getOrNull(optionsGroup.checkedRadioButtonId - 1)?.item?.let {
                        optionsGroup.setOnCheckedChangeListener(null)
                        optionsGroup.clearCheck()
                        listener.onItemClick(group.service.id, it.id, it.offerId)
                        bindOptionsListener(group)
                    }
                }
            }
        }

        /** Choosing an item checks the service's box. */
        private fun bindOptionsListener(group: ServiceGroup) {
            optionsGroup.setOnCheckedChangeListener { _, checkedId ->
                group.items.getOrNull(checkedId - 1)?.item?.let {
                    checkBox.setOnCheckedChangeListener(null)
                    checkBox.isChecked = true
                    setBoxListener(group)
                    listener.onItemClick(group.service.id, it.id, it.offerId)
                }
            }
        }
    }
}

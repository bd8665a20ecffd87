/*
 * Builds one cart row per offer service: a checkbox for whether the service is taken, a list of
 * OfferServiceView options, a description button and an optional quantity picker. User actions
 * write straight into the bound ServiceItem (serviceItemId, serviceQuantity) and are also reported
 * to the ItemListener as the ListEvent classes at the end. A null serviceItemId means no option is
 * chosen; the checkbox state and the 0.4 alpha dimming of the options follow from it.
 */
package ua.com.eldera.shop.ui.cart

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.isVisible
import app.ui.binding.NumberPickerRowBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.view.NumberPickerView
import ua.com.eldera.shop.ui.view.OfferServiceView
import ua.com.eldera.shop.util.ext.toPlainText

class CartServiceAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is not checked, so every row becomes a ServiceViewHolder and its layout
        // must contain the views of NumberPickerRowBinding.
        return ServiceViewHolder(parent.inflateView(viewType))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (holder) {
            is ServiceViewHolder -> holder.bind(getItem(position) as CartItem.OfferCartItem.ServiceItem)
        }
    }

    inner class ServiceViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = NumberPickerRowBinding.bind(itemView)

        init {
            // The description button asks for the service description.
            binding.bDescription.setOnDebouncedClickListener {
                (item as CartItem.OfferCartItem.ServiceItem?)?.let { listener.onItemEvent(ShowServiceDescription(it.offerService)) }
            }
        }

        fun bind(item: CartItem.OfferCartItem.ServiceItem) {
            binding.checkBox.text = item.offerService.title.toPlainText()
            // The old listener is removed before isChecked is set, so restoring the state of a
            // recycled row does not run the previous item's handler or emit events.
            binding.checkBox.setOnCheckedChangeListener(null)
            binding.checkBox.isChecked = item.serviceItemId != null
            binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    var selectedId = item.serviceItemId
                    if (selectedId == null) {
                        // Checking the box with no option chosen selects the first option; first()
                        // throws if the service has no items, and this branch sends no event.
                        selectedId = item.offerService.items.first().id
                        item.serviceItemId = selectedId
                        binding.llServices.allViews.forEach { (it as? OfferServiceView)?.setChecked(selectedId) }
                    }
                    binding.llServices.alpha = 1f
                } else {
                    // The event is built before the id is cleared, so it carries the option that
                    // was selected until now.
                    listener.onItemEvent(ServiceSelectionChanged(item.offerId, item.offerService.id, item.serviceItemId))
                    item.serviceItemId = null
                    binding.llServices.allViews.forEach { (it as? OfferServiceView)?.setChecked(-1) }
                    binding.llServices.alpha = 0.4f
                }
            }
            binding.llServices.alpha = if (item.serviceItemId == null) 0.4f else 1f
            // Option views are rebuilt on every bind because a recycled row may have shown a
            // different service with other options.
            binding.llServices.removeAllViews()
            item.offerService.items.forEach { i ->
                val checked = item.serviceItemId != null && item.serviceItemId == i.id
                val view = OfferServiceView(context)
                view.bind(i, checked)
                view.setListener(object : OfferServiceView.Listener {
                    override fun onSelected(serviceItem: OfferService.Item) {
                        item.serviceItemId = serviceItem.id
                        binding.llServices.allViews.forEach { (it as? OfferServiceView)?.setChecked(serviceItem.id) }
                        // Picking an option while unchecked checks the box, which runs the
                        // checkbox listener; serviceItemId is already set at that point, so that
                        // listener only restores the alpha and does not replace the choice with
                        // the first option.
                        if (!binding.checkBox.isChecked) binding.checkBox.isChecked = true
                        listener.onItemEvent(ServiceSelected(item.offerId, item.offerService, serviceItem))
                    }
                })
                binding.llServices.addView(view)
            }

            binding.vNumberPicker.isVisible = item.serviceAllowSelectQuantity
            // The picker writes the new count into the item before reporting it, so a later rebind
            // shows the same value.
            binding.vNumberPicker.setOnSelectListener(object : NumberPickerView.OnSelectListener { override fun onSelect(value: Int) {
                item.serviceQuantity = value
                listener.onItemEvent(ServiceQuantityChanged(item.offerId, item.offerService.id, value))
            } })
            binding.vNumberPicker.setValueAndRange(item.serviceQuantity)
        }
    }

    /**
     * Events passed to ItemListener.onItemEvent; they carry ids, and in ServiceSelected the full
     * service and chosen option, so the receiver can update the cart.
     */
    class ServiceSelected(val offerId: Int, val offerService: OfferService, val item: OfferService.Item) : ItemsListAdapter.ListEvent
    class ServiceQuantityChanged(val offerId: Int, val serviceId: Int, val quantity: Int) : ItemsListAdapter.ListEvent
    class ServiceSelectionChanged(val offerId: Int, val serviceId: Int, val selectedServiceId: Int?) : ItemsListAdapter.ListEvent
    class ShowServiceDescription(val offerService: OfferService) : ItemsListAdapter.ListEvent

}

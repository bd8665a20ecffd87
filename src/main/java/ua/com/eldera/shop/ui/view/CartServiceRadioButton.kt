/*
 * Shows one selectable service option as a row with a radio button, a title and a price. bindItem
 * fills the row and reports the bound item to the listener only when its radio becomes checked.
 * Tapping anywhere on the row checks the radio. Because binding detaches the check listener while
 * it sets the state, only later checks notify the listener.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import databinding.CartServiceRadioButtonBinding
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.formatDecimals

class CartServiceRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding = CartServiceRadioButtonBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Holds the id of the last bound item and stays 0 until bindItem runs.
     */
    var serviceItemId = 0
    private var listener: ServiceSelectListener? = null

    init {
        orientation = HORIZONTAL
        setDebouncedClickListener { binding.rbService.isChecked = true }
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun onServiceChecked(
        serviceItem: OfferService.Item,
        button: CompoundButton,
        isChecked: Boolean,
    ) {
        // Unchecking is ignored, so only a newly selected service is reported.
        if (isChecked) {
            listener?.onServiceSelected(serviceItem)
        }
    }

    fun bindItem(
        serviceItem: OfferService.Item,
        isChecked: Boolean,
    ) {
        serviceItemId = serviceItem.id
        // The listener is removed before the state is set, so binding a checked item does not
        // report a selection. It is then attached again with a closure over the new item, so an
        // old item is never reported.
        binding.rbService.setOnCheckedChangeListener(null)
        binding.rbService.isChecked = isChecked
        binding.rbService.setOnCheckedChangeListener { button, check -> onServiceChecked(serviceItem, button, check) }
        binding.tvTitle.text = serviceItem.title
        binding.vPrice.setPrice(serviceItem.cost.primary.decimals.formatDecimals().toDouble(), serviceItem.cost.primary.raw)
    }

    /**
     * The check listener stays attached here, so passing true to an unchecked button calls
     * onServiceSelected with the bound item.
     */
    fun setChecked(isChecked: Boolean) {
        binding.rbService.isChecked = isChecked
    }

    fun setListener(listener: ServiceSelectListener) {
        this.listener = listener
    }

    interface ServiceSelectListener {
        fun onServiceSelected(item: OfferService.Item)
    }
}

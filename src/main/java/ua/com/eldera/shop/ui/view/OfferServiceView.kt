/*
 * Shows one selectable service option as a row with a radio button, a title and a price, and tells
 * a Listener when that option becomes checked. bind fills the row and restores its checked state
 * without notifying, a click anywhere on the row checks the radio, and setChecked lets a parent
 * keep rows mutually exclusive by id.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import app.ui.binding.RadioOptionBinding
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.util.ext.removeWhitespace

class OfferServiceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onSelected(item: OfferService.Item)
    }

    private val binding = RadioOptionBinding.inflate(LayoutInflater.from(context), this)
    private var listener: Listener? = null
    /**
     * Id of the last bound item; it stays 0 until bind runs, so setChecked called before bind
     * compares against 0.
     */
    private var serviceId: Int = 0


    init {

        orientation = HORIZONTAL
        setOnDebouncedClickListener { checkOnClick(it) }
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    private fun checkOnClick(view: View) {
        binding.radio.isChecked = true
    }

    private fun onCheckedChanged(serviceItem: OfferService.Item, button: CompoundButton, checked: Boolean) {
        if (checked) listener?.onSelected(serviceItem)
    }

    fun bind(serviceItem: OfferService.Item, selected: Boolean) {
        serviceId = serviceItem.id
        // The listener is removed while the stored state is applied, so restoring a selection on
        // rebind does not call onSelected.
        binding.radio.setOnCheckedChangeListener(null)
        binding.radio.isChecked = selected
        binding.radio.setOnCheckedChangeListener { button, checked ->
            onCheckedChanged(serviceItem, button, checked)
        }
        binding.label.text = serviceItem.title
        binding.price.bindPrices(
            serviceItem.cost.primary.decimals.removeWhitespace().toDouble(), serviceItem.cost.primary.raw
        )
    }

    fun setChecked(id: Int) {
        binding.radio.isChecked = serviceId == id
    }


    fun setListener(listener: Listener) {
        this.listener = listener
    }

}

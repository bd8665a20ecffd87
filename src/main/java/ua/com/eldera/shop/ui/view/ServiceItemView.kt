/*
 * Builds one selectable row for a service option, with a radio button, an optional image, a title
 * and a price, all taken from the given item in init. Clicking the row only notifies the listener
 * with the item id and offer id. The check state changes through isChecked, which writes both the
 * radio button and the item's isChecked flag. A change listener on the radio button tints the row
 * background.
 */
package ua.com.eldera.shop.ui.view

import android.animation.LayoutTransition
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RadioItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.offer.services.ServiceItem

class ServiceItemView(
        context: Context,
        val value: ServiceItem.OptionItem,
        listener: OnServiceClickListener
) : LinearLayout(context) {
    interface OnServiceClickListener {
        fun onServiceClick(itemId: Int, offerId: Int)
    }

    private val binding = RadioItemBinding
            .inflate(LayoutInflater.from(context), this)

    /**
     * Reads come from the radio button alone, while the setter also copies the state into the item
     * so the two stay in step.
     */
    var isChecked: Boolean
        get() = binding.radioButton.isChecked
        set(value) {
            binding.radioButton.isChecked = value
            this.value.isChecked = value
        }

    init {
        // The view id equals the item id, so a parent can locate this row by item id.
        id = value.item.id
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutTransition = LayoutTransition()
        // The start padding uses the normal spacing, and the top, end and bottom use the small
        // spacing.
        with(resources.getDimensionPixelOffset(R.dimen.spacing_normal)) {
            val smallSpace = resources.getDimensionPixelOffset(R.dimen.spacing_small)
            setPadding(
                    this,
                    smallSpace,
                    smallSpace,
                    smallSpace
            )
        }
        // The click does not toggle the radio button itself; checking happens only when isChecked
        // is set.
        setOnClickListener { listener.onServiceClick(value.item.id, value.item.offerId) }
        if (value.item.image != null) {
            binding.imageView.isVisible = true
            binding.imageView.loadImage(value.item.image)
        } else {
            binding.imageView.isVisible = false
        }
        layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        )
        binding.titleView.text = value.item.title
        binding.priceView.bindPrices(value.item.cost.primary.raw)
        // The listener is registered before the initial state is applied, so an initially checked
        // item switches the button from unchecked and gets the control background at once.
        binding.radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
            updateBackground(context, buttonView, isChecked)
        }
        binding.radioButton.isChecked = value.isChecked
    }

    /**
     * A checked state gives the control colour, and an unchecked state gives a transparent
     * background.
     */
    private fun updateBackground(context: Context, buttonView: CompoundButton?, isChecked: Boolean) {
        setBackgroundColor(
                ContextCompat.getColor(
                        context,
                        when {
                            isChecked -> R.color.control
                            else -> android.R.color.transparent
                        }
                )
        )
    }
}

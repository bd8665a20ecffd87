/*
 * Renders one delivery service row at checkout: a radio button, the delivery time and price label,
 * and, only for the selected service, extra cards for address, delivery interval, raise-to-floor
 * and a message. Rows share an ObservableInt holding the selected service id. bind registers the
 * row as its observer, and checking a radio button writes the id into it. The update callback then
 * unchecks rows whose tag differs and hides their details. Taps are forwarded to the
 * ServiceItemListener.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.ui.binding.ChooseTimeItemBinding
import java.util.Locale
import java.util.Observable
import java.util.Observer
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.ObservableInt
import ua.com.eldera.shop.ui.checkout.CheckoutViewModel
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.getDeliveryLogo
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.toPlainText

class DeliveryServiceView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Observer {
    /**
     * Inflating with this as the parent attaches the item layout directly inside this
     * LinearLayout.
     */
    private val binding: ChooseTimeItemBinding = ChooseTimeItemBinding.inflate(LayoutInflater.from(context), this)
    var listener: ServiceItemListener? = null

    init {
        orientation = VERTICAL
        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Applies the offset_8 dimension as equal top and bottom padding, with none at the sides.
        resources.getDimension(R.dimen.offset_8).toInt().let { setPadding(0, it, 0, it) }
    }

    fun bind(
        serviceItem: CheckoutViewModel.DeliveryState.DeliveryServiceItem,
        observableCheckedType: ObservableInt
    ) {
        // The tag keeps the service id so that update can compare it against the newly selected
        // id.
        tag = serviceItem.service.id
        observableCheckedType.addObserver(this)

        binding.priceView.text = serviceItem.service.title
        val selected = serviceItem.service.id == observableCheckedType.value
        // The old listener is removed before setting isChecked. Otherwise a reused row would fire
        // it, write its previous id into the shared value and call onServiceSelected.
        binding.radioButton.setOnCheckedChangeListener(null)
        binding.radioButton.isChecked = selected
        binding.radioButton.setOnCheckedChangeListener { _, isChecked ->
            Logger.log("OnChecked %s %b ", serviceItem.service.id, isChecked)
            if (isChecked) {
                observableCheckedType.value = serviceItem.service.id
                listener?.onServiceSelected(serviceItem.service.id)
            }
        }

        binding.timeView.text = serviceItem.service.deliveryTimeText
        binding.timeView.isVisible = !serviceItem.service.deliveryTimeText.isNullOrEmpty()

        // A missing deliveryCost also yields null here, which shows the recipient-pays text. For
        // example, 0.0 shows the free label in the darker color, and 45.5 shows the formatted
        // price.
        serviceItem.service.deliveryCost?.costWithDiscount.let {
            when {
                it == null -> {
                    binding.dateView.text = resources.getString(R.string.recipient_payment).toPlainText()
                    binding.dateView.setTextColor(context.getColorCompat(R.color.black_40))
                }
                it == 0.0 -> {
                    binding.dateView.text = resources.getString(R.string.free)
                    binding.dateView.setTextColor(context.getColorCompat(R.color.black_80))
                }
                else -> {
                    binding.dateView.text = it.formatPrice()
                    binding.dateView.setTextColor(context.getColorCompat(R.color.black_40))
                }
            }
        }

        if (selected) {
            binding.statusView.isVisible = !serviceItem.subtitle.isNullOrEmpty()
            binding.statusView.text = serviceItem.subtitle

            binding.secondCardView.isVisible = serviceItem.isSelected
            binding.secondCardView.setOnClickListener { listener?.onAddressClick() }

            binding.subtitleView.setTextColor(context.getColorCompat(R.color.black_40))
            // Only positions 1 and 2 assign a subtitle label in this branch.
            when (serviceItem.position) {
                2 -> binding.subtitleView.text = context.getString(R.string.choose_courier_min_price)
                1 -> binding.subtitleView.text = context.getString(R.string.cheapest_option)
            }

            binding.firstCardView.isVisible = !serviceItem.title.isNullOrEmpty()
            binding.iconView.setImageResource(serviceItem.note.getDeliveryLogo())
            binding.titleView.isVisible = true
            // Substitutes the localized apartment word for the literal placeholder token in the
            // address title.
            binding.titleView.text = serviceItem.title?.replace(
                "<apartment>",
                resources.getString(R.string.apartment)
            )
            binding.firstCardView.setOnClickListener { listener?.onAddressClick() }

            binding.chooseTimeView.isVisible = serviceItem.hint != null
            // When hint is null, an empty string is passed while the view is hidden.
            binding.chooseTimeView.setDeliveryTime(serviceItem.hint ?: "")
            binding.chooseTimeView.setOnClickListener { listener?.onIntervalClick() }

            binding.button.setOnClickListener { listener?.onFloorSelected() }
            bindRaiseToFloor(serviceItem.raiseToFloor)
            bindMessage(serviceItem.message)
        } else {
            binding.statusView.isVisible = false
            binding.secondCardView.isVisible = false
            binding.titleView.isVisible = false
            binding.chooseTimeView.isVisible = false
            binding.containerLayout.isVisible = false
            binding.hintView.isVisible = false
        }
    }

    /**
     * Hides the whole floor block and stops early when there is no raise-to-floor info.
     */
    private fun bindRaiseToFloor(info: CheckoutViewModel.RaiseToFloorInfo?) {
        binding.containerLayout.isVisible = info != null
        info ?: return

        binding.frameLayout.isVisible = info.serviceRaiseToFloor != null
        // With no floor chosen, the price fills the raise_to_floor_prices template; once a floor
        // is chosen it reads as a surcharge such as "+" and the price. A missing service or cost
        // leaves the text null.
        info.serviceRaiseToFloor?.costWithDiscount?.let { price ->
            if (info.raiseToFloor == null) {
                binding.containerLayout.resources.getString(R.string.raise_to_floor_prices, price.formatPrice())
            } else {
                "+" + price.formatPrice()
            }
        }.also { binding.discountView.text = it }

        // The same detach, set and reattach order as the radio button, so restoring state does not
        // call onFloorSelected or onFloorDeselected.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.checkBox.isChecked = info.raiseToFloor != null
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    listener?.onFloorSelected()
                } else {
                    listener?.onFloorDeselected()
                }
            }

        // For floor 5 with a lift, this builds "5 " plus the floor word, the elevator word and the
        // yes word, lowercased below. It is empty when no floor is chosen, which hides the button.
        val buttonText = info.raiseToFloor?.let { selectedFloor ->
            var floorInfoText = with(binding.button.resources.getString(R.string.floor).lowercase(Locale.ROOT)) {
                "${selectedFloor.floor} $this"
            }

            if (selectedFloor != null) {
                val lift = selectedFloor.lift
                floorInfoText = "$floorInfoText, ${binding.button.resources.getString(R.string.elevator)}" +
                    " ${binding.button.resources.getString(if (lift) R.string.yes else R.string.no)}"
            }
            floorInfoText
        } ?: ""

        // Only an explicit available == false turns the label red; a null availability keeps the
        // normal color.
        if (info.raiseToFloor?.available == false) {
            binding.checkBox.setTextColor(context.getColorCompat(R.color.red_70))
        } else {
            binding.checkBox.setTextColor(context.getColorCompat(R.color.black_40))
        }

        binding.button.isVisible = buttonText.isNotEmpty()
        binding.button.text = buttonText.lowercase(Locale.ROOT)
    }

    /**
     * Shows the HTML-parsed message with its own background, or hides the hint when the message
     * text is null.
     */
    private fun bindMessage(message: CheckoutCalculateResult.Order.Message?) {
        val messageText = message?.message
        binding.hintView.text = messageText?.parseHtml()
        binding.hintView.isVisible = messageText != null
        if (message != null) {
            binding.hintView.setBackgroundResource(message.backgroundResource)
        }
    }

    /**
     * Reddens the subtitle and announces its current text to accessibility services.
     */
    fun showPriceError() {
        binding.subtitleView.apply {
            setTextColor(context.getColorCompat(R.color.red_70))
            announceForAccessibility(text)
        }
    }

    fun resetInterval() {
        binding.chooseTimeView.resetTextColor()
    }


    // Unchecks this item unless the new selected id equals its tag, and collapses its details
    override fun update(observable: Observable?, o: Any?) {
        // For a boxed Int tag, hashCode equals the id itself. A non-Int argument falls back to "",
        // so the row is always unchecked. Details are hidden even on the matching row, so they
        // reappear only after another bind.
        if (tag.hashCode() != o as? Int ?: "") {
            binding.radioButton.isChecked = false
        }
        binding.firstCardView.isVisible = false
        binding.statusView.isVisible = false
        binding.secondCardView.isVisible = false
        binding.titleView.isVisible = false
        binding.chooseTimeView.isVisible = false
        binding.containerLayout.isVisible = false
        binding.hintView.isVisible = false
    }

    /**
     * Callbacks from a row to its owner; every tap handler in this view calls one of these through
     * the nullable listener.
     */
    interface ServiceItemListener {
        fun onServiceSelected(value: Int)
        fun onAddressClick()
        fun onIntervalClick()
        fun onFloorSelected()
        fun onFloorDeselected()
    }
}

package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import java.util.Observable
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.GetTotalCostByDeliveryAndPaymentResult
import ua.com.eldera.shop.util.ext.formatPrice

/**
 * Special [LinearLayout] with check management of child [DeliveryOption] views.
 */
class DeliveryServiceRadioGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Api to get callback when selection was changed.
     */
    private var listener: OnCheckedChangeListener? = null
    /**
     * Object with selected item index.
     */
    private val selection = Selection()

    init {
        orientation = VERTICAL
    }

    /**
     * Every DeliveryOption, including ones inflated from XML, is wired to the shared Selection
     * before it is attached, so all options see one index. Other views are added untouched.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (child is DeliveryOption) {
            child.setObservableValue(selection)
            selection.addObserver(child)
        }
        super.addView(child, index, params)
    }

    fun clearSelection() {
        for (i in 0 until childCount) {
            getChildAt(i).let {
                if (it is DeliveryOption) it.uncheck()
            }
        }
    }

    /**
     * Assumes that tag of each delivery option should have delivery id as value.
     * The prices are matched by this value
     */
    fun setDeliveryCost(deliveryCost: GetTotalCostByDeliveryAndPaymentResult.GroupedOrder.DeliveryCost?) {
        for (i in 0 until childCount) {
            getChildAt(i).let {
                // Children that are not options are skipped; return@let acts as continue.
                if (it !is DeliveryOption) return@let
                it.resetPrice()
                // Without a matching entry the fallback comment is shown, or null when no cost
                // data was given.
                var price = deliveryCost?.deliveryWithoutCostComment
                deliveryCost?.all?.forEach { (key, value) ->
                    if (key.contains(it.tag.toString())) {
                        price = when {
                            // A raw value of exactly 0.0 shows the free label even when the string
                            // is empty. A non-empty string formats raw with its unit. Otherwise
                            // the previous price is kept.
                            value.costWithDiscount?.primary?.raw == 0.0 -> it.context.getString(R.string.checkout_free)
                            !value.costWithDiscount?.primary?.string.isNullOrEmpty() -> value.costWithDiscount?.primary?.run { formatPrice(raw, unit) }
                            else -> price
                        }
                    }
                }
                it.setPrice(price)
            }
        }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    /**
     * Helper class to store current selection index.
     * Notifies its observers about value change.
     */
    inner class Selection(index: Int = -1) : Observable() {
        /**
         * Index of checked view.
         * Setting value has side effects:
         * 1. Notifies its' [listener].
         * 1. Sets changed flag and notifies its' observers about value change.
         */
        var index: Int = index
            set(value) {
                // The value is stored first so the listener and observers read the new index. It
                // fires on every assignment, even one with the same value.
                field = value
                listener?.onCheckedChanged(value)
                // Without setChanged, notifyObservers does nothing.
                setChanged()
                notifyObservers()
            }
    }

    /**
     * Basic api to callback when selection was changed.
     */
    interface OnCheckedChangeListener {
        /**
         * Called when selection was changed.
         */
        fun onCheckedChanged(index: Int)
    }
}

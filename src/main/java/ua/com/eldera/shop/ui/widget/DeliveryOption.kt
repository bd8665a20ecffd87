package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.radiobutton.MaterialRadioButton
import java.util.Observable
import java.util.Observer

/**
 * A delivery choice of [DeliveryServiceRadioGroup]: a radio button with the option's title (android:text) and its
 * price. Checking it makes it the group's selection; it unchecks itself when the selection moves to another option.
 */
class DeliveryOption @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), Observer {

    private val vRadioButton = MaterialRadioButton(context)
    private val vPrice = TextView(context)
    private var selection: DeliveryServiceRadioGroup.Selection? = null

    /** The position of this option among the group's children, which the selection's index names. */
    private val index: Int
        get() = (parent as? ViewGroup)?.indexOfChild(this) ?: -1

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            vRadioButton.text = getText(0)
            recycle()
        }
        addView(vRadioButton, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        addView(vPrice, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        vPrice.visibility = View.GONE
        vRadioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && selection?.index != index) selection?.index = index
        }
        setOnClickListener { vRadioButton.isChecked = true }
    }

    /** Ties the option to the group's selection; checking it then sets the selection's index. */
    fun setObservableValue(selection: DeliveryServiceRadioGroup.Selection) {
        this.selection = selection
    }

    fun uncheck() {
        vRadioButton.isChecked = false
    }

    /** Shows the delivery's price text; null or empty hides it. */
    fun setPrice(price: String?) {
        vPrice.text = price
        vPrice.visibility = if (price.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun resetPrice() = setPrice(null)

    /** The selection changed: the option stays checked only while it is the selected one. */
    override fun update(observable: Observable?, arg: Any?) {
        if (selection?.index != index) uncheck()
    }
}

/*
 * A quantity stepper made of a minus button, an editable number field and a plus button around one
 * integer, currentValue, which starts at 1. Taps move the value by one within 1..999, and the
 * keyboard's editor action parses the typed text. Every change made by the user goes through
 * updateViews, which rewrites the field and greys out whichever button sits at a bound. The change
 * then goes to the single stored listener. Setting value from code only refreshes the views and
 * never notifies the listener.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.ext.hideKeyboard

class NumberPickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val accentColor = ContextCompat.getColor(context, R.color.rozetka_green)
    private val disabledColor = ContextCompat.getColor(context, R.color.black_20)
    private var currentValue = 1

    /**
     * These getters call findViewById on every access and do not cache, so they only work after
     * the inflate in init.
     */
    private val vMinus: ImageView get() = findViewById(ViewIds.vMinus)
    private val vPlus: ImageView get() = findViewById(ViewIds.vPlus)
    private val vValue: EditText get() = findViewById(ViewIds.vValue)

    private var listener: OnSelectListener? = null

    init {
        clipChildren = false
        inflate(context, R.layout.view_number_picker, this)
        // Runs after inflate because it writes into the inflated children, and it gives the
        // starting value of 1 a disabled minus button.
        updateViews()
        setupListeners()
    }

    private fun setupListeners() {
        vValue.setOnEditorActionListener { v, _, _ -> onEditorAction(v) }
        vMinus.setOnClickListener { onMinusClick(it) }
        vPlus.setOnClickListener { onPlusClick(it) }
    }

    private fun onEditorAction(v: TextView): Boolean {
        // Dropping focus and the keyboard first ends editing before the parsed value is applied.
        vValue.clearFocus()
        vValue.hideKeyboard()
        // The "0" prefix keeps an empty input parseable. Values above 999 become 999.
        val i = ("0" + v.text).toInt().coerceAtMost(999)
        // Zero, including an empty field, is rejected: the field is rewritten with the unchanged
        // value and the listener is not called. For example, "1500" parses to 1500, is capped to
        // 999, is stored and is reported.
        if (i == 0) vValue.setText(value.toString())
        else {
            currentValue = i
            listener?.onSelect(i)
        }
        updateViews()
        return true
    }

    private fun onMinusClick(v: View) {
        // This guard and the one in onPlusClick keep taps inside 1..999, matching the buttons that
        // updateViews disables at those bounds.
        if (currentValue != 1) {
            currentValue--
            updateViews()
            listener?.onSelect(currentValue)
        }
    }

    private fun onPlusClick(v: View) {
        if (currentValue != 999) {
            currentValue++
            updateViews()
            listener?.onSelect(currentValue)
        }
    }

    private fun updateViews() {
        vValue.setText(value.toString())
        if (value == 1) {
            vMinus.isEnabled = false
            vMinus.setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            vMinus.isEnabled = true
            vMinus.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
        }
        if (value == 999) {
            vPlus.isEnabled = false
            vPlus.setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            vPlus.isEnabled = true
            vPlus.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    /**
     * The first app's cart form: the listener gets the picker, whose value is the one chosen.
     */
    fun setOnValueChangeListener(listener: OnValueChangeListener) {
        // Both listener forms share one field, so this replaces any listener given to
        // setOnSelectListener, and the reverse also holds.
        setOnSelectListener { listener.onValueChange(this) }
    }

    var value: Int
        get() = currentValue
        set(value) {
            currentValue = value
            updateViews()
        }

    fun interface OnSelectListener {
        fun onSelect(value: Int)
    }

    fun interface OnValueChangeListener {
        fun onValueChange(picker: NumberPickerView)
    }
}

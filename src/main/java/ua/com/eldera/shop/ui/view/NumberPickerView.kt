/*
 * A horizontal stepper that holds an integer between a minimum and a maximum, edited either by
 * typing in a text field or by two icons that step it down or up by one. Typing, clicking and
 * setValueAndRange all refresh through updateViews, which rewrites the text and greys out and
 * disables the icon whose bound has been reached. Typing and clicking also report the value to the
 * OnSelectListener.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.SearchFieldBinding
import app.ui.ext.hideKeyboard
import app.ui.ext.setTintColor
import ua.com.eldera.shop.R

class NumberPickerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

  private val binding = SearchFieldBinding.inflate(LayoutInflater.from(context), this)
  private var minValue = 1
  private var maxValue = 999
  /**
   * It starts at 1, the initial minValue. setValueAndRange stores whatever it is given without
   * clamping it.
   */
  var value: Int = minValue; private set
  private var onSelectListener: OnSelectListener? = null

  init {
    orientation = HORIZONTAL
    clipChildren = false
    updateViews()
    setupListeners()
  }

  private fun updateViews() {
    binding.input.setText(value.toString())
    binding.input.setSelection(binding.input.length())
    if (value <= minValue) {
      binding.clearIcon.isEnabled = false
      binding.clearIcon.setTintColor(R.color.grey)
    } else {
      // The icon is re-enabled only if the whole view is enabled, so a value change does not undo
      // setEnabled(false).
      binding.clearIcon.isEnabled = isEnabled
      binding.clearIcon.setTintColor(R.color.black)
    }
    if (value >= maxValue) {
      binding.searchIcon.isEnabled = false
      binding.searchIcon.setTintColor(R.color.grey)
    } else {
      binding.searchIcon.isEnabled = isEnabled
      binding.searchIcon.setTintColor(R.color.black)
    }
  }

  private fun setupListeners() {
    binding.input.setOnEditorActionListener(::onEditorAction)
    binding.clearIcon.setOnClickListener(::onMinusClick)
    binding.searchIcon.setOnClickListener(::onPlusClick)
  }

  private fun onEditorAction(view: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
    binding.input.clearFocus()
    binding.input.hideKeyboard()
    // Prefixing "0" makes empty text parse as 0: "" gives "0", which is 0, and "12" gives "012",
    // which is 12. Text that does not parse, such as "-5", which becomes "0-5", also gives 0. That
    // case restores the shown value.
    val newValue = "0${view.text}".toIntOrNull() ?: 0
    if (newValue == 0) {
      binding.input.setText(value.toString())
    } else if (newValue < minValue) {
      value = minValue
      onSelectListener?.onSelect(value)
    } else if (newValue > maxValue) {
      value = maxValue
      onSelectListener?.onSelect(value)
    } else {
      value = newValue
      onSelectListener?.onSelect(value)
    }
    updateViews()
    return true
  }

  private fun onMinusClick(view: View) {
    if (value != minValue) {
      value--
      updateViews()
      onSelectListener?.onSelect(value)
    }
  }

  private fun onPlusClick(view: View) {
    if (value != maxValue) {
      value++
      updateViews()
      onSelectListener?.onSelect(value)
    }
  }

  fun setValueAndRange(value: Int, minValue: Int = 1, maxValue: Int = 999) {
    this.value = value
    // Non-positive bounds keep the previous bound. For example, setValueAndRange(5, 0, 10) leaves
    // the minimum unchanged and sets the maximum to 10.
    if (minValue > 0) {
      this.minValue = minValue
    }
    if (maxValue > 0) {
      this.maxValue = maxValue
    }
    updateViews()
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    // This enables both icons even at a bound, until the next updateViews call greys out the bound
    // one.
    binding.clearIcon.isEnabled = enabled
    binding.searchIcon.isEnabled = enabled
    binding.input.isEnabled = enabled
  }

  fun setOnSelectListener(listener: OnSelectListener) {
    onSelectListener = listener
  }

  fun interface OnSelectListener {
    fun onSelect(value: Int)
  }
}

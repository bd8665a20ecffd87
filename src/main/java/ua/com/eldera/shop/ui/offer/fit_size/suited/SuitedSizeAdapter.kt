/*
 * Shows numeric size fields in a list, validates each edit and reports it to the listener.
 * onCreateViewHolder maps the numeric layout to SizeViewHolder, and onBindViewHolder hands that
 * holder its item. Each edit passes through the holder's text watcher, which either adjusts the
 * text or validates it, stores value and error back into the item, redraws the error and suited
 * indicator, and sends ValueChange. Losing focus sends FocusLost. bindItem detaches the watcher
 * while it loads text, so binding does not count as user input.
 */
package ua.com.eldera.shop.ui.offer.fit_size.suited

import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputEditText
import app.ui.binding.FormFieldBinding
import app.ui.ext.getContext2
import app.ui.ext.inflateView
import app.ui.ext.setTintColor
import app.ui.ext.showKeyboard
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.hasFraction
import validation.InputValidation
import validation.InputValidation.InputError

class SuitedSizeAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    val view = parent.inflateView(viewType)
    return when (viewType) {
      R.layout.item_offer_fit_size_numeric -> SizeViewHolder(view)
      else -> super.onCreateViewHolder(parent, viewType)
    }
  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    // The holder cast holds because onCreateViewHolder creates a SizeViewHolder for the numeric
    // layout; other item kinds get no binding here.
    when (val item = getItem(position)) {
      is SizeItem.SizeNumeric -> (holder as SizeViewHolder).bindItem(item)
    }
  }

  /**
   * checked carries the item's required flag, not a checkbox state.
   */
  class ValueChange(
    val id: Int,
    val value: String,
    val checked: Boolean
  ) : ItemsListAdapter.ListEvent

  object FocusLost : ItemsListAdapter.ListEvent

  /**
   * Inner, so the watcher and focus handler can reach the adapter's listener.
   */
  inner class SizeViewHolder(view: View) : InnerItemViewHolder(view) {
    private val binding = FormFieldBinding.bind(view)

    /**
     * Matches a number with three or more fraction digits. For example, "12.345" matches and loses
     * its last digit, while "12.34" is left alone.
     */
    private val numberPattern = Regex("^\\d+\\.\\d{3,}$")

    private val textWatcher = object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

      override fun afterTextChanged(s: Editable?) {
        with(binding) {
          layout.error = null
          (item as SizeItem.SizeNumeric?)?.error = InputError.NoError
          (item as SizeItem.SizeNumeric?)?.let { item ->
            val id = item.id
            s?.let { text ->
              // Drop a leading separator and any third fraction digit before validating
              if (text.startsWith(decimalSeparator)) {
                // Editing the Editable re-runs this watcher on the new text, so validation happens
                // in that second pass. For example, ".5" becomes "5" and is then validated.
                text.delete(0, 1)
              } else if (numberPattern.matches(text)) {
                text.delete(text.length - 1, text.length)
              } else {
                val value = text.toString().trim()
                (item as SizeItem.SizeNumeric?)?.apply {
                  val error = InputValidation(value, minValue, maxValue, valuePattern, patternDescription, required).error()
                  this.value = value
                  this.error = error
                  updateError(error, minValue, maxValue)
                  // Empty or non-numeric text counts as 0.0, which hides the suited indicator.
                  updateSuitedIndicator(value.toDoubleOrNull() ?: 0.0, error == InputError.NoError, minSuited, maxSuited)
                  listener.onItemEvent(ValueChange(id, value, required))
                }
              }
            }
          }
        }
      }
    }

    /**
     * Declared after textWatcher, but it is read only when text changes, after construction has
     * finished.
     */
    private val decimalSeparator = '.'
    /**
     * The decimal separator is fixed to '.' regardless of locale, matching the separator the
     * watcher checks for.
     */
    private val symbols = DecimalFormatSymbols().apply { decimalSeparator =  '.' }
    /**
     * Keeps at most two fraction digits and no trailing zeros, so 12.5 prints as "12.5".
     */
    private val decimalFormat = DecimalFormat("#.##", symbols)

    init {
      binding.edit.apply {
        addTextChangedListener(textWatcher)
        onFocusChangeListener = View.OnFocusChangeListener(::onFocusChanged)
      }
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
      if (!hasFocus) listener.onItemEvent(FocusLost)
    }

    private fun TextInputEditText.focusAndShowKeyboard() {
      requestFocus()
      showKeyboard()
    }

    private fun formatSize(value: Double?): String {
      if(value == null) return ""
      // Whole values skip the pattern, so 40.0 prints as "40" when hasFraction reports no
      // fraction.
      return if (hasFraction(value)) decimalFormat.format(value) else value.toInt().toString()
    }

    private fun updateError(error: InputError, minValue: Double, maxValue: Double) = with(binding) {
      layout.apply {
        this.error = when (error) {
          is InputError.Text -> error.text
          InputError.EmptyError -> getContext2().getString(R.string.error_empty_field_required)
          is InputError.Range -> getContext2().getString(R.string.error_range_numeric_field, formatSize(minValue), formatSize(maxValue))
          InputError.NoError -> null
        }
        // Disabling the error for NoError removes the error area as well as the text.
        isErrorEnabled = error != InputError.NoError
      }
    }

    private fun updateSuitedIndicator(value: Double, suited: Boolean, minSuited: Double, maxSuited: Double) = with(binding) {
      title.isVisible = suited && value != 0.0
      // The label appears only for a valid, nonzero value outside the suited range.
      validation.isVisible = suited && !(minSuited <= value && value <= maxSuited) && value != 0.0
      // With a suited range of 38–42, a value of 36 gets an info tint and "too small", 44 gets an
      // error tint and "too large", and 40 gets a check mark.
      when {
        suited && value != 0.0 -> {
          when {
            value < minSuited -> {
              icon.setImageResource(R.drawable.ic_info_i)
              icon.setTintColor(R.color.color_round_info)
              validation.text = SpannedTextBuilder().appendString(getContext2().getString(R.string.error_size_suited_state)).appendColon().appendSpace()
                .appendString(getContext2().getString(R.string.signal_size_too_small)).build()
              validation.backgroundTintList = ContextCompat.getColorStateList(getContext2(), R.color.color_round_info)
            }

            value > maxSuited -> {
              icon.setImageResource(R.drawable.ic_info_i)
              icon.setTintColor(R.color.color_round_error)
              validation.text = SpannedTextBuilder().appendString(getContext2().getString(R.string.error_size_suited_state)).appendColon().appendSpace()
                .appendString(getContext2().getString(R.string.signal_size_too_large)).build()
              validation.backgroundTintList = ContextCompat.getColorStateList(getContext2(), R.color.color_round_error)
            }

            minSuited <= value && value <= maxSuited -> {
              icon.setImageResource(R.drawable.ic_check)
              icon.setTintColor(R.color.color_round_success)
            }

            else -> {
              icon.setImageResource(R.drawable.ic_info_outline)
              icon.setTintColor(R.color.color_primary)
            }
          }
        }

        else -> {
          icon.setImageResource(R.drawable.ic_info_outline)
          icon.setTintColor(R.color.color_primary)
        }
      }
    }

    fun bindItem(item: SizeItem.SizeNumeric) = with(binding) {
      updateError(item.error, item.minValue, item.maxValue)
      layout.hint = item.hint
      edit.apply {
        // Without detaching the watcher, setText on a recycled row would re-validate and send a
        // spurious ValueChange.
        removeTextChangedListener(textWatcher)
        setText(item.value)
        // Places the cursor after the loaded text, or at 0 when there is no value.
        setSelection(item.value?.length ?: 0)
        addTextChangedListener(textWatcher)
        // Posting defers the focus request until the view is attached and laid out.
        if (item.isFocused) post { focusAndShowKeyboard() }
      }
      val minSize = formatSize(item.minSuited).let { min ->
        val max = formatSize(item.maxSuited)
        if (min.isNotEmpty() && max.isNotEmpty()) {
          // For example, 38 and 42 give "38-42", while equal bounds show a single number.
          if (min != max) "$min-$max" else min
        } else ""
      }
      title.text = SpannedTextBuilder().apply {
        if (item.sizeTitle.isNotEmpty()) {
          pushSpan(StyleSpan(Typeface.BOLD)).appendString(item.sizeTitle).appendColon().popSpan().appendSpace()
        }
        // The unit is appended only after a non-empty range.
        if (minSize.isNotEmpty()) appendString(minSize).let {
          item.unit?.let { unit -> appendSpace().appendString(unit) }
        }
      }.build()
      // Restores the indicator from the stored value and error, so it survives rebinding.
      updateSuitedIndicator(item.value?.toDoubleOrNull() ?: 0.0, item.error == InputError.NoError, item.minSuited, item.maxSuited)
    }
  }
}

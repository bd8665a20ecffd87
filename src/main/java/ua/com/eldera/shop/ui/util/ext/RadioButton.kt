/*
 * Sets up a MaterialRadioButton built in code and returns that same button for chaining. It gives
 * the button new margin layout params that fill the parent's width and wrap the height, sets a
 * body text size, and runs the caller's two blocks. It assigns the id and the text last.
 */
package ua.com.eldera.shop.ui.util.ext

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.dpToPx

fun MaterialRadioButton.initRadioButton(
    id: Int,
    text: CharSequence,
    layoutParamsBlock: ViewGroup.MarginLayoutParams.() -> Unit = {
      setMargins((-5).dpToPx(), 0, 0, 0)
      gravity = Gravity.START or Gravity.CENTER_VERTICAL
    },
    configBlock: MaterialRadioButton.() -> Unit = {
      val paddingFontSpacingDimen = resources.getDimensionPixelOffset(R.dimen.padding_font_spacing)
      setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_body1))
      setPadding(paddingFontSpacingDimen, paddingTop, paddingRight, paddingBottom)
    },
): MaterialRadioButton {
  val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  // The caller's block edits the new params before they are attached. The default block sets the
  // left margin to -5 dp.
  layoutParams.layoutParamsBlock()
  setLayoutParams(layoutParams)
  setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_body1))
  // configBlock runs after the fixed text size, so it can override it. The default block sets the
  // same size again and changes only the left padding.
  configBlock()
  this.id = id
  this.text = text
  return this
}

/*
 * Fills in a MaterialRadioButton created in code so it can be added to a radio group. It gives the
 * button full-width, wrap-height margin layout params. Two lambdas then adjust the button: the
 * first configures the layout params and the second the button itself. Each lambda has a default
 * that can be replaced.
 */
package app.ui.ext

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.dpToPx

/**
 * By default the button gets a -5dp start margin and start, vertically centered gravity; the
 * default config sets the body text size and a medium start padding, keeping the other paddings.
 */
internal fun MaterialRadioButton.setupRadioButton(
    radioButtonId: Int,
    text: CharSequence,
    layoutParamsBlock: ViewGroup.MarginLayoutParams.() -> Unit = {
        setMargins((-5).dpToPx(), 0, 0, 0)
        this@setupRadioButton.gravity = Gravity.START or Gravity.CENTER_VERTICAL
    },
    configBlock: MaterialRadioButton.() -> Unit = {
        val padding = resources.getDimensionPixelOffset(
            R.dimen.padding_medium,
        )
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.text_size_body),
        )
        setPadding(
            padding,
            paddingTop,
            paddingRight,
            paddingBottom,
        )
    },
): MaterialRadioButton {
    val params = ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
    )
    layoutParamsBlock(params)
    layoutParams = params
    // The body text size is set before configBlock, so a custom configBlock can override it.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_body))
    configBlock(this)
    // The id and text are set after both lambdas, so neither lambda can change them; the same
    // button is returned for chaining.
    id = radioButtonId
    this.text = text
    return this
}

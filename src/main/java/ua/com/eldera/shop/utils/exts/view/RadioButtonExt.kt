/*
 * Sets a MaterialRadioButton's id and text through initRadioButton, with optional blocks for its
 * margin layout params and for its own properties. The four public extensions differ only in name
 * and parameter names. All of them go through the private setUp, which picks the initRadioButton
 * call that passes only the blocks given. The two top-level createRadioButton functions take no
 * blocks: one sets up an existing button and one builds a new button from a context.
 */
package ua.com.eldera.shop.utils.exts.view

import android.content.Context
import android.view.ViewGroup
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.ui.util.ext.initRadioButton

/**
 * The same setup as [initRadioButton] under the names the screens use; a block left out keeps
 * initRadioButton's default.
 */
fun MaterialRadioButton.radioButton(
    id: Int,
    text: CharSequence,
    layoutParamsBlock: (ViewGroup.MarginLayoutParams.() -> Unit)? = null,
    configBlock: (MaterialRadioButton.() -> Unit)? = null,
): MaterialRadioButton = setUp(id, text, layoutParamsBlock, configBlock)

/**
 * Same as radioButton under another name, with the same parameter names.
 */
fun MaterialRadioButton.buildRadioButton(
    id: Int,
    text: CharSequence,
    layoutParamsBlock: (ViewGroup.MarginLayoutParams.() -> Unit)? = null,
    configBlock: (MaterialRadioButton.() -> Unit)? = null,
): MaterialRadioButton = setUp(id, text, layoutParamsBlock, configBlock)

/**
 * Same as radioButton, but a call with named arguments must use changeParamsBlock and
 * changeStyleBlock here.
 */
fun MaterialRadioButton.init(
    id: Int,
    text: CharSequence,
    changeParamsBlock: (ViewGroup.MarginLayoutParams.() -> Unit)? = null,
    changeStyleBlock: (MaterialRadioButton.() -> Unit)? = null,
): MaterialRadioButton = setUp(id, text, changeParamsBlock, changeStyleBlock)

/**
 * The same again, with the named arguments applyParams and applyProperties.
 */
fun MaterialRadioButton.createRadioButton(
    id: Int,
    text: CharSequence,
    applyParams: (ViewGroup.MarginLayoutParams.() -> Unit)? = null,
    applyProperties: (MaterialRadioButton.() -> Unit)? = null,
): MaterialRadioButton = setUp(id, text, applyParams, applyProperties)

fun createRadioButton(button: MaterialRadioButton, id: Int, text: CharSequence): MaterialRadioButton =
    button.createRadioButton(id, text)

/**
 * A new button is made from the context on each call and returned after setup.
 */
fun createRadioButton(context: Context, id: Int, text: CharSequence): MaterialRadioButton =
    MaterialRadioButton(context).createRadioButton(id, text)

/**
 * Null blocks are left out of the call rather than passed as null, so initRadioButton's own
 * defaults apply in their place.
 */
private fun MaterialRadioButton.setUp(
    id: Int,
    text: CharSequence,
    params: (ViewGroup.MarginLayoutParams.() -> Unit)?,
    config: (MaterialRadioButton.() -> Unit)?,
): MaterialRadioButton = when {
    // Both blocks given: both are passed on, params first.
    params != null && config != null -> initRadioButton(id, text, params, config)
    // Only params given: configBlock stays at initRadioButton's default.
    params != null -> initRadioButton(id, text, layoutParamsBlock = params)
    // Only config given: layoutParamsBlock stays at its default.
    config != null -> initRadioButton(id, text, configBlock = config)
    else -> initRadioButton(id, text)
}

/*
 * Wraps showDialog in overloads that take either text or string resource ids. Ids are turned into
 * text with getString on the context before the call. Overloads that pass only two arguments leave
 * the button text to showDialog's own default.
 */
package ua.com.eldera.shop.utils.exts

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.showDialog

/**
 * The message dialogs under the names the screens use: each is [showDialog], a title, a message
 * and one button that closes it.
 */
fun Context.showInfoDialog(title: CharSequence? = null, message: CharSequence? = null) =
    showDialog(title?.toString(), message)

/**
 * The context defaults to requireContext(), so calling this on a detached fragment throws unless a
 * context is passed. Because the context comes first, callers that omit it must name title and
 * text.
 */
fun Fragment.showInfoDialog(
    context: Context = requireContext(),
    @StringRes title: Int,
    @StringRes text: Int,
    @StringRes okButtonTextId: Int = R.string.button_ok,
) = context.showDialog(context.getString(title), context.getString(text), context.getString(okButtonTextId))

/**
 * The title goes through toString, so any spans in it are lost; the message keeps its spans.
 */
fun Context.showAlertDialog(title: CharSequence? = null, message: CharSequence? = null) =
    showDialog(title?.toString(), message)

/**
 * This non-extension form has no default, so the button text resource must always be given.
 */
fun showAlertDialog(context: Context, @StringRes titleRes: Int, @StringRes messageRes: Int, @StringRes buttonRes: Int) =
    context.showDialog(context.getString(titleRes), context.getString(messageRes), context.getString(buttonRes))

fun Context.showErrorDialog(@StringRes titleRes: Int, @StringRes messageRes: Int) =
    showDialog(getString(titleRes), getString(messageRes))

/**
 * The default button text is resolved on the receiver context when the call is made.
 */
fun Context.showDialogWithMessage(title: String? = null, message: CharSequence? = null, buttonText: String = getString(R.string.button_ok)) =
    showDialog(title, message, buttonText)

fun Context.showDialogWithMessageRes(@StringRes titleRes: Int, @StringRes messageRes: Int, @StringRes buttonTextRes: Int = R.string.button_ok) =
    showDialog(getString(titleRes), getString(messageRes), getString(buttonTextRes))

/**
 * This passes no title, so the dialog shows only the message.
 */
fun Context.showAlertRes(@StringRes messageRes: Int) = showDialog(null, getString(messageRes))

fun Context.showMessage(text: CharSequence?) = showDialog(null, text)

fun Context.showMessage(@StringRes message: Int) = showDialog(null, getString(message))

/**
 * The title sits before the message and has a default, so skipping it means naming the message
 * argument.
 */
@JvmName("showMessageOf")
fun showMessage(context: Context, title: String? = null, @StringRes message: Int) =
    context.showDialog(title, context.getString(message))

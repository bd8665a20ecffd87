/*
 * Shows brief messages: toasts from a context, given a string resource or plain text, and a
 * snackbar anchored to the activity's content view. Every toast here is short except
 * showLongToast's, and snackbarDuration and durationOf turn seconds into milliseconds.
 */
package ua.com.eldera.shop.utils.exts

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * Toasts: short unless named long.
 */
fun Context.showToast(text: CharSequence) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

/**
 * Toast itself resolves the string resource from this context, so an invalid id fails inside
 * makeText.
 */
fun Context.showToast(@StringRes text: Int) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

fun Context.showFeedbackToast(@StringRes messageRes: Int) = Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()

fun showLongToast(context: Context, message: CharSequence) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()

fun showShortToast(context: Context, message: CharSequence) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

fun Activity.toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

/**
 * A short snackbar over the activity's content.
 */
fun Activity.snackbar(message: String) =
    Snackbar.make(findViewById<View>(android.R.id.content)!!, message, Snackbar.LENGTH_SHORT).show()

/**
 * A snackbar duration in milliseconds for a number of seconds.
 */
fun snackbarDuration(seconds: Int): Int = seconds * 1000

/**
 * Same as snackbarDuration, with the seconds as the receiver: 3.durationOf() is 3000. Any count
 * above 2147483 seconds overflows Int.
 */
fun Int.durationOf(): Int = this * 1000

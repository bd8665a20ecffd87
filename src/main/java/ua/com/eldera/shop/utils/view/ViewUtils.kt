/*
 * Object form of the view helpers, taking the view as an argument. show, hide and setVisible
 * switch between VISIBLE and GONE, and hideKeyboard closes the soft keyboard.
 */
package ua.com.eldera.shop.utils.view

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Visibility, enabled state and keyboard helpers for plain views.
 */
object ViewUtils {

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun disable(view: View) {
        view.isEnabled = false
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window token ties the request to the view's window, and the 0 passes no flags.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

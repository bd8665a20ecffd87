/*
 * Runs the action and closes a shared gate that a delayed post reopens; the post goes on the
 * item's view when parentView contains one with the item's id, else on parentView, and the click
 * counts as handled even when ignored.
 */
package ua.com.eldera.shop.utils

import android.view.MenuItem
import android.view.View

/**
 * Ignore subsequent clicks until the delay has passed. This prevents double-taps on button.
 */
class DebouncingOnMenuItemClickListener(
    private val parentView: View,
    private val delayMillis: Long,
    private val doClick: (item: MenuItem) -> Unit
) : MenuItem.OnMenuItemClickListener {
    /**
     * Shared by all instances, so a click through any one of them blocks every other for the
     * delay.
     */
    companion object {
        private var enabled = true
        private val ENABLE_AGAIN = { setEnabled(true) }

        fun setEnabled(isEnabled: Boolean) {
            enabled = isEnabled
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val view = parentView.findViewById<View>(item.itemId)
        if (enabled) {
            setEnabled(false)
            (view ?: parentView).postDelayed(ENABLE_AGAIN, delayMillis)
            doClick(item)
        }
        return true
    }
}

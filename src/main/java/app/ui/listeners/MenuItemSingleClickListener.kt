/*
 * Debounces menu clicks: after a click runs doClick, further clicks are ignored until delay
 * milliseconds pass.
 */
package app.ui.listeners

import android.view.MenuItem
import android.view.View

/**
 *  Click wrapper for menu.
 **/
class MenuItemSingleClickListener(
    private val parentView: View,
    private val delay: Long,
    private val doClick: (MenuItem) -> Unit
) : MenuItem.OnMenuItemClickListener {

    companion object {
        /**
         * Kept in the companion, so this flag is shared by every instance of this class.
         */
        private var enabled = true
        private val enableAgain = { enabled = true }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val view = parentView.findViewById<View>(item.itemId)

        if (enabled) {
            enabled = false
            (view ?: parentView).postDelayed({ enableAgain() }, delay)
            doClick(item)
        }

        // Reports the click as handled even when it was ignored.
        return true
    }
}

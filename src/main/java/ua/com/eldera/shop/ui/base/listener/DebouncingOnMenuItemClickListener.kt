package ua.com.eldera.shop.ui.base.listener

import android.view.MenuItem
import android.view.View

class DebouncingOnMenuItemClickListener(
    private val parentView: View,
    private val delayMillis: Long,
    private val doClick: (MenuItem) -> Unit
) :
    MenuItem.OnMenuItemClickListener {

    companion object {

        // Shared by all instances: one click blocks every listener until re-enabled.
        private var enabled = true

        private val enableAgain = { setEnabled(true) }

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The re-enable callback is posted on the item's view under parentView, or on parentView
        // when the item has no view there.
        val view = parentView.findViewById<View>(item.itemId)
        if (enabled) {
            enabled = false
            (view ?: parentView).postDelayed(enableAgain, delayMillis)
            doClick(item)
        }
        // Returns true even when a click is dropped, so every click counts as handled.
        return true
    }
}

/*
 * Lets a click action run at most once per delay window across all instances, because the enabled
 * flag is shared in the companion object.
 */
package ua.com.eldera.shop.ui.base.listener

import android.view.View

class DebouncingOnClickListener(private val delayMillis: Long, private val doClick: (View) -> Unit) : View.OnClickListener {

    companion object {

        // Shared by all instances: one click blocks every listener until re-enabled.
        private var enabled = true

        private val enableAgain = { setEnabled(true) }

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }
    }

    override fun onClick(v: View) {
        if (enabled) {
            enabled = false
            // This is posted before doClick, so the flag is re-enabled even if the action throws.
            v.postDelayed(enableAgain, delayMillis)
            doClick(v)
        }
    }
}

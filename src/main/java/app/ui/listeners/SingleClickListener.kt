/*
 * Debounces view clicks with one flag shared by all instances: after a click runs doClick, every
 * instance ignores clicks until delay milliseconds pass.
 */
package app.ui.listeners

import android.view.View

class SingleClickListener(
    private val delay: Long,
    private val doClick: (View) -> Unit
) : View.OnClickListener {

    companion object {
        private var enabled = true
        private val enableAgain: () -> Unit = { enabled = true }
    }

    override fun onClick(v: View) {
        if (enabled) {
            enabled = false
            v.postDelayed({ enableAgain() }, delay)
            doClick(v)
        }
    }
}

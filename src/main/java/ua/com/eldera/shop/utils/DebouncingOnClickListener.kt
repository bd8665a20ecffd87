package ua.com.eldera.shop.utils

import android.view.View

/**
 * Ignore subsequent clicks until the delay has passed. This prevents double-taps on button.
 */
class DebouncingOnClickListener(
    private val delayMillis: Long,
    private val doClick: (view: View) -> Unit
) : View.OnClickListener {
    /**
     * The flag lives in the companion, so one click blocks every DebouncingOnClickListener in the
     * app for delayMillis. With 500 ms, a tap 200 ms later is ignored and one at 600 ms is
     * handled.
     */
    companion object {
        private var enabled = true
        private val ENABLE_AGAIN = { setEnabled(true) }

        fun setEnabled(isEnabled: Boolean) {
            enabled = isEnabled
        }
    }

    override fun onClick(v: View) {
        if (enabled) {
            setEnabled(false)
            v.postDelayed(ENABLE_AGAIN, delayMillis)
            doClick(v)
        }
    }
}

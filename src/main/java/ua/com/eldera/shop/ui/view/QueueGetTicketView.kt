/*
 * A vertical, centred panel that forwards taps on its info icon and on both get-number buttons to
 * a single GetTicketListener. setInfoMessage stores the text an info tap reports and hides the
 * icon while that text is empty. setOutlinedStyle chooses which of the two buttons is shown. Taps
 * that arrive before a listener is set are dropped.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.ui.binding.ActionBarBinding
import app.ui.ext.setOnDebouncedClickListener

class QueueGetTicketView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(
    context,
    attrs,
    defStyleAttr,
) {
    private val binding = ActionBarBinding.inflate(LayoutInflater.from(context), this)
    private var infoMessage = ""
    private var listener: GetTicketListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // With clipping off, children may draw past this view's padding and bounds.
        clipToPadding = false
        clipChildren = false

        binding.icon.setOnDebouncedClickListener { onInfoIconClick(it) }
        // Both buttons report the same onGetNumberClick, so they differ only in which one
        // setOutlinedStyle shows.
        binding.firstButton.setOnDebouncedClickListener { onGetNumberClicked(it) }
        binding.secondButton.setOnDebouncedClickListener { onGetNumberOutlinedClicked(it) }
    }

    private fun onInfoIconClick(view: View) {
        listener?.onInfoClick(infoMessage)
    }

    private fun onGetNumberClicked(view: View) {
        listener?.onGetNumberClick()
    }

    private fun onGetNumberOutlinedClicked(view: View) {
        listener?.onGetNumberClick()
    }

    fun setInfoMessage(message: String) {
        infoMessage = message
        binding.icon.isGone = message.isEmpty()
    }

    /**
     * This overloads the View method rather than overriding it: only the GetTicketListener is
     * stored, and it replaces any earlier one.
     */
    fun setOnClickListener(listener: GetTicketListener) {
        this.listener = listener
    }

    /**
     * true shows only the outlined second button and false only the first, so exactly one is
     * visible and the other is gone.
     */
    fun setOutlinedStyle(state: Boolean) {
        binding.firstButton.isGone = state
        binding.secondButton.isVisible = state
    }

    interface GetTicketListener {
        fun onInfoClick(info: String)

        fun onGetNumberClick()
    }
}

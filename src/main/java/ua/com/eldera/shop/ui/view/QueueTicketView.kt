/*
 * A vertical panel that displays one queue ticket. bind copies the ticket number, its title and
 * the issue-window fields into the panel, and it wires the button to report taps. The
 * QueueTicketListener is read only when a tap happens, so setOnClickListener may be called before
 * or after bind.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.ui.binding.DetailsPanelBinding
import ua.com.eldera.shop.model.dto.orders.Order

class QueueTicketView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(
    context,
    attrs,
    defStyleAttr,
) {
    private val binding = DetailsPanelBinding.inflate(LayoutInflater.from(context), this)
    private var listener: QueueTicketListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    private fun onCardClick(view: View) {
        listener?.onTicketClick()
    }

    fun bind(queueTicket: Order.QueueTicket) {
        binding.subtitleText.setText(queueTicket.queueNumberTitle)
        binding.titleText.setText(queueTicket.queueNumber)
        // The window row is hidden when issueWindowNumber is null or empty, so "" hides it and "3"
        // shows it. The window texts below are written in either case.
        binding.llWindowNumber.isVisible = queueTicket.issueWindowNumber.isNullOrEmpty().not()
        binding.statusText.setText(queueTicket.issueWindowNumberTitle)
        binding.priceText.setText(queueTicket.issueWindowNumber)
        // This is reassigned on every bind, and a tap reaches whichever listener is current at
        // that moment.
        binding.button.setOnClickListener { onCardClick(it) }
    }

    fun setOnClickListener(listener: QueueTicketListener) {
        this.listener = listener
    }

    interface QueueTicketListener {
        fun onTicketClick()
    }
}

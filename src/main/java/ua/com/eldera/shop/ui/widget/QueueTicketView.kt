package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.orders.Order

/**
 * Widget for populating queue number and queue issue window.
 * @property vQueueNumberTitle (TextView) Title of the Queue number
 * @property vQueueNumber (TextView) Queue number
 * @property vLayoutIssueWindowNumber (LinearLayout) Container for issue window widgets
 * @property vIssueWindowNumberTitle (TextView) Title of the issue window
 * @property vIssueWindowNumber (TextView) Issue window number
 * @property vMoreDetails (Button) Show detailed information about queue and issue window
 * @constructor Queue ticket widget
 */
class QueueTicketView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private val vQueueNumberTitle: TextView
        get() = findViewById(ViewIds.vQueueNumberTitle)
    private val vQueueNumber: TextView
        get() = findViewById(ViewIds.vQueueNumber)
    private val vLayoutIssueWindowNumber: LinearLayout
        get() = findViewById(ViewIds.vLayoutIssueWindowNumber)
    private val vIssueWindowNumberTitle: TextView
        get() = findViewById(ViewIds.vIssueWindowNumberTitle)
    private val vIssueWindowNumber: TextView
        get() = findViewById(ViewIds.vIssueWindowNumber)
    private val vMoreDetails: Button
        get() = findViewById(ViewIds.vMoreDetails)

    private var listener: TicketListener? = null

    /**
     * Pass queue tickets data to view widgets.
     * @param queueTicket Queue ticket
     * @see Order.QueueTicket
     */
    fun bindTicket(queueTicket: Order.QueueTicket) {
        vQueueNumberTitle.text = queueTicket.queueNumberTitle
        vQueueNumber.text = queueTicket.queueNumber

        // The whole issue-window block is hidden when the number is null or empty. Its title is
        // still assigned.
        vLayoutIssueWindowNumber.visibility =
                if (queueTicket.issueWindowNumber.isNullOrEmpty()) View.GONE else View.VISIBLE
        vIssueWindowNumberTitle.text = queueTicket.issueWindowNumberTitle
        vIssueWindowNumber.text = queueTicket.issueWindowNumber

        // The button gets its click handler only on the first bind and is reassigned on every
        // bind. The handler reads the listener at click time, so the listener may be set before or
        // after binding.
        vMoreDetails.setOnClickListener { handleMoreDetailsClick() }
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The property getters look children up by id and rely on this inflation happening during
        // construction.
        inflate(context, R.layout.view_queue_ticket, this)
    }

    /**
     * More details button click handled here. Notifies the listener, if one is set.
     * @see TicketListener.onMoreDetailsClick
     */
    private fun handleMoreDetailsClick() {
        // Without a listener the click does nothing.
        listener?.onMoreDetailsClick()
    }

    /**
     * Set queue ticket listener
     * @param listener QueueTicketView.TicketListener
     * @see TicketListener
     */
    fun setOnClickListener(listener: TicketListener) {
        this.listener = listener
    }

    /**
     * Callback for handle more details button click
     */
    interface TicketListener {
        fun onMoreDetailsClick()
    }
}

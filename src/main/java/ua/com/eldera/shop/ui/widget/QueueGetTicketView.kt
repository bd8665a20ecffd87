/*
 * Offers a queue info area and two interchangeable "get number" buttons, one plain and one
 * outlined, inflated from a single layout. Each click goes through a debounced listener to the
 * single GetTicketListener, and clicks made before a listener is set do nothing.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.ext.setOnDebouncedClickListener

class QueueGetTicketView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private val vQueueInfo: LinearLayout
        get() = findViewById(ViewIds.vQueueInfo)
    private val vGetNumber: Button
        get() = findViewById(ViewIds.vGetNumber)
    private val vGetNumberOutlined: Button
        get() = findViewById(ViewIds.vGetNumberOutlined)

    private var listener: GetTicketListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        inflate(context, R.layout.view_queue_get_ticket, this)

        // Lets the children draw beyond this view's padding and bounds.
        clipToPadding = false
        clipChildren = false

        vQueueInfo.setOnDebouncedClickListener {
            listener?.onQueueInfoClick()
        }

        vGetNumber.setOnDebouncedClickListener {
            listener?.onGetNumberClick()
        }

        // Both buttons report the same callback, so callers need not know which style is shown.
        vGetNumberOutlined.setOnDebouncedClickListener {
            listener?.onGetNumberClick()
        }
    }

    /**
     * This overload takes a GetTicketListener, not View.OnClickListener, and replaces any listener
     * set earlier.
     */
    fun setOnClickListener(listener: GetTicketListener) {
        this.listener = listener
    }

    fun setOutlinedStyle(outlined: Boolean) {
        // Exactly one of the two buttons is visible after this call.
        vGetNumber.visibility = if (!outlined) View.VISIBLE else View.GONE
        vGetNumberOutlined.visibility = if (!outlined) View.GONE else View.VISIBLE
    }

    interface GetTicketListener {
        fun onQueueInfoClick()
        fun onGetNumberClick()
    }
}

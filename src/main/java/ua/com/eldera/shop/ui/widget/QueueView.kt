/*
 * Shows one of two states depending on the ticket passed to bindTicket. A null ticket gives a
 * prompt to get a queue number, with an info icon. A present ticket shows its title and number.
 * Button and row clicks are forwarded to the optional ActionsListener that the host assigns, and
 * the info icon opens a dialog through App.dialogHelper. Child views are found lazily and cached
 * after their first lookup.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.QueueTicket
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.show

class QueueView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {
    /**
     * While this is null, clicks on the button and the number row do nothing, because the calls
     * use ?.
     */
    var actionsListener: ActionsListener? = null

    /**
     * Each lazy lookup runs once on first access, which must come after the inflate in init or the
     * missing view would be cached.
     */
    private val vLayoutQueueGetNumber by lazy { findViewById<LinearLayout>(ViewIds.view_queue_ll_queue_get_number) }
    private val vQueueInfo by lazy { findViewById<ImageView>(ViewIds.queue_iv_queue_info) }
    private val vGetQueueNumber by lazy { findViewById<MaterialButton>(ViewIds.queue_v_get_queue_number) }
    private val vLayoutQueueNumber by lazy { findViewById<LinearLayout>(ViewIds.view_queue_ll_queue_number) }
    private val vQueueNumberTitle by lazy { findViewById<TextView>(ViewIds.view_queue_tv_queue_number_title) }
    private val vQueueNumber by lazy { findViewById<TextView>(ViewIds.view_queue_tv_queue_number) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_queue, this, true)
        // With no ticket bound in the layout editor preview, this shows the prompt state so it is
        // visible.
        if (isInEditMode) vLayoutQueueGetNumber.show()
    }

    fun bindTicket(ticket: QueueTicket?) {
        // Click listeners are set again on every bind, replacing earlier ones, so rebinding
        // attaches no duplicates.
        if (ticket == null) {
            vLayoutQueueGetNumber.show()
            vLayoutQueueNumber.hide()
            vQueueInfo.setOnClickListener {
                App.dialogHelper.showInfoDialog(context!!, resources.getString(R.string.orders_queue_info_title),
                    resources.getString(R.string.orders_queue_info_message))
            }
            vGetQueueNumber.setOnClickListener { actionsListener?.onGetQueueNumberClick() }
        } else {
            // Only the number row gets a click listener in this branch; the listeners from the
            // null branch stay attached to the now hidden prompt views.
            vLayoutQueueGetNumber.hide()
            vLayoutQueueNumber.show()
            vLayoutQueueNumber.setOnClickListener { actionsListener?.onQueueNumberClick() }
            vQueueNumberTitle.setText(ticket.queueNumberTitle)
            vQueueNumber.setText(ticket.queueNumber)
        }
    }

    interface ActionsListener {
        fun onGetQueueNumberClick()
        fun onQueueNumberClick()
    }
}

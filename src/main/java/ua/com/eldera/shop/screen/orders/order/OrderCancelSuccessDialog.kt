/*
 * Shows an alert dialog confirming that an order was cancelled. It reads the order id from
 * navigation arguments and puts the formatted id into the message text. A close button dismisses
 * it.
 */
package ua.com.eldera.shop.screen.orders.order

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.utils.exts.toFormattedString

class OrderCancelSuccessDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val v = LayoutInflater.from(safeContext).inflate(R.layout.dialog_order_cancel_success, null)
        // Runs inside onCreateDialog, before any fragment view exists, so it works directly on the
        // freshly inflated view.
        initView(v)
        return MaterialAlertDialogBuilder(safeContext).setView(v).create()
    }

    /**
     * Инициализация вью
     */
    private fun initView(view: View) {
        // navArgs reads the fragment arguments lazily on first access, which happens on the next
        // line.
        val args: OrderCancelArgs by navArgs()
        val orderId =
            args.orderId

        with(view) {
            findViewById<View>(R.id.closeButton).setOnClickListener { dismiss() }
            findViewById<TextView>(R.id.messageTextView).text = getString(R.string.order_cancel_success_message, orderId.toFormattedString())
        }
    }
}

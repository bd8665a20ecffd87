/*
 * Shows an alert dialog saying an order cancellation failed, built from a custom layout whose OK
 * button only dismisses it.
 */
package ua.com.eldera.shop.screen.orders.order

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.safeContext

class OrderCancelFailDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The parent is null because the view is handed to the alert dialog rather than attached
        // here.
        val v = LayoutInflater.from(safeContext).inflate(R.layout.dialog_order_cancel_fail, null)
        // The button lives in the custom layout, so it is wired before the view goes to the
        // builder.
        initButtons(v)
        return MaterialAlertDialogBuilder(safeContext).setView(v).create()
    }

    /**
     * Инициализация кнопок
     */
    private fun initButtons(view: View) {
        with(view) {
            findViewById<View>(R.id.okButton).setOnClickListener { dismiss() }
        }
    }
}

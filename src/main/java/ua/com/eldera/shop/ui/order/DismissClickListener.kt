/*
 * Shared dialog button listener that only records a dismiss event through Analytics.
 */
package ua.com.eldera.shop.ui.order

import android.content.DialogInterface
import ua.com.eldera.shop.managers.Analytics

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) = Analytics.trackDismiss()
}

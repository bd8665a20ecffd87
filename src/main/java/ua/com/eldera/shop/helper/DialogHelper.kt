package ua.com.eldera.shop.helper

import android.content.Context
import ua.com.eldera.shop.utils.exts.showInfoDialog

/**
 * The first app's plain dialogs, reached as App.dialogHelper (QueueView's queue info).
 */
class DialogHelper {

    /** A dialog with the title, the message and one button that closes it. */
    fun showInfoDialog(context: Context, title: String, message: String) {
        context.showInfoDialog(title, message)
    }
}

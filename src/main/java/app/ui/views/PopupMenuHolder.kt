/*
 * Dismisses the last popup before creating and showing the next; a null popup shows nothing.
 */
package app.ui.views

import androidx.appcompat.widget.PopupMenu

class PopupMenuHolder {
    private var popupMenu: PopupMenu? = null

    fun showPopup(createPopup: () -> PopupMenu?) {
        popupMenu?.dismiss()
        popupMenu = createPopup()
        popupMenu?.show()
    }
}

package views.utils

import android.view.View

/** Helpers for the first app's views. */
object ViewHelper {

    /** Lays the view out and draws it again, so that what it holds shows at once. */
    @JvmStatic
    fun update(view: View) {
        view.requestLayout()
        view.invalidate()
    }
}

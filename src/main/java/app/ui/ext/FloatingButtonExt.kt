/*
 * Hides a floating action button with its hide animation and then sets it INVISIBLE, so it still
 * keeps its place in the layout.
 */
package app.ui.ext

import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton

internal fun FloatingActionButton.hideInvisible() {
    hide(object : FloatingActionButton.OnVisibilityChangedListener() {
        override fun onHidden(fab: FloatingActionButton) {
            fab.visibility = View.INVISIBLE
        }
    })
}

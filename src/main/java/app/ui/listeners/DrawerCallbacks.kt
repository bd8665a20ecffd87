/*
 * Gives empty defaults for three drawer listener methods; implementers must still provide
 * onDrawerClosed.
 */
package app.ui.listeners

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

interface DrawerCallbacks : DrawerLayout.DrawerListener {
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

    override fun onDrawerOpened(drawerView: View) {}

    override fun onDrawerStateChanged(newState: Int) {}
}
